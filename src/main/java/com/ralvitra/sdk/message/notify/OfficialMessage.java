package com.ralvitra.sdk.message.notify;

import com.ralvitra.sdk.domain.OfficialMessageSummary;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;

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
		errorcode = "0";
		OfficialMessageSummary officialSumMsg = new OfficialMessageSummary();
		
		// With no "type", the message is treated as type 1.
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
			
			// "param" means a message id for type 1 and a URL for type 2; for other types it is
			// dropped.
			if (1 == msgType) {
				officialSumMsg.setMsgId(param);
			} else if (2 == msgType) {
				officialSumMsg.setUrl(param);
			}
			
			if (json.has("title")) {
				officialSumMsg.setTitle(json.getString("title"));
			}
			retResult.setSuccess(0);
		} catch (JSONException e) {
			Log.e(TAG, "官方消息异常："+ e.getMessage(), true);
			e.printStackTrace();
			errorcode = "-15";
			retValue = false;
		} finally {
			retResult.setErrorCode(errorcode);
			Global.instance().callSdkListener(24, retResult, officialSumMsg);
		}
		
		return retValue;
	}

}
