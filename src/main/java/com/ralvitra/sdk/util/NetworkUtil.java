/*
 * Reads the active network from ConnectivityManager; the availability test and the Wi-Fi test both
 * go through connected(), which counts only a network that is fully connected.
 */
package com.ralvitra.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/** The phone's network state as the SDK needs it. */
public class NetworkUtil {

	/** The active network when it is connected, or null. */
	private static NetworkInfo connected(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network still connecting counts as none, as does a null context.
		return info != null && info.isConnected() ? info : null;
	}

	public static boolean isNetworkAvailable(Context context) {
		return connected(context) != null;
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = connected(context);
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The phone's Wi-Fi address as WifiInfo gives it: the first octet in the low byte. */
	public static int getLocalIp(Context context) {
		// The Wi-Fi service is taken from the application context, not the one passed in.
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wm.getConnectionInfo().getIpAddress();
	}
}
