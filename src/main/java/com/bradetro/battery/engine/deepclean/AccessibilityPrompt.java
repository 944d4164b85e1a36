package com.bradetro.battery.engine.deepclean;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.bradetro.battery.engine.deepclean.state.ValueHolder;
import com.bradetro.battery.entity.progress.Mode;
import com.bradetro.battery.util.AccessibilityUtils;
import com.bradetro.battery.widget.BoostingFloatWindow;
import com.bradetro.battery.widget.ConfirmDialog;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * Starts a deep clean. Without the accessibility service it first asks the user to turn it on;
 * with it, it shows the deep clean window over the screen while the service stops the apps, then
 * posts the end as a Mode event.
 */
public class AccessibilityPrompt {

    public void showPrompt(final Activity activity, ArrayList<String> packages,
                           final ConfirmDialog.ConfirmDialogListener listener) {
        if (AccessibilityUtils.isAccessibilityServiceEnabled(activity)) {
            clean(activity.getApplicationContext(), packages);
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(activity, 0);
        dialog.setClickListener(new ConfirmDialog.ConfirmDialogListener() {
            @Override
            public void onSure(View view) {
                listener.onSure(view);
                BoostAccessibilityService.setGlobalActionPending(true);
                if (!AccessibilityUtils.openAccessibilityFragment(activity)) {
                    AccessibilityUtils.openAccessibilitySettings(activity);
                }
            }

            @Override
            public void onCancel(View view) {
                listener.onCancel(view);
            }
        });
        dialog.show();
    }

    private void clean(Context context, final ArrayList<String> packages) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final BoostingFloatWindow window = (BoostingFloatWindow) LayoutInflater.from(context)
                .inflate(R.layout.boosting_float_window, null);
        window.setCleanTotalCount(packages.size());
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager.addView(window, params);
        boolean started = BoostAccessibilityService.forceStop(packages, new BoostAccessibilityService.Listener() {
            @Override
            public void onProgress(int done) {
                window.setCleanProgress(done);
                if (done == packages.size()) {
                    windowManager.removeView(window);
                    EventBus.getDefault().post(new ValueHolder(2));
                    EventBus.getDefault().post(new Mode());
                }
            }
        });
        if (started) {
            EventBus.getDefault().post(new ValueHolder(1));
        } else {
            windowManager.removeView(window);
        }
    }
}
