/*
 * Requests the device-adding guide hierarchy for one catalog id and parses the response's "data"
 * value into a Category tree through ProductCatalog.readJson. The tree is reported under the same
 * DOWNLOAD_PRODUCT_CATALOG event the archive requests use. needLogin is not changed here, so the
 * base class setting applies.
 */
package com.ralvitra.sdk.request.catalog;

import com.ralvitra.sdk.domain.Category;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.ProductCatalog;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogListRequest extends BaseRequest{

	/**
	 * Created up front, so even failed results carry a non-null, unfilled Category rather than
	 * null.
	 */
	private Category mCategorys = new Category();
	
	public CatalogListRequest(String id) {
		method = "GET";
		url = "/catalog/" + id + "/list";
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		if (!json.has("data")) {
			Log.e(TAG, "设备添加引导层级列表中未返回数据.");
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		} else {
			// json.get passes the "data" value on as whatever JSON type it holds.
			ProductCatalog.instance().readJson(json.get("data"), mCategorys);
			sendResult(true);
		}
	}

	@Override
	protected void onFail() {
		Log.e(TAG, "获取设备添加引导层级列表失败." + errorcode);
		sendResult(false);
	}

	@Override
	protected void onTimeout() {
		Log.e(TAG, "获取设备添加引导层级列表超时");
		sendResult(false);
	}

	private void sendResult(boolean success) {
		Result retResult = new Result();
		if (success) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.DOWNLOAD_PRODUCT_CATALOG, retResult, mCategorys);
	}
}
