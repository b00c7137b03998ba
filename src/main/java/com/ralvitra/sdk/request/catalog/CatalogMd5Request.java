/*
 * Checks whether the locally stored catalog archive is current by comparing the server's MD5 for
 * the catalog id with the MD5 of the local "<cid>.zip" file. When they match, the local archive
 * goes through ProductCatalog.checkAndUnzip and its categories are reported under
 * DOWNLOAD_PRODUCT_CATALOG. When they differ, the download is handed to
 * RequestManager.getCategoryZip and this request reports nothing itself. A missing "md5", a
 * failure or a timeout reports failure with a null payload.
 */
package com.ralvitra.sdk.request.catalog;

import com.ralvitra.sdk.domain.Category;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.service.RequestManager;
import com.ralvitra.sdk.util.FileUtil;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.ProductCatalog;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class CatalogMd5Request extends BaseRequest{
    public static final String TAG = CatalogMd5Request.class.getSimpleName();
	private Category mCategorys = null;
    /**
     * Kept so onSuccess can find the local archive and start the download for the same id.
     */
    private String cid;

    public CatalogMd5Request(String cid) {
        this.cid = cid;
        method = "GET";
		needLogin = false;
        url = "/catalog/" + cid + "/zip/md5";
	}
	
	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
        if (!json.has("md5")) {
            Log.e(TAG, "请求产品分类压缩包md5返回结果异常.");
            errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
            sendResult(false);
        } else {
			String md5 = json.getString("md5");
            // For cid "12" the local file checked is "12.zip".
            String localMd5 = Util.md5(FileUtil.getSdcardFile("", cid + ".zip"));
            // Plain case-sensitive string comparison, so both MD5 strings must use the same hex
            // letter case to count as equal.
            if (md5.equals(localMd5)) {
                Log.i(TAG, "本地产品分类包文件已经是最新版本.");
				ProductCatalog.instance().checkAndUnzip();
				mCategorys = ProductCatalog.instance().getCategorys();
				sendResult(true);
            } else {
                Log.i(TAG, "产品分类文件有更新，需要下载.");
                // No sendResult on this branch: the listener is not called by this request when a
                // download is started.
                RequestManager.getCategoryZip(cid);
			}
		}
	}

	@Override
	protected void onFail() {
        Log.e(TAG, "产品分类包Md5请求失败 - " + errorcode);
        sendResult(false);
	}

	@Override
	protected void onTimeout() {
        Log.e(TAG, "产品分类包Md5请求失败 - " + errorcode);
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
