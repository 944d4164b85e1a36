/*
 * Checks the license screen with no network and after the network returns. Offline, the no-network
 * view shows and the WebView is hidden. Once a connected Wi-Fi network is set and the screen is
 * paused and resumed, the page at the given URL is loaded.
 */
package com.bradetro.battery.activity.license;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.tool.powercleanx.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class LicenseAgreementActivityTest {

    @Test
    public void showsTheNoNetworkViewOfflineAndLoadsThePageOnceBackOnline() {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the device look offline when the screen starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        // start puts the intent with the URL on the application's started queue, and the screen is
        // built from that intent.
        LicenseAgreementActivity.start(context, "http://legal.example/service.html");
        ActivityController<LicenseAgreementActivity> controller = Robolectric.buildActivity(
                LicenseAgreementActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        LicenseAgreementActivity activity = controller.get();
        WebView webView = activity.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_network).getVisibility());
        assertEquals(View.GONE, webView.getVisibility());

        // A connected Wi-Fi network, set only after the screen first showed its offline view.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network is checked again on resume, so the pause and resume is what makes the screen
        // load the page.
        controller.pause().resume();
        assertEquals(View.GONE, activity.findViewById(R.id.no_network).getVisibility());
        // The URL passed to start is the one the WebView loads.
        assertEquals("http://legal.example/service.html", shadowOf(webView).getLastLoadedUrl());
        // Takes the screen down so it does not outlive the test.
        controller.pause().stop().destroy();
    }
}
