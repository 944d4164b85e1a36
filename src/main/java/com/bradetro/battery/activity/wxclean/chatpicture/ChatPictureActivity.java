/*
 * Shows the chat pictures held by CleanSizeManager in a four-column grid and deletes the ticked
 * ones when the clean button is pressed. onCreate registers with the default EventBus, builds the
 * toolbar, button and RecyclerView, then gives the stored list to a ChatPictureAdapter. onDestroy
 * unregisters from the bus. While registered, each WxCleanEntry on the bus is passed to the
 * adapter, whatever the handler's name suggests.
 */
package com.bradetro.battery.activity.wxclean.chatpicture;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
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

public class ChatPictureActivity extends BaseActivity implements View.OnClickListener,
        ChatPictureAdapter.PictureAdapterListener {

    private RecyclerView recyclerView;
    private ChatPictureAdapter pictureAdapter;
    private GridLayoutManager layoutManager;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_picture);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering releases the bus's reference to this activity, so onAudioScanFinish stops
        // being called once the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every WxCleanEntry. The adapter only redraws for type 2; the scanner already posted
     * the SubDeleteEvent of the file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioScanFinish(WxCleanEntry wxCleanEntry) {
        pictureAdapter.onScanResult(wxCleanEntry);
    }

    private void init() {
        // initContent creates pictureAdapter, so it must run before loadPictureData, which calls
        // setItems on it.
        initContent();
        loadPictureData();
    }

    private void loadPictureData() {
        pictureAdapter.setItems(CleanSizeManager.getInstance().getChatPictures());
    }

    private void initContent() {
        initToolbar();
        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.content_recycler);
        // With 4 columns, cells fill each row left to right, four to a row.
        layoutManager = new GridLayoutManager(this, 4);
        recyclerView.setLayoutManager(layoutManager);
        pictureAdapter = new ChatPictureAdapter(this);
        pictureAdapter.setListener(this);
        recyclerView.setAdapter(pictureAdapter);
    }

    private void initToolbar() {
        LinearLayout topBar = (LinearLayout) findViewById(R.id.ll_toolbar);
        topBar.setBackgroundColor(Color.WHITE);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wx_chat_pic);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_clean) {
            // The selected paths go to JunkManager; the "2" reported next is the same entry index
            // the adapter redraws for.
            pictureAdapter.cleanSelected();
            EventReporter.reportEvent("c000_tool_wechat_clean", "2");
        }
    }
}
