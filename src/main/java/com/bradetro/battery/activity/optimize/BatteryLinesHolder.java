/*
 * Binds a battery item's views: a wave view and a percent label show the level, and
 * startLineAnimation reveals four line views one after another in a loop with no end.
 */
package com.bradetro.battery.activity.optimize;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.View;
import android.widget.TextView;

import com.bradetro.battery.widget.RoundDoubleWaveView;
import com.tool.powercleanx.R;

public class BatteryLinesHolder {

    private View line1;
    private View line2;
    private View line3;
    private View line4;

    private TextView batteryText;
    private RoundDoubleWaveView waveView;

    public BatteryLinesHolder(View itemView) {
        line1 = itemView.findViewById(R.id.line_1);
        line2 = itemView.findViewById(R.id.line_2);
        line3 = itemView.findViewById(R.id.line_3);
        line4 = itemView.findViewById(R.id.line_4);

        batteryText = (TextView) itemView.findViewById(R.id.tv_battery);
        waveView = (RoundDoubleWaveView) itemView.findViewById(R.id.anim);
    }

    @SuppressLint("SetTextI18n")
    public void setBatteryLevel(int batteryLevel) {
        // The level is a percent, so 40 gives a wave fraction of 0.4 and the label "40%". Values
        // outside 0..100 are passed on unchanged.
        waveView.setWaveYPercent(batteryLevel / 100f);
        batteryText.setText(batteryLevel + "%");
    }

    public void startLineAnimation() {
        // The int runs 0 to 22 over each 950 ms cycle, but only values 0 to 3 act, and each acts
        // only if a frame lands on it. At 0, line4 shows and the rest hide; at 1, 2 and 3, line3,
        // line2 and line1 appear in turn. The lines then stay visible for the rest of the cycle.
        ValueAnimator animator = ValueAnimator.ofInt(0, 22);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int per = (int) animation.getAnimatedValue();
                switch (per) {
                    case 0:
                        line4.setVisibility(View.VISIBLE);
                        line3.setVisibility(View.INVISIBLE);
                        line2.setVisibility(View.INVISIBLE);
                        line1.setVisibility(View.INVISIBLE);
                        break;
                    case 1:
                        line3.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        line2.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        line1.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
        animator.setDuration(950);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }
}
