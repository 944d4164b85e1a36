/*
 * Shows the chat audio files held by CleanSizeManager in a vertical list and deletes the ticked
 * ones when the clean button is pressed. onCreate registers with the default EventBus, builds the
 * toolbar, button and RecyclerView, then hands the stored list to a ChatAudioAdapter. onDestroy
 * unregisters from the bus. While registered, each WxCleanEntry posted on the bus is forwarded to
 * the adapter.
 */
package com.bradetro.battery.activity.wxclean.chataudio;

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

public class ChatAudioActivity extends BaseActivity implements View.OnClickListener,
        ChatAudioAdapter.AdapterListener {

    private RecyclerView recyclerView;
    private ChatAudioAdapter audioAdapter;
    private LinearLayoutManager layoutManager;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_audio);
        EventBus.getDefault().register(this);
        init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering releases the bus's reference to this activity; without it, later entries
        // would still reach onAudioScanFinish after the activity is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Receives every WxCleanEntry. The adapter ignores types other than 4; the scanner already
     * posted the SubDeleteEvent of the file.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAudioScanFinish(WxCleanEntry wxCleanEntry) {
        audioAdapter.onScanResult(wxCleanEntry);
    }

    /**
     * initContent must run first because loadAudioData calls setItems on the adapter it creates;
     * in the other order audioAdapter would still be null.
     */
    private void init() {
        initContent();
        loadAudioData();
    }

    private void loadAudioData() {
        // setItems keeps the list reference it receives, so ticks change the ChatAudioItem objects
        // inside this same list.
        audioAdapter.setItems(CleanSizeManager.getInstance().getChatAudios());
    }

    private void initContent() {
        initToolbar();
        cleanButton = (Button) findViewById(R.id.btn_clean);
        cleanButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.content_recycler);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        audioAdapter = new ChatAudioAdapter(this);
        audioAdapter.setListener(this);
        recyclerView.setAdapter(audioAdapter);
    }

    private void initToolbar() {
        LinearLayout topBar = (LinearLayout) findViewById(R.id.ll_toolbar);
        topBar.setBackgroundColor(Color.WHITE);
        ((ImageView) findViewById(R.id.iv_back)).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wx_audio);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            onBackPressed();
        } else if (v.getId() == R.id.btn_clean) {
            // The selected paths go to JunkManager; the "4" reported next is the same entry index
            // the adapter redraws for.
            audioAdapter.cleanSelected();
            EventReporter.reportEvent("c000_tool_wechat_clean", "4");
        }
    }
}
