/*
 * Posts a matched-parameter string to the infrared data-parse endpoint and hands the server's JSON
 * reply, minus its "code" field, to the SDK listener under GET_FIRST_LIB_MATCHED_LIST. Success,
 * failure and timeout all end in sendResult, which sets the error code only on success and
 * otherwise reports whatever errorcode BaseRequest left.
 */
package com.ralvitra.sdk.request.IRDevice;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 根据码库ID，获取电器商品的配对按键遥控码值
 */
public class IRGetMatchedList extends BaseRequest {

	private JSONObject mMatchedListObj = null;
	private String mMatchedParam;
	
	public IRGetMatchedList(String matchedParam, boolean multiLan) {
		// 添加请求方式
		method = "POST";
		// 添加请求URL的路径名称url
		url = "/infrared/dataparse";
		
		mMatchedParam = matchedParam;
		// isLocale is set only when multiLan is false; a true multiLan leaves the inherited value
		// untouched.
		if (!multiLan) {
			isLocale = true;
		}
	}
	
	@Override
	public String getUrl() {
		return Constant.SERVER_API_V2_0 + url;
	}
	
	@Override
	public String getContent() {
		return Util.getJsonString(
				new String[] {"data"},
				new Object[] {mMatchedParam}
				);
	}
	
	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		// Removing "code" leaves only the payload fields in the object passed on to the listener.
		json.remove("code");
		mMatchedListObj = json;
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
    	
    	// On failure or timeout mMatchedListObj is still null, so the listener receives null data.
    	Global.instance().callSdkListener(SdkListenerContant.GET_FIRST_LIB_MATCHED_LIST, retResult, mMatchedListObj);
	}
}
