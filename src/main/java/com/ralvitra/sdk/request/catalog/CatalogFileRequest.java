/*
 * Fetches the product catalog archive for one catalog id with a GET that skips login. When the
 * response names a saved file, it unpacks and loads the archive through the shared ProductCatalog.
 * It then reports the loaded categories to the SDK listener under DOWNLOAD_PRODUCT_CATALOG. A
 * response without "fileName", a failure and a timeout each report a failed Result instead.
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

public class CatalogFileRequest extends BaseRequest{
    public static final String TAG = CatalogFileRequest.class.getSimpleName();

    /**
     * Stays null until a successful load, so failed results reach the listener with a null
     * payload.
     */
    private Category mCategorys = null;

    public CatalogFileRequest(String tid) {
        method = "GET";
		needLogin = false;
        url = "/catalog/" + tid + "/zip";
	}
	
	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
        if (!json.has("fileName")) {
            Log.e(TAG, "请求产品分类文件返回结果异常.");
            errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
            sendResult(false);
        } else {
            Log.i(TAG, "产品分类包下载成功.");
			// The archive is unpacked and loaded before the categories are read back from the same
			// singleton.
			ProductCatalog.instance().unzipAndLoad();
            mCategorys = ProductCatalog.instance().getCategorys();
            sendResult(true);
        }
	}

	@Override
	protected void onFail() {
        Log.e(TAG, "请求产品分类文件失败 - " + errorcode);
        sendResult(false);
	}

	@Override
	protected void onTimeout() {
        Log.e(TAG, "请求产品分类文件超时.");
        sendResult(false);
	}

    /**
     * Success replaces errorcode with SDK_ERROR_NONE and marks the Result successful; failure
     * passes on whatever errorcode was set earlier.
     */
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
