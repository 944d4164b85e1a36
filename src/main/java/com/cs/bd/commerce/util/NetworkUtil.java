/*
 * Answers connectivity questions from ConnectivityManager's active network and from the JVM's list
 * of network interfaces. Every method reports false, rather than throwing, when the context, the
 * service or the network info is missing or a lookup fails.
 */
package com.cs.bd.commerce.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {


	/**
	 * 网络是否可用
	 */

	public static boolean isNetworkAvailable(Context context) {

		// Starts as false, so a null context, a missing service or a failed lookup all give false.
		boolean isNetworkAvailable = false;
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {
				NetworkInfo info = null;
				try {
					// An exception here is only printed; info stays null and the method returns
					// false.
					info = connectivity.getActiveNetworkInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Tests isAvailable, which is a weaker check than the isConnected test used by
				// isWifiConnected.
				if (info != null && info.isAvailable()) {
					isNetworkAvailable = true;
				}
			}
		}
		return isNetworkAvailable;

	}

	/**
	 * wifi是否连接 此时有可能有网络或者无网络但是已经是连接状态 需要注意此点
	 */
	public static boolean isWifiConnected(Context context) {
		boolean isWifiConnected = false;
		if (context != null) {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			if (connectivity != null) {
				NetworkInfo info = null;
				try {
					info = connectivity.getActiveNetworkInfo();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The active network must be both connected and of type TYPE_WIFI, so a connected
				// mobile network returns false.
				if (info != null && info.isConnected()) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						isWifiConnected = true;
					}
				}
			}
		}
		return isWifiConnected;
	}

	/**
	 * Whether a VPN tunnel interface (tun or ppp) is up.
	 */
	public static boolean isVpnConnected() {
		try {
			java.util.Enumeration<java.net.NetworkInterface> interfaces = java.net.NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				java.net.NetworkInterface networkInterface = interfaces.nextElement();
				String name = networkInterface.getName();
				// Interfaces match by name prefix only: an up "tun0" or "ppp0" counts, while
				// "wlan0" does not. Any exception during enumeration is printed and treated as no
				// VPN.
				if (networkInterface.isUp() && (name.startsWith("tun") || name.startsWith("ppp"))) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

}
