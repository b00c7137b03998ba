package com.ralvitra.machtalksdkdemo.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/** The phone's Wi-Fi: switch on, scan, and the connected network's name. */
public class WifiUtil {
	private final WifiManager wifiManager;

	public WifiUtil(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	public void startScan() {
		wifiManager.startScan();
	}

	public String getCurrentSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		String ssid = info == null ? null : info.getSSID();
		if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
			return null;
		}
		return ssid.replace("\"", "");
	}
}
