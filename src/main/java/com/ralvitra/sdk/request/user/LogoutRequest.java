/*
 * Logs the current user out with a GET to "/user/logout" under the user's platform id. Unlike the
 * other user requests here, it calls no SDK listener. Success, failure and timeout are only
 * written to the log, and the failure lines include the current errorcode.
 */
package com.ralvitra.sdk.request.user;

import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户退出登录请求
 * @ClassName: LogoutRequest
 * @Description: 用户退出登录
 */
public class LogoutRequest extends BaseRequest {

	public static final String TAG = LogoutRequest.class.getSimpleName();

	/**
	 * <p>
	 * 构造方法.
	 */
	public LogoutRequest() {
		method = "GET";
		url = "/user/logout";
	}

	/**
	 * <p>
	 * 返回请求的URL地址.
	 *
	 * @return the url.
	 * @see com.ralvitra.sdk.request.BaseRequest#getUrl().
	 */
	@Override
	public String getUrl() {
		return Constant.SERVER_API_V2_0 + "/"
				+ Global.instance().getUser().getUserPlatformId() + url;
	}

	/**
	 * <p>
	 * 请求成功返回数据接收.
	 *
	 * @param json JSONObject
	 * @see com.ralvitra.sdk.request.BaseRequest#onSuccess(JSONObject).
	 */
	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		// The response body is not read.
		Log.i(TAG, "用户退出登录成功.");
	}

	@Override
	protected void onFail() {
		// onFail and onTimeout log the same message, so the log alone does not show which of the
		// two happened.
		Log.e(TAG, "用户退出登录失败." + errorcode);
	}

	@Override
	protected void onTimeout() {
		Log.e(TAG, "用户退出登录失败." + errorcode);
	}
}
