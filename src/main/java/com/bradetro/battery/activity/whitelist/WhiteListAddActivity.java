/*
 * Screen that lists installed apps not yet whitelisted, each with a checkbox. AddWhiteListModel
 * builds the list when it is constructed. The adapter shows that list, and each checkbox click
 * goes through itemCheckListener to updateWhiteApp, which writes at once. Closing the screen
 * returns to the caller, which reloads its own list.
 */
package com.bradetro.battery.activity.whitelist;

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
 * 应用白名单添加界面
 *
 */

public class WhiteListAddActivity extends BaseActivity implements WhiteListContract.WhiteListView {

    private WhiteListAddAdapter adapter;
    private WhiteListContract.AddWhiteListPresenter presenter;
    private RecyclerView recyclerView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(R.layout.activity_white_list_add);

        this.initViews();

        // Must follow initViews, since it passes the list to the adapter created there.
        this.loadData();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        this.initTitleBar();
        this.recyclerView = (RecyclerView) this.findViewById(R.id.rv_white_list);
        this.adapter = new WhiteListAddAdapter();
        this.adapter.setCheckListener(this.itemCheckListener);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        this.recyclerView.setAdapter(adapter);
    }

    private void initTitleBar() {
        ImageView backView = (ImageView) this.findViewById(R.id.iv_back);
        backView.setOnClickListener(this.backClickListener);
        TextView titleView = (TextView) this.findViewById(R.id.tv_title);
        titleView.setText(R.string.white_name_add_title);
    }


    /**
     * 加载数据
     */
    private void loadData() {
        this.presenter = new AddWhiteListModel();
        // The adapter gets the presenter's list itself, not a copy.
        this.adapter.setAppList(this.presenter.getAppList());
    }


    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WhiteListAddActivity.this.onBackPressed();
        }
    };

    private WhiteListAddAdapter.OnItemCheckListener itemCheckListener = new WhiteListAddAdapter.OnItemCheckListener() {
        @Override
        public void onItemCheck(WhiteListAdapterBean app, boolean isChecked) {
            // Each click is stored immediately with no confirm step. The list is not reloaded, so
            // a row stays visible after it is checked.
            WhiteListAddActivity.this.presenter.updateWhiteApp(app, isChecked);
        }
    };

    @Override
    public void accept(Object data) {
    }
}
