/*
 * Checks whether the locally stored error-code file is current by fetching its md5 from GET
 * /error/{appId}/{locale}/md5 without login. If the server value matches the md5 of the local
 * file's content, the local file is loaded. Otherwise RequestManager is asked to fetch the file
 * for the same appId. Failures are only logged.
 */
package com.ralvitra.sdk.request.tools;

import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.service.RequestManager;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.FileUtil;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorCodeMd5Request extends BaseRequest {
	public static final String TAG = ErrorCodeMd5Request.class.getSimpleName();
	/**
	 * Kept only to request the file again under the same app id when the md5 differs.
	 */
	private String appId;
	
	public ErrorCodeMd5Request(String appId) {
		method = "GET";
		url = "/error/" + appId + "/" + Global.instance().getLocale().toString() + "/md5";
		needLogin = false;
		this.appId = appId;
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		if (!json.has("md5")) {
			Log.e(TAG, "请求错误码md5返回结果异常.");
		}
		else {
			String md5 = json.getString("md5");
			// The md5 is computed over this stored text and compared to the server's string with
			// equals, so any difference, including letter case, triggers a download.
			String oldErrorFileMd5 = FileUtil.readSdcardFileContent("", Constant.ERROR_FILE_NAME);
			String localMd5 = Util.md5(oldErrorFileMd5, 32);
			if (md5.equals(localMd5)) {
				Log.i(TAG, "本地错误码文件已经是最新版本.");
				Errors.instance().readErrors();
			}
			else {
				Log.i(TAG, "错误码文件有更新，需要下载.");
				RequestManager.getErrorCodeFile(appId);
			}
		}
	}

	@Override
	protected void onFail() {
		Log.e(TAG, "错误码文件Md5请求失败 - " + errorcode);
	}

	@Override
	protected void onTimeout() {
		Log.e(TAG, "错误码文件Md5请求失败 - " + errorcode);
	}

}
