package com.bradetro.battery.activity.deepclean;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

/**
 * Sends the user to the usage access settings and, once back, hands the caller the result of
 * request 1009, where it checks whether access was granted.
 */
public class AppUsageStatRequestActivity extends Activity {

    public static void start(Activity activity) {
        activity.startActivityForResult(new Intent(activity, AppUsageStatRequestActivity.class), 1009);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 1009);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        finish();
    }
}
