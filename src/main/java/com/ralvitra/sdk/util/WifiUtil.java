/*
 * Wraps WifiManager for joining a device's network during setup. startScan fills scanResults and
 * the SSID list, and checkWifiCipherIndex and getmWifiSSIDList read them. connect and
 * isConnectWifiSuccess work from saved configurations and the live connection info instead. The
 * scan-based calls see only what the last startScan stored, so a scan should come first; before
 * any scan both lists are empty.
 */
package com.ralvitra.sdk.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/** The Wi-Fi calls of the device-AP setup: scan, saved networks and joining a network. */
public class WifiUtil {
	/**
	 * Upper bound of isConnectWifiSuccess's polling, in milliseconds.
	 */
	private static final int CONNECT_TIMEOUT = 15 * 1000;
	private final WifiManager wifiManager;
	private final ArrayList<String> mWifiSSIDList = new ArrayList<String>();
	private List<ScanResult> scanResults = new ArrayList<ScanResult>();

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
		List<ScanResult> results = wifiManager.getScanResults();
		// getScanResults may return null; an empty list keeps the loops below free of null checks.
		scanResults = results == null ? new ArrayList<ScanResult>() : results;
		mWifiSSIDList.clear();
		for (ScanResult result : scanResults) {
			mWifiSSIDList.add(result.SSID);
		}
	}

	/**
	 * Returns the live list rather than a copy, so the next startScan clears and refills what a
	 * caller already holds.
	 */
	public ArrayList<String> getmWifiSSIDList() {
		return mWifiSSIDList;
	}

	/** The connected network's name without quotes, or null. */
	public String getCurrentSSID() {
		WifiInfo info = wifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
			return null;
		}
		// Android reports the SSID in double quotes, so "\"HomeNet\"" comes back as HomeNet.
		return info.getSSID().replace("\"", "");
	}

	public List<WifiConfiguration> getConfiguration() {
		List<WifiConfiguration> configs = wifiManager.getConfiguredNetworks();
		return configs == null ? new ArrayList<WifiConfiguration>() : configs;
	}

	public WifiConfiguration isExsits(String ssid) {
		for (WifiConfiguration config : getConfiguration()) {
			// Saved configurations keep the SSID quoted, so the plain name is wrapped before
			// comparing.
			if (("\"" + ssid + "\"").equals(config.SSID)) {
				return config;
			}
		}
		return null;
	}

	/** 0 open, 1 WEP, 2 WPA/WPA2, as the last scan shows the network. */
	public int checkWifiCipherIndex(String ssid) {
		for (ScanResult result : scanResults) {
			if (result.SSID.equals(ssid)) {
				String caps = result.capabilities == null ? "" : result.capabilities;
				// WPA is tested first, so "[WPA2-PSK-CCMP][ESS]" gives 2, "[WEP][ESS]" gives 1 and
				// "[ESS]" gives 0; an SSID missing from the last scan also gives 0.
				return caps.contains("WPA") ? 2 : caps.contains("WEP") ? 1 : 0;
			}
		}
		return 0;
	}

	/** Joins ssid; a null password joins the network as it was saved. */
	public boolean connect(String ssid, String pwd) {
		WifiConfiguration config = isExsits(ssid);
		if (pwd != null) {
			if (config != null) {
				// The saved entry for this SSID is removed so the new password replaces it instead
				// of leaving two entries.
				wifiManager.removeNetwork(config.networkId);
			}
			config = new WifiConfiguration();
			config.SSID = "\"" + ssid + "\"";
			if (pwd.isEmpty()) {
				// An empty password builds an open network with no key management.
				config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			} else {
				config.preSharedKey = "\"" + pwd + "\"";
			}
			// addNetwork returns -1 on failure, which the return line turns into false.
			config.networkId = wifiManager.addNetwork(config);
		}
		// With a null password and nothing saved, config is null and the result is false;
		// enableNetwork's true argument disables the other networks so the phone moves to this
		// one.
		return config != null && config.networkId != -1 && wifiManager.enableNetwork(config.networkId, true);
	}

	public boolean isConnectWifiSuccess(String ssid) {
		long end = System.currentTimeMillis() + CONNECT_TIMEOUT;
		// Checks about every 500 ms, so up to about 30 times, blocking the calling thread; a null
		// ssid always waits the full 15 s and returns false.
		while (System.currentTimeMillis() < end) {
			if (ssid != null && ssid.equals(getCurrentSSID())) {
				return true;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a failure.
				return false;
			}
		}
		return false;
	}
}
