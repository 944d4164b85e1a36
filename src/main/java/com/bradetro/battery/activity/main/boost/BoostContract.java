/*
 * Declares the boost screen's view and presenter contract. The view takes count, state, score,
 * progress and result values and supplies colors through ColorProvider. The presenter starts,
 * optimizes and finishes the boost.
 */
package com.bradetro.battery.activity.main.boost;

import android.content.Context;

import com.bradetro.battery.activity.Marker;
import com.bradetro.battery.activity.main.ColorProvider;

public interface BoostContract {

    public interface BoostView extends ColorProvider<BoostPresenter> {
        void setCount(int count);

        void setState(int state);

        void setScore(int score);

        void setProgress(int progress);

        void setResult(int result, boolean anim);
    }

    public interface BoostPresenter extends Marker {
        void startBoost(Context context);

        void startOptimize(Context context, boolean isBoost);

        void finishBoost();

        void onBoostStart();
    }
}
