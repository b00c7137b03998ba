/*
 * Parses an official message summary (type, parameter and title) and reports it with a Result to
 * the listener under RECEIVE_OFFICIAL_MESSAGE. The finally block makes the callback happen after a
 * JSON error too, in which case it carries SDK_ERROR_OPERATION_EXCEPTION and handle returns false.
 */
package com.ralvitra.sdk.message.notify;

import com.ralvitra.sdk.domain.OfficialMessageSummary;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialMessage extends BusinessMessage {
	
	public static final String TAG = OfficialMessage.class.getSimpleName();
	
	public OfficialMessage() {
		cmd = "message";
	}
	
	@Override
	public boolean handle(JSONObject json) throws JSONException {
		
		boolean retValue = true;
		Result retResult = new Result();
		errorcode = SDKErrorCode.SDK_ERROR_NONE;
		OfficialMessageSummary officialSumMsg = new OfficialMessageSummary();
		
		// Type 1 is used when the field is absent.
		int msgType = 1;
		try {
			
			if (json.has("type")) {
				msgType = json.getInt("type");
			}
			
			officialSumMsg.setType(msgType);
			
			String param = null;
			if (json.has("param")) {
				param = json.getString("param");
			}
			
			// The single param field is read by type: as a message id for type 1, as a URL for
			// type 2, and dropped for any other type.
			if (1 == msgType) {
				officialSumMsg.setMsgId(param);
			} else if (2 == msgType) {
				officialSumMsg.setUrl(param);
			}
			
			if (json.has("title")) {
				officialSumMsg.setTitle(json.getString("title"));
			}
			retResult.setSuccess(Result.SUCCESS);
		} catch (JSONException e) {
			Log.e(TAG, "官方消息异常："+ e.getMessage(), true);
			e.printStackTrace();
			errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
			retValue = false;
		} finally {
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(SdkListenerContant.RECEIVE_OFFICIAL_MESSAGE, retResult, officialSumMsg);
		}
		
		return retValue;
	}

}
