package com.ralvitra.machtalksdkdemo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.ralvitra.machtalksdkdemo.R;

/** The phone's network state as the screens need it. */
public class NetworkUtil {

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** Whether a network is connected; when not and showTip is set, says so in a toast. */
	public static boolean isNetworkAvailable(Context context, boolean showTip) {
		boolean available = isNetworkConnected(context);
		if (!available && showTip) {
			Util.showToast(context, R.string.network_unavailable);
		}
		return available;
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The connected Wi-Fi's name without quotes, or null. */
	public static String getSSID(Context context) {
		if (!isWifiConnected(context)) {
			return null;
		}
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
			return null;
		}
		return ssid.replace("\"", "");
	}
}
