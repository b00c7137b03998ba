/*
 * Answers the screens' network questions by asking the SDK's NetworkUtil, adding only the optional
 * toast and the Wi-Fi name lookup. A network counts only when the SDK reports it connected, and
 * the Wi-Fi name is read only after Wi-Fi is confirmed.
 */
package com.ralvitra.machtalksdkdemo.util;

import android.content.Context;

import com.ralvitra.machtalksdkdemo.R;

/** The phone's network state as the screens need it (the SDK's network helpers, plus a toast). */
public class NetworkUtil {

	public static boolean isNetworkConnected(Context context) {
		return com.ralvitra.sdk.util.NetworkUtil.isNetworkAvailable(context);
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
		return com.ralvitra.sdk.util.NetworkUtil.isWifiConnected(context);
	}

	/** The connected Wi-Fi's name without quotes, or null. */
	public static String getSSID(Context context) {
		// Mobile data or no network gives null without building a WifiUtil at all.
		return isWifiConnected(context) ? new WifiUtil(context).getCurrentSSID() : null;
	}
}
