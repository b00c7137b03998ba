/*
 * Queries the latest Android version for an app id without login and maps the reply into an
 * AppLatestVersionInfo. Every path reports to the listener with the literal id 31; failure,
 * timeout or a reply lacking "version" pass null data with a non-success Result.
 */
package com.ralvitra.sdk.request.app;

import com.ralvitra.sdk.domain.AppLatestVersionInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;

import org.json.JSONObject;

/**
 * 查询最新版本信息请求
 *
 */
public class LatestVersionInfoRequest extends BaseRequest {

	public static final String TAG = LatestVersionInfoRequest.class
			.getSimpleName();

	/**
	 * @Title: LatestVersionInfoRequest
	 * @Description: 后台API：查询最新版本信息请求
	 * @param appId
	 *            - 标识号
	 */
	public LatestVersionInfoRequest(String appId) {
		method = "GET";
		url = "/version/" + appId + "/android";
		needLogin = false;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		Result retResult = new Result();
		AppLatestVersionInfo versionInfo = null;
		// A local code is used here rather than the inherited errorcode field.
		String errorCode;

		// "version" is the only required key; without it the other fields are ignored and
		// versionInfo stays null.
		if (!json.has("version")) {
			Log.e(TAG, "查询版本信息结果未返回最新版本号.");
			errorCode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
		} else {
			errorCode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);

			versionInfo = new AppLatestVersionInfo();
			versionInfo.setVersion(json.optString("version"));
			// Missing numeric keys become 0 and missing strings become "" through the opt getters.
			versionInfo.setVersionCode(json.optInt("versionCode"));
			versionInfo.setVersionInfo(json.optString("note"));
			versionInfo.setDownloadUrl(json.optString("url"));
			// Only a "force" value of exactly 1 forces the update; a missing key or any other
			// number gives false.
			if (json.optInt("force", 0) == 1) {
				versionInfo.setForceUpdate(true);
			} else {
				versionInfo.setForceUpdate(false);
			}
		}

		retResult.setErrorCode(errorCode);
		Global.instance().callSdkListener(
				31, retResult,
				versionInfo);
	}

	@Override
	protected void onFail() {
		Result retResult = new Result();
		// Reports the errorcode left by BaseRequest without setting the success flag.
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(
				31, retResult, null);
	}

	@Override
	protected void onTimeout() {
		Result retResult = new Result();
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(
				31, retResult, null);
	}

}
