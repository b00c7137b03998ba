/*
 * Builds an outgoing "upgrade" command addressed to one device and serializes it as JSON with cmd,
 * mid, to and type. Replies go to the base handler, and a timeout only logs an error.
 */
package com.ralvitra.sdk.message.device;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestDeviceUpgradeMessage extends BusinessMessage {
	
	private static final String TAG = RequestDeviceUpgradeMessage.class
			.getSimpleName();

	private int mType = 0;
	
	public RequestDeviceUpgradeMessage(String deviceId,
			RalvitraSDKConstant.MODULE_UPGRADE_TYPE type) {
		cmd = "upgrade";
		to = deviceId;
		// DEVICE maps to type 1, and any other value, null included, maps to 0.
		if (type == RalvitraSDKConstant.MODULE_UPGRADE_TYPE.DEVICE) {
			mType = 1;
		} else {
			mType = 0;
		}
	}
	
	@Override
	public String getJson() {
		return Util.getJsonString(new String[] { "cmd", "mid", "to", "type" }, new Object[] { cmd, mid, to, mType });
	}

	@Override
	public boolean handle(JSONObject json) throws JSONException {
		return super.handle(json);
	}

	@Override
	public void timeout() {
		Log.e(TAG, "发送消息超时");
	}
}
