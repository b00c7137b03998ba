/*
 * Requests the app download endpoint /{appId}/download without login and reports only success or
 * failure to the GET_APP_LATEST_VERSION listener. The reply body is ignored and no data object is
 * passed.
 */
package com.ralvitra.sdk.request.app;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONObject;

/**
 * 查询最新版本下载请求
 *
 */
public class LatestVersionRequest extends BaseRequest {
	
	public static final String TAG = LatestVersionRequest.class.getSimpleName(); 
	
	/**
	 * @Title: LatestVersionRequest
	 * @Description: 后台API：查询最新版本下载请求
	 * @param appId	- 标识号
	 */
	public LatestVersionRequest(String appId) {
		method = "GET";
		url = "/" + appId + "/download";
		needLogin = false;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		// Any 2xx handling already happened in BaseRequest; the JSON content itself is not read.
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
    	
    	// Two-argument call: the listener gets the Result alone.
    	Global.instance().callSdkListener(SdkListenerContant.GET_APP_LATEST_VERSION, retResult);
	}

}
