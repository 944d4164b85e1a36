/*
 * Stores a referrer in the buy-channel preferences and initialises BuyChannelManager. It then
 * opens DebugToolActivity and checks that the target SDK line ends in 26 and that the buy-channel
 * text reflects the referrer's source, campaign and id. Finally it checks that the usage-access
 * button starts the system settings screen.
 */
package com.bradetro.battery.util.debug;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.provider.Settings;
import android.widget.TextView;

import com.cs.bd.buychannel.BuyChannelManager;
import com.cs.bd.buychannel.ChannelStore;
import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DebugToolActivityTest {

    @Test
    public void showsTheTargetSdkAndTheBuyChannelAndOpensTheUsageAccessSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the referrer is in place before BuyChannelManager.init
        // runs.
        ChannelStore.getInstance(context).getPreferences(context).edit()
                .putString("referrer", "utm_source=partner&utm_medium=cpi&utm_campaign=spring&utm_id=42").commit();
        BuyChannelManager.init(true, context);

        ActivityController<DebugToolActivity> controller = Robolectric.buildActivity(DebugToolActivity.class).setup();
        DebugToolActivity tool = controller.get();
        // The SDK number is expected alone on the last line, after a newline.
        assertTrue(((TextView) tool.findViewById(R.id.targetSdk)).getText().toString().endsWith("\n26"));
        String channel = ((TextView) tool.findViewById(R.id.tv_buy_check)).getText().toString();
        // Each check passes the whole text as its message, so a failure shows what was actually
        // rendered.
        assertTrue(channel, channel.contains("是否为买量用户 : true"));
        assertTrue(channel, channel.contains("买量渠道 : partner"));
        assertTrue(channel, channel.contains("Campaign : spring, id : 42"));
        assertTrue(channel, channel.contains("第一用户类型 : 0\n第二用户类型 : 1"));

        tool.findViewById(R.id.openUsage).performClick();
        // Only the action of the started intent is checked, not its target component.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(tool).getNextStartedActivity().getAction());
        controller.pause().stop().destroy();
    }
}
