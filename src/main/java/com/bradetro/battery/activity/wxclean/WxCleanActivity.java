package com.bradetro.battery.activity.wxclean;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bradetro.battery.activity.BaseActivity;
import com.bradetro.battery.activity.wxclean.chataudio.ChatAudioActivity;
import com.bradetro.battery.activity.wxclean.chatpicture.ChatPictureActivity;
import com.bradetro.battery.activity.wxclean.chatvideo.ChatVideoActivity;
import com.bradetro.battery.activity.wxclean.receiveflie.ReceiveFileActivity;
import com.bradetro.battery.util.FileHelper;
import com.tool.powercleanx.R;

/**
 * The WeChat clean screen: scans the WeChat folders into six groups, deletes the log and cache
 * groups when they are ticked, and opens the detail screens of the four others, where single
 * files are picked.
 */
public class WxCleanActivity extends BaseActivity implements ScanContract.View2, View.OnClickListener {

    private ScanContract.Presenter presenter;

    private TextView totalView;
    private TextView pathView;
    private TextView logSize;
    private TextView cacheSize;
    private TextView picturesSize;
    private TextView videosSize;
    private TextView audioSize;
    private TextView filesSize;
    private CheckBox logBox;
    private CheckBox cacheBox;
    private Button cleanButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_clean);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.wx_clean);
        totalView = (TextView) findViewById(R.id.tv_wx_total);
        pathView = (TextView) findViewById(R.id.tv_wx_scan_path);
        logSize = (TextView) findViewById(R.id.tv_wx_log_size);
        cacheSize = (TextView) findViewById(R.id.tv_wx_cache_size);
        picturesSize = (TextView) findViewById(R.id.tv_wx_pictures_size);
        videosSize = (TextView) findViewById(R.id.tv_wx_videos_size);
        audioSize = (TextView) findViewById(R.id.tv_wx_audio_size);
        filesSize = (TextView) findViewById(R.id.tv_wx_files_size);
        logBox = (CheckBox) findViewById(R.id.cb_wx_log);
        cacheBox = (CheckBox) findViewById(R.id.cb_wx_cache);
        cleanButton = (Button) findViewById(R.id.btn_clean);
        for (int id : new int[]{R.id.iv_back, R.id.btn_clean, R.id.ll_wx_pictures, R.id.ll_wx_videos,
                R.id.ll_wx_audio, R.id.ll_wx_files}) {
            findViewById(id).setOnClickListener(this);
        }

        presenter = new WxCleanPresenter(this);
        presenter.startScan();
    }

    /**
     * Files deleted on a detail screen change the sizes shown here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        refreshSizes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.cancelScan();
        presenter.release();
    }

    private void refreshSizes() {
        logSize.setText(FileHelper.formatSize(presenter.getLogSize()));
        cacheSize.setText(FileHelper.formatSize(presenter.getCacheSize()));
        picturesSize.setText(FileHelper.formatSize(presenter.getPictureSize()));
        videosSize.setText(FileHelper.formatSize(presenter.getVideoSize()));
        audioSize.setText(FileHelper.formatSize(presenter.getAudioSize()));
        filesSize.setText(FileHelper.formatSize(presenter.getFileSize()));
        totalView.setText(FileHelper.formatSize(presenter.getScanTotalSize() + presenter.getVideoSize()
                + presenter.getPictureSize() + presenter.getFileSize() + presenter.getAudioSize()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_clean:
                presenter.deleteSelected(logBox.isChecked(), cacheBox.isChecked());
                break;
            case R.id.ll_wx_pictures:
                startActivity(new Intent(this, ChatPictureActivity.class));
                break;
            case R.id.ll_wx_videos:
                startActivity(new Intent(this, ChatVideoActivity.class));
                break;
            case R.id.ll_wx_audio:
                startActivity(new Intent(this, ChatAudioActivity.class));
                break;
            case R.id.ll_wx_files:
                startActivity(new Intent(this, ReceiveFileActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void onScanStarted() {
        pathView.setText(R.string.wx_scanning);
        cleanButton.setEnabled(false);
    }

    @Override
    public void onScanResultReady() {
        refreshSizes();
        pathView.setText("");
        cleanButton.setEnabled(true);
    }

    @Override
    public void onScanProgress(String path, long size) {
        pathView.setText(path);
        totalView.setText(FileHelper.formatSize(size));
    }

    @Override
    public void onDeleted(long size) {
        refreshSizes();
        pathView.setText(getString(R.string.wx_cleaned, FileHelper.formatSize(size)));
    }

    @Override
    public void onSubDeleteFinish() {
        refreshSizes();
    }

    @Override
    public void onScanFinish() {
        refreshSizes();
    }

    @Override
    public void onCacheScanFinish() {
        refreshSizes();
    }

    @Override
    public void onPictureScanFinish() {
        refreshSizes();
    }

    @Override
    public void onFileScanFinish() {
        refreshSizes();
    }

    @Override
    public void onAudioScanFinish() {
        refreshSizes();
    }
}
