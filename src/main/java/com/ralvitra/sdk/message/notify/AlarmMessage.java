/*
 * Turns an incoming alarm notification into an AlarmMsgInfo and reports it with a Result to the
 * SDK listener under RECEIVE_ALARM_MSG. Failed checks set errorcode and the hasError flag rather
 * than returning early, so the listener is still called after a rejected payload. handle returns
 * hasError, which is true when the payload was rejected.
 */
package com.ralvitra.sdk.message.notify;

import com.ralvitra.sdk.domain.AlarmMsgInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlarmMessage extends BusinessMessage {

	private static final String TAG = AlarmMessage.class.getSimpleName();
	
	private boolean isOffline = false;
	
	public AlarmMessage() {}
	
	public AlarmMessage(boolean isOffline) {
		this.isOffline = isOffline;
	}
	
	@Override
	public boolean handle(JSONObject json) throws JSONException {
		Result retResult = new Result();
		boolean hasError = false;
		if (json == null) {
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			Log.e(TAG, "Alarm消息返回的Json数据为空.");
			hasError = true;
		}
		
		AlarmMsgInfo msg = new AlarmMsgInfo();
		try {
			// Both aid and msg must be present; the hasError test short-circuits first, so a null
			// json is never dereferenced here.
			if (!hasError && (!json.has("aid") || !json.has("msg"))) {
				errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
				hasError = true;
			}
			
			msg.setDeviceId(from);
			
			if (!hasError) {
				JSONArray aid = json.getJSONArray("aid");
				// A wrong length flags an error but parsing goes on; if the array holds fewer than
				// three items, getInt(2) throws and the catch records an operation exception.
				if (aid.length() != 3) {
					errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
					hasError = true;
				}
				
				msg.setContent(json.getString("msg"));
				// The third aid entry sets the level: text equal to LEVEL_ALARM_SIX keeps that
				// level, and any other value falls back to LEVEL_ALARM_FIVE.
				if (Constant.LEVEL_ALARM_SIX.equals(String.valueOf(aid.getInt(2)))) {
					msg.setLevel(Constant.LEVEL_ALARM_SIX);
				} else {
					msg.setLevel(Constant.LEVEL_ALARM_FIVE);
				}
				msg.setOffline(isOffline);
				if (json.has("ts")) {
					msg.setRecvTime(json.getString("ts"));
				} else {
					// Without ts, the receive time is the current time in whole seconds.
					msg.setRecvTime(String.valueOf(System.currentTimeMillis() / 1000));
				}
				
				if (!hasError) {
					errorcode = SDKErrorCode.SDK_ERROR_NONE;
					retResult.setSuccess(Result.SUCCESS);
				}
			}
		} catch (Exception e) {
			errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
		}
		
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.RECEIVE_ALARM_MSG, retResult, msg);
		
		return hasError;
	}

}
