/*
 * Displays the unlock-screen ad layout and stays registered with EventBus from onCreate until
 * onDestroy.
 */
package com.bradetro.battery.activity.ad;

import android.app.Activity;
import android.os.Bundle;

import com.bradetro.battery.entity.event.Counters;
import com.tool.powercleanx.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UnlockScreenAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_screen_ad);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onAdClick(Counters counters) {
    }
}
