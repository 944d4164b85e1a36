package com.bradetro.battery.engine.ad.appopenexitad;

import android.app.Activity;
import android.os.Bundle;

import com.bradetro.battery.engine.ad.AdManager2;
import com.bradetro.battery.widget.ad.QuitOtherAppAdView;
import com.bradetro.battery.widget.newAd.AdRequestCode;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.tool.powercleanx.R;

/**
 * Shows the cached exit ad after the user has left another app; closes at once without one. The
 * ad view's close button closes it.
 */
public class QuitOtherAppAdActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdModuleInfoBean adInfo = AdManager2.getInstance().getAdModuleInfo(AdRequestCode.EXIT_FULL);
        if (adInfo == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_quit_other_app_ad);
        QuitOtherAppAdView adView = (QuitOtherAppAdView) findViewById(R.id.ad_view_quit_other_app);
        adView.showAd(adInfo, AdRequestCode.EXIT_FULL);
    }
}
