/*
 * Changes the official-message subscription with PUT /subscribe, sending 1 for subscribe and 0
 * otherwise. The listener for MODIFY_OFFICIAL_SUBSCRIBE receives the requested state back as a
 * boolean together with the Result.
 */
package com.ralvitra.sdk.request.app;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 官方消息订阅请求
 * 
 */
public class OfficialSubscribeRequest extends BaseRequest {
	
	public static final String TAG = OfficialSubscribeRequest.class.getSimpleName();
	
	/**
	 * Starts at 0, so only a true argument sends 1.
	 */
	private int mSubscribe = 0;
	
	/**
	 * @Title: OfficialSubscribeRequest
	 * @Description: 后台API：官方消息订阅请求
	 * @param subscribe	- 官方消息订阅状态
	 */
	public OfficialSubscribeRequest(Boolean subscribe) {
		// The Boolean is unboxed here, so a null argument throws NullPointerException in the
		// constructor.
		if (subscribe) {
			mSubscribe = 1;
		}
		method = "PUT";
		url = "/subscribe";
	}
	
	@Override
	public String getContent() {
		return Util.getJsonString(
				new String[] {"subscribe"},
				new Object[] {mSubscribe}
				);
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		sendResult(true);
	}

	@Override
	protected void onFail() {
		sendResult(false);
	}

	@Override
	protected void onTimeout() {
		sendResult(false);
	}
	
	private void sendResult(boolean success) {
		Result retResult = new Result();
    	if (success) {
    		errorcode = SDKErrorCode.SDK_ERROR_NONE;
    		retResult.setSuccess(Result.SUCCESS);
    	}
    	retResult.setErrorCode(errorcode);
    	
    	// The boolean is the state that was requested, not one read from the reply, and is sent
    	// the same way on failure.
    	Global.instance().callSdkListener(SdkListenerContant.MODIFY_OFFICIAL_SUBSCRIBE, retResult, mSubscribe == 1 ? true : false);
	}

}
