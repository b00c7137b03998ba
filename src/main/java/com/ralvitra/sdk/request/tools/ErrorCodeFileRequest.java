/*
 * Handles the reply to GET /error/{appId}/{locale}/file, sent without login, and reloads the SDK's
 * error texts once the server answers with a "fileName" key. Failures are only logged, and no
 * listener is called on any path.
 */
package com.ralvitra.sdk.request.tools;

import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCodeFileRequest extends BaseRequest {
	public static final String TAG = ErrorCodeFileRequest.class.getSimpleName();
	
	public ErrorCodeFileRequest(String appId) {
		method = "GET";
		url = "/error/" + appId + "/" + Global.instance().getLocale().toString() + "/file";
		needLogin = false;
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		if (!json.has("fileName")) {
			Log.e(TAG, "请求错误码文件返回结果异常.");
		}
		else {
			Log.i(TAG, "错误码文件下载成功.");
			// Loads the error table through Errors, not from this reply's JSON.
			Errors.instance().readErrors();
		}
	}

	@Override
	protected void onFail() {
		Log.e(TAG, "错误码文件下载失败 - " + errorcode);
	}

	@Override
	protected void onTimeout() {
		Log.e(TAG, "错误码文件下载失败 - " + errorcode);
	}

}
