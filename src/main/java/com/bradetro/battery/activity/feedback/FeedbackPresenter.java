/*
 * Handles the feedback screen's logic. It validates and sends feedback text through AbTestManager
 * and keeps one boolean in the sp_tool_user preferences. checkTrickBanner reads that boolean and
 * hides the banner when it is true. acceptTrick and rejectTrick both write true through
 * saveTrickState, so after either choice the banner is hidden on the next check. Only acceptTrick
 * uploads statistics.
 */
package com.bradetro.battery.activity.feedback;

import android.text.TextUtils;

import com.bradetro.battery.activity.BlueBatteryApplication;
import com.bradetro.battery.engine.config.AbTestManager;
import com.bradetro.battery.engine.config.FeedbackCallback;
import com.bradetro.battery.engine.prefs.PrefsHelper;
import com.bradetro.battery.engine.statistics.StatisticsReporter;
import com.cs.bd.utils.ToastUtils;

public class FeedbackPresenter implements FeedbackContract.Presenter {

    private FeedbackContract.View2 view;

    private boolean trickAccepted = false;

    /**
     * accept is called on the view before this constructor returns.
     */
    public FeedbackPresenter(FeedbackContract.View2 view) {
        this.view = view;
        this.view.accept(this);
    }

    @Override
    public void checkTrickBanner() {
        // load trick banner state
        PrefsHelper preferences = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        if (preferences.getBoolean("key_is_show_trick_banner", false)) {
            view.hideTrickBanner();
        }
    }

    @Override
    public void submitFeedback(String content) {
        // TextUtils.isEmpty is true for null or zero length, so a toast is shown and nothing is
        // sent; any non-empty text, even spaces, passes.
        if (TextUtils.isEmpty(content)) {
            ToastUtils.makeEventToast(BlueBatteryApplication.getAppContext(), "Email Can Not Be Blank", true);
            return;
        }
        AbTestManager.getInstance().sendFeedback(content, new FeedbackCallback() {
        });
    }

    @Override
    public void acceptTrick() {
        // Statistics are uploaded before the state is saved, and only on accept, not on reject.
        StatisticsReporter.uploadStatistics(BlueBatteryApplication.getAppContext());
        trickAccepted = true;

        saveTrickState();
    }

    @Override
    public void rejectTrick() {
        trickAccepted = false;
        saveTrickState();
    }

    private void saveTrickState() {
        // save trick banner state
        PrefsHelper preferences = PrefsHelper.getInstance().openPreferences("sp_tool_user");
        // The same key is read by checkTrickBanner, where true means hide the banner.
        preferences.putBoolean("key_is_show_trick_banner", true);
        preferences.apply();
    }
}
