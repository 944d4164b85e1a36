/*
 * Runs a clean-up screen that pushes its title below the status bar and drives a DeepCleanAnimator
 * bound to itself. After inflation it finds its child views, sets the title's top margin to the
 * status bar height, creates the animator and calls start10 on it. Callers set the expected total
 * with setCleanTotalCount, then report progress through setCleanProgress, and the animator's
 * finish is called when a report equals that total.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradetro.battery.engine.deepclean.DeepCleanAnimator;
import com.bradetro.battery.util.LogUtil;
import com.tool.powercleanx.R;

public class BoostingFloatWindow extends LinearLayout {
    private TextView appNameView;
    private LinearLayout deepCleanTitle;
    private Context context;
    private DeepCleanAnimator cleanController;

    private DeepCleanView.AppStateListener callback = new DeepCleanView.AppStateListener() {
    };
    private int cleanTotalCount;

    public BoostingFloatWindow(Context context) {
        super(context);
        setContext(context);
    }

    public BoostingFloatWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public BoostingFloatWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContext(context);
    }

    private void setContext(Context context){
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        appNameView = findViewById(R.id.tv_app_name);
        deepCleanTitle = findViewById(R.id.deep_clean_title);
        // The animator exists only from here on, after the child views are found, so
        // setCleanProgress must not reach a matching value before inflation has finished.
        cleanController = new DeepCleanAnimator(this);


        applyStatusBarMargin();
        cleanController.start10();
    }


    public void onMessage(String what, String extra) {

    }

    public void setDrawState(boolean isStart) {
    }

    private void applyStatusBarMargin() {
        // The cast needs the parent to supply margin-capable layout params; setting them back
        // makes the title request a new layout with the new margin.
        MarginLayoutParams layoutParams = (MarginLayoutParams) deepCleanTitle.getLayoutParams();
        layoutParams.topMargin = getStatusBarHeight();
        deepCleanTitle.setLayoutParams(layoutParams);

    }

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status_bar_height dimension by name; an identifier of 0 means it
        // was not found, and the margin then stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }

        LogUtil.log("sh","状态栏:"+result);
        return result;
    }

    public void setCleanTotalCount(int count) {
        this.cleanTotalCount = count;
    }

    public void setCleanProgress(int progress){
        // Only an exact match calls finish: with a total of 5, progress 4 does nothing and 5
        // finishes, while a value that jumps past 5 never does. A total that was never set stays
        // 0, so progress 0 finishes at once.
        if(cleanTotalCount == progress){
            cleanController.finish();
        }
    }
}
