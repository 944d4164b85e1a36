/*
 * Shows a debug screen with the app's target SDK version and purchase-channel attribution details,
 * plus a button that opens the usage-access request. onCreate inflates the layout, binds the two
 * text views and the button, then calls fillDebugInfo once. The values are written a single time,
 * so the screen only refreshes when the activity is created again.
 */
package com.bradetro.battery.util.debug;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.bradetro.battery.engine.deepclean.UsageAccessHelper;
import com.bradetro.battery.util.AppUtils;
import com.cs.bd.buychannel.BuyChannelManager;
import com.cs.bd.buychannel.data.model.ChannelInfo;
import com.tool.powercleanx.R;

public class DebugToolActivity extends AppCompatActivity {

    private TextView targetSdkView;
    private TextView buyChannelView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, or they return null.
        setContentView(R.layout.activity_debug_tool);

        targetSdkView = (TextView) findViewById(R.id.targetSdk);
        buyChannelView = (TextView) findViewById(R.id.tv_buy_check);
        // Tapping the button passes this activity to UsageAccessHelper so it can start the request
        // from here.
        findViewById(R.id.openUsage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UsageAccessHelper.requestUsageAccess(DebugToolActivity.this);
            }
        });

        // Runs after both text views are bound, since it appends to them.
        fillDebugInfo();
    }

    private void fillDebugInfo() {
        // Appending keeps any text the layout already holds in the view and puts the version on
        // the next line.
        targetSdkView.append("\n");
        targetSdkView.append(String.valueOf(AppUtils.getTargetSdkVersion()));

        // Most lines below read from this ChannelInfo, but the buy flag comes from the
        // BuyChannelManager instance.
        ChannelInfo channelInfo = BuyChannelManager.getChannelInfo(this);
        buyChannelView.append("\n");
        // isAvailable is shown as one of two fixed labels, not as the raw boolean.
        buyChannelView.append("是否已识别成功 : " + (channelInfo.isAvailable() ? "是" : "否"));
        buyChannelView.append("\n");
        buyChannelView.append("是否为买量用户 : " + BuyChannelManager.getInstance(this).hasBuyFlag());
        buyChannelView.append("\n");
        buyChannelView.append("是否Apk买量 : " + channelInfo.isApkBuy());
        buyChannelView.append("\n");
        buyChannelView.append("买量渠道 : " + channelInfo.getChannelId());
        buyChannelView.append("\n");
        buyChannelView.append("Campaign : " + channelInfo.getCampaign() + ", id : " + channelInfo.getCampaignId());
        buyChannelView.append("\n");
        buyChannelView.append("第一用户类型 : " + channelInfo.getFirstUserType());
        buyChannelView.append("\n");
        buyChannelView.append("第二用户类型 : " + channelInfo.getChannelType());
    }
}
