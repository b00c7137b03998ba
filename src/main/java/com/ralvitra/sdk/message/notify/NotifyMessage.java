/*
 * Handles permission-change notifications by filling a DevicePermissionChangedNotification with
 * device id, type and nickname, then reporting it to the listener under DEVICE_PERMISSION_CHANGED.
 * The bind, unbind, transfer and reset strings map to enum types, while "upgrade" is handed to
 * ModuleUpdateMessage instead. The isOffline flag given to the constructor is copied into every
 * notification.
 */
package com.ralvitra.sdk.message.notify;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DevicePermissionChangedNotification;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.message.channel.ModuleUpdateMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyMessage extends BusinessMessage {
	
	private static final String TAG = NotifyMessage.class.getSimpleName();
	
	private boolean isOffline = false;
	
	public NotifyMessage() {}
	
	public NotifyMessage(boolean isOffline) {
		this.isOffline = isOffline;
	}
	
	@Override
	public boolean handle(JSONObject json) throws JSONException {
		boolean retValue = false;
		
		DevicePermissionChangedNotification notification = new DevicePermissionChangedNotification();
		notification.setOffline(isOffline);
		
		Result retResult = new Result();
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_GENERAL);
		
		try {
			if (json.has("did")) {
				notification.setDeviceId(json.getString("did"));
			}
			if (json.has("type")) {
				RalvitraSDKConstant.NotifyMessageType notifyType = null;
				
				String type = json.getString("type");
				if ("bind".equals(type)) {
					notifyType = RalvitraSDKConstant.NotifyMessageType.BIND;
				} else if ("unbind".equals(type)) {
					notifyType = RalvitraSDKConstant.NotifyMessageType.UNBIND;
				} else if ("transfer".equals(type)) {
					notifyType = RalvitraSDKConstant.NotifyMessageType.TRANSFER;
				} else if ("reset".equals(type)) {
					notifyType = RalvitraSDKConstant.NotifyMessageType.RESET;
				} else if ("upgrade".equals(type)) {
					// This branch returns ModuleUpdateMessage's result at once, so no
					// permission-changed callback is made for an upgrade.
					retValue = new ModuleUpdateMessage().handle(json);
					return retValue;
				}
				// A type string not matched above leaves notifyType null, and the message still
				// counts as success.
				notification.setType(notifyType);
			}
			if (json.has("nick")) {
				notification.setNickName(json.getString("nick"));
			}
			
			retResult.setSuccess(Result.SUCCESS);
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retValue = true;
		} catch (JSONException e) {
			Log.e(TAG, "\u0368通知消息异常："+ e.getMessage(), true);
			e.printStackTrace();
		}
		// This replaces the SDK_ERROR_GENERAL set earlier with the errorcode field, which is
		// SDK_ERROR_NONE on success; after a JSON error it keeps whatever value the field already
		// held.
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.DEVICE_PERMISSION_CHANGED, retResult, notification);
		
		return retValue;
	}

}
