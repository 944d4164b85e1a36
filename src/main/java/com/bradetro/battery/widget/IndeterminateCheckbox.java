/*
 * An image view used as a three-state checkbox (unselected, indeterminate, selected) that swaps
 * its drawable to match the state. A finished touch moves the state through toggleState, which
 * redraws with updateImage and then tells the listener. setState redraws without telling the
 * listener. Tapping never produces the indeterminate state; only setState can set it.
 */
package com.bradetro.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tool.powercleanx.R;

public class IndeterminateCheckbox extends ImageView {
    public static final int STATE_UNSELECT = 0;
    public static final int STATE_INDETERMINATE = 1;
    public static final int STATE_SELECTED = 2;

    private int selectedResId = R.drawable.ic_checkbox_selected;
    private int unselectResId = R.drawable.ic_checkbox_unselect;

    /**
     * Starts at 0 (unselected), but no image is applied until setState, setImageResources or a tap
     * calls updateImage.
     */
    private int state;

    public interface OnCheckedChangeListener {
        void onStateChanged(int state);
    }

    private OnCheckedChangeListener listener;

    public IndeterminateCheckbox(Context context) {
        super(context);
    }

    public IndeterminateCheckbox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndeterminateCheckbox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            toggleState();
        }
        // Returns true for every action so the view keeps getting the gesture through to
        // ACTION_UP; super is never called, so the view's own click handling does not run.
        return true;
    }

    private void toggleState() {
        // Unselected goes to selected, and selected or indeterminate go to unselected, so taps
        // only switch between the two end states. Any other value stored by setState is left
        // unchanged, but the image is still refreshed and the listener is still called.
        switch (state) {
            case STATE_UNSELECT:
                state = STATE_SELECTED;
                break;
            case STATE_SELECTED:
            case STATE_INDETERMINATE:
                state = STATE_UNSELECT;
                break;
        }
        updateImage();
        notifyStateChanged(state);
    }

    /**
     * The indeterminate drawable is fixed, while setImageResources can replace the other two.
     */
    private void updateImage() {
        switch (state) {
            case STATE_UNSELECT:
                setImageResource(unselectResId);
                break;
            case STATE_SELECTED:
                setImageResource(selectedResId);
                break;
            case STATE_INDETERMINATE:
                setImageResource(R.drawable.ic_checkbox_indeterminate);
                break;
        }
    }

    public void setImageResources(int selectedResId, int unselectResId) {
        this.selectedResId = selectedResId;
        this.unselectResId = unselectResId;
        updateImage();
    }

    private void notifyStateChanged(int state) {
        if (listener != null) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Any int is stored. Values outside the three constants leave the current image in place, and
     * the listener is not called.
     */
    public void setState(int state) {
        this.state = state;
        updateImage();
    }

    public int getState() {
        return state;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
