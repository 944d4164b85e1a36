/*
 * Screen that lists whitelisted apps, lets the user remove them, and opens WhiteListAddActivity to
 * add more. WhiteListModel builds the list, and the adapter shows that same list object, so the
 * presenter's removals change what the adapter reads. Row delete clicks come back through
 * deleteListener. Returning from the add screen reloads the list in place and redraws it.
 */
package com.bradetro.battery.activity.whitelist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.entity.model.WhiteListAdapterBean;
import com.tool.powercleanx.R;

/**
 * 应用白名单界面
 *
 */

public class WhiteListActivity extends BaseActivity implements WhiteListContract.WhiteListView {

    private WhiteListAdapter adapter;
    private WhiteListContract.WhiteListPresenter presenter;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews, because every findViewById call depends
        // on it.
        setContentView(R.layout.activity_white_list);

        this.initViews();

        // Runs after initViews because loadData hands the list to the adapter created there.
        this.loadData();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        this.initTitleBar();
        this.recyclerView = (RecyclerView) this.findViewById(R.id.rv_white_list);
        this.adapter = new WhiteListAdapter();
        this.adapter.setDeleteListener(this.deleteListener);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        ImageView backView = (ImageView) this.findViewById(R.id.iv_back);
        backView.setOnClickListener(this.backClickListener);
        TextView titleView = (TextView) this.findViewById(R.id.tv_title);
        titleView.setText(R.string.lock_list);
        ImageView addView = (ImageView) this.findViewById(R.id.iv_more);
        addView.setVisibility(View.VISIBLE);
        addView.setImageResource(R.drawable.ic_white_list_add);
        addView.setOnClickListener(this.addClickListener);
    }


    /**
     * 加载数据
     */
    private void loadData() {
        this.presenter = new WhiteListModel();
        // Passes the presenter's own list, not a copy, so presenter changes are what the
        // RecyclerView reads.
        this.adapter.setAppList(this.presenter.getWhiteAppList());
    }


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WhiteListActivity.this.onBackPressed();
        }
    };

    private View.OnClickListener addClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Request code 1 is not checked on return: onActivityResult reloads for any request
            // and result code. This includes the add screen closing with back, which sets no
            // result.
            WhiteListActivity.this.startActivityForResult(new Intent(WhiteListActivity.this,
                    WhiteListAddActivity.class), 1);
        }
    };

    private WhiteListAdapter.OnDeleteListener deleteListener = new WhiteListAdapter.OnDeleteListener() {
        @Override
        public void onDeleteClick(WhiteListAdapterBean app) {
            // The index is looked up before removeApp, because after removal indexOf would return
            // -1 for this bean.
            WhiteListActivity.this.adapter.notifyItemRemoved(presenter.getWhiteAppList().indexOf(app));
            WhiteListActivity.this.presenter.removeApp(app);
        }
    };

    @Override
    public void accept(Object data) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Re-reads the whitelist so apps checked on the add screen appear. setAppList then redraws
        // the whole list.
        this.presenter.loadApps();
        this.adapter.setAppList(this.presenter.getWhiteAppList());
    }
}
