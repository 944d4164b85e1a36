/*
 * Shows the received files held by CleanSizeManager in a vertical list and lets the user clean the
 * ticked ones. onCreate sets the layout, registers with EventBus, builds the toolbar, list and
 * adapter, and then loads the files into the adapter. WxCleanEntry events arrive on the main
 * thread and are passed to the adapter, which decides whether to redraw. The clean button hands
 * the current selection to the adapter and reports an event.
 */
package com.bradetro.battery.activity.wxclean.receiveflie;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.wxclean.CleanSizeManager;
import com.bradetro.battery.activity.wxclean.WxCleanEntry;
import com.bradetro.battery.engine.statistics.EventReporter;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

public class ReceiveFileActivity extends BaseActivity implements View.OnClickListener, ReceiveFileAdapter.ReceiveFileListener{

    private RecyclerView recyclerView;
    private ReceiveFileAdapter adapter;
    private LinearLayoutManager layoutManager;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive_file);
        // Registering before the adapter exists causes no trouble here. The subscriber is not
        // sticky, and a MAIN-mode event posted from another thread is queued to the main thread,
        // so it runs only after onCreate returns.
        EventBus.getDefault().register(this);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. Without it EventBus keeps a reference to the
        // destroyed activity and goes on delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Main thread is needed because the adapter is notified here. The adapter reacts only to index
     * 3; the scanner already posted the SubDeleteEvent of the file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioScanFinish(WxCleanEntry entry) {
        adapter.onScanStateChanged(entry);
    }

    private void initViews() {
        initRecyclerView();
        // Must come after initRecyclerView, because loadFiles uses the adapter created there.
        loadFiles();
    }

    private void loadFiles() {
        List<ReceiveFileBean> files = CleanSizeManager.getInstance().getReceivedFiles();
        adapter.setItems(files);
    }

    private void initRecyclerView() {
        initToolbar();
        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.content_recycler);
        layoutManager = new LinearLayoutManager(this);
        // One row per file, stacked top to bottom.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ReceiveFileAdapter(this);
        adapter.setListener(this);
        recyclerView.setAdapter(adapter);

    }

    private void initToolbar() {
        LinearLayout toolbar = (LinearLayout)findViewById(R.id.ll_toolbar);
        toolbar.setBackgroundColor(Color.WHITE);
        ImageView backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(R.string.wx_receive_file);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            onBackPressed();
        }
        // The two ids differ, so at most one branch runs per click. The reported "3" is the same
        // index that ReceiveFileAdapter reacts to in onScanStateChanged.
        if (view.getId() == R.id.btn_clean) {
            adapter.cleanSelected();
            EventReporter.reportEvent("c000_tool_wechat_clean", "3");
        }
    }
}
