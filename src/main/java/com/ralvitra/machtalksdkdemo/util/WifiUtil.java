/*
 * Adds nothing to the SDK's Wi-Fi class; the constructor only passes the context up.
 */
package com.ralvitra.machtalksdkdemo.util;

import android.content.Context;

/** The phone's Wi-Fi: switch on, scan, and the connected network's name (the SDK's Wi-Fi helper). */
public class WifiUtil extends com.ralvitra.sdk.util.WifiUtil {

	public WifiUtil(Context context) {
		super(context);
	}
}
