/*
 * Posts the app id, OS name "android", push cid and current locale to /base as a request that does
 * not need login. The outcome is only logged: onSuccess ignores the reply and no SDK listener is
 * called.
 */
package com.ralvitra.sdk.request.app;

import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APP基本信息请求
 * 
 */
public class AppBaseRequest extends BaseRequest {
	
	public static final String TAG = AppBaseRequest.class.getSimpleName(); 
	
	private String appId;
	private String cid;
	
	/**
	 * @Title: AppBaseRequest
	 * @Description: 后台API：APP基本信息请求
	 * @param appId		- 应用标识
	 * @param cid		- 推送标识
	 */
	public AppBaseRequest(String appId, String cid) {
		method = "POST";
		url = "/base";
		// needLogin is cleared so BaseRequest treats this call as not requiring a logged-in
		// session.
		needLogin = false;
		
		this.appId = appId;
		this.cid = cid;
	}
	
	@Override
	public String getContent() {
		// The locale is sent in its Locale.toString form, such as zh_CN.
		return Util.getJsonString(
				new String[] {"appId", "osName", "cid","lang"},
				new Object[] {appId, "android", cid,Global.instance().getLocale().toString()}
				);
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
	}

	@Override
	protected void onFail() {
		Log.e(TAG, "APP基本信息请求失败 - " + errorcode);
	}

	@Override
	protected void onTimeout() {
		Log.e(TAG, "APP基本信息请求失败 - " + errorcode);
	}

}
