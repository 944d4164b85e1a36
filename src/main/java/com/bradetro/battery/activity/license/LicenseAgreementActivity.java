/*
 * Shows a web page with JavaScript on, whose address comes from the intent_key_url extra that
 * start() packs, and swaps to a no-network view when offline. onCreate reads the address, builds
 * the views and checks connectivity. onResume checks again and reloads only when the connection
 * state differs from the last one seen.
 */
package com.bradetro.battery.activity.license;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cs.bd.commerce.util.NetworkUtil;
import com.tool.powercleanx.R;

public class LicenseAgreementActivity extends Activity {
	private WebView webView;
	private View noNetworkView;

	private String url;
	private boolean isConnected;

	public static void start(Context context, String url) {
		Intent intent = new Intent(context, LicenseAgreementActivity.class);
		intent.putExtra("intent_key_url", url);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license_agreement);

		url = getIntent().getStringExtra("intent_key_url");
		// The views must exist before the first network check, since updateWebView touches both
		// webView and noNetworkView.
		initViews();
		initNetworkState();
	}

	private void initViews() {
		webView = (WebView) findViewById(R.id.webview);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});

		noNetworkView = findViewById(R.id.no_network);
		noNetworkView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	private void initNetworkState() {
		isConnected = NetworkUtil.isNetworkAvailable(this);
		updateWebView(isConnected);
	}

	@Override
	protected void onResume() {
		super.onResume();

		final boolean networkConnectFlag = NetworkUtil.isNetworkAvailable(this);
		// onResume also runs right after onCreate; when the connection state is unchanged, this
		// comparison skips a second load of the same page.
		if (isConnected != networkConnectFlag) {
			isConnected = networkConnectFlag;
			updateWebView(isConnected);
		}
	}

	private void updateWebView(boolean networkConnected) {
		if (networkConnected) {
			webView.setVisibility(View.VISIBLE);
			noNetworkView.setVisibility(View.GONE);
			// The page is loaded each time the state flips to connected, for example when the user
			// returns to the activity with the network back.
			webView.loadUrl(url);
		} else {
			webView.loadUrl(null);
			webView.setVisibility(View.GONE);
			noNetworkView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.destroy();
	}
}
