/*
 * Overrides only animateRemove, so adds, moves and changes keep the default animator's timing. The
 * interpolator is fixed at construction.
 */
package com.bradetro.battery.widget.holder;

import android.animation.TimeInterpolator;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;

/**
 * The lists' item animator: a removed row fades out timed by the given interpolator, the rest
 * animates as by default.
 */
public class AccelerateItemAnimator extends DefaultItemAnimator {
    private final TimeInterpolator interpolator;

    public AccelerateItemAnimator(TimeInterpolator interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * The default animator resets the row's interpolator when it queues the removal, so this one
     * is set after that.
     */
    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        // The returned flag follows the ItemAnimator contract: true tells RecyclerView that an
        // animation is pending and that runPendingAnimations must follow.
        boolean pending = super.animateRemove(holder);
        holder.itemView.animate().setInterpolator(interpolator);
        return pending;
    }
}
