/*
 * Base for HTTP API requests. It holds settings that subclasses fill in (method, url, path, save
 * location, login need) and turns a response into success, failure or timeout callbacks. handle
 * parses the body as JSON and calls onSuccess or onFail. fail and both timeout methods set
 * errorcode, and the timeout methods also set errorMsg, before calling the matching hook.
 * Subclasses therefore override only the on* hooks and read the stored error state.
 */
package com.ralvitra.sdk.request;

import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest {

	protected static final String TAG = BaseRequest.class.getSimpleName();
	
	public static final int SAVE_IN_SDCARD = 0;
	public static final int SAVE_IN_FLASH = 1;
	
	public static final String TIMEOUT = "timeout";

	protected String errorcode;
	protected String errorMsg;
	protected String method = "GET";
	protected String path;
	protected String url = null;
	protected String fileName;

	protected boolean needResend = false;// 是否需要重发请求
	protected int sendCount = 1;// 请求重发次数
	protected int callCode;

	protected boolean needLogin = true;
	protected boolean exsitNoDown = false;

	protected int save = SAVE_IN_SDCARD;

	protected int serial = 0;

	protected boolean isLocale = false;

	
	/**
	 * The relative url set by a subclass is appended to the API prefix after "/app".
	 */
	public String getUrl() {
		return Constant.SERVER_API_V2_0 + "/app" + url;
	}

	public String getContent() {
		return null;
	}

	public boolean handle(String result) throws JSONException {
		boolean returnValue = false;
		// A null body returns false without setting errorcode or calling any hook.
		if (null == result) {
			Log.e(TAG, "HTTP请求返回的数据为空.");
			return returnValue;
		}
		JSONObject json = new JSONObject(result);

		// Code 0 succeeds, and any other code fails with its message looked up from Errors; for
		// example {"code":5} sets errorcode to "5" and calls onFail. A body with no code counts as
		// success with SDK_ERROR_NONE.
		if (json.has("code")) {
			int code = json.getInt("code");
			errorcode = String.valueOf(code);
			if (0 == code) {
				onSuccess(json);
				returnValue = true;
			} else {
				errorMsg = Errors.instance().getError(code);
				onFail();
			}
		} else {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			onSuccess(json);
			returnValue = true;
		}
		return returnValue;
	}

	protected void onSuccess(JSONObject json) throws JSONException {
	}

	public void fail(String error) {
		errorcode = error;
		onFail();
	}

	protected void onFail() {
	}

	public void onProgress(int percent) {
	}

	public void timeout() {
		errorcode = SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT;
		errorMsg = Errors.instance().getError(errorcode);
		onTimeout();
	}

	protected void onTimeout() {
	}

	protected void timeout(int code) {
		errorcode = String.valueOf(code);
		errorMsg = Errors.instance().getError(errorcode);
		onTimeout();
	}

	public String getMethod() {
		return method;
	}

	public boolean isNeedLogin() {
		return needLogin;
	}

	public boolean isExsitNoDown() {
		return exsitNoDown;
	}

	public String getPath() {
		return path;
	}

	public int getSave() {
		return save;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String filename) {
		fileName = filename;
	}

	public String getError() {
		return errorMsg;
	}

	public void setError(String error) {
		errorMsg = error;
	}

	public int getCallCode() {
		return callCode;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}
	
	public boolean isLocale() {
		return isLocale;
	}

}
