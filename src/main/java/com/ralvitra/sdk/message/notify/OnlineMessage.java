/*
 * Reports a device coming online under DEVICE_ONLINE_STATUS. The device id comes from did when
 * present, otherwise from the sender. The inherited isWan flag chooses WAN or LAN online. handle
 * returns true only when a device id was found; with no id, or after a JSON error, no callback is
 * made and it returns false.
 */
package com.ralvitra.sdk.message.notify;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class OnlineMessage extends BusinessMessage {
	public static final String TAG = OnlineMessage.class.getSimpleName();

	public OnlineMessage() {
	}

	@Override
	public boolean handle(JSONObject json) {
		boolean retValue = true;
		try {
			if (json.has("did")) {
				from = json.getString("did");
			}
			
			if (!TextUtils.isEmpty(from)) {
				RalvitraSDKConstant.DeviceOnOffline online = RalvitraSDKConstant.DeviceOnOffline.DEVICE_WAN_ONLINE;
				if (!isWan) {
					online = RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_ONLINE;
				}
				
				Global.instance().callSdkListener(SdkListenerContant.DEVICE_ONLINE_STATUS, from,
						online);
				
				return retValue;
			}
			
			
		} catch (JSONException e) {
			Log.e(TAG, "设备上线消息异常："+ e.getMessage(), true);
			e.printStackTrace();
		}
		
		return false;
	}
}
