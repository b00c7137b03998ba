/*
 * Fetches version info for all devices with GET /devices/version and delivers it as one
 * DevicesModuleVersionInfo under QUERY_ALL_MODULE_VERSION. onSuccess walks the "data" array and
 * adds one ModuleVersionInfo per entry, then one per element of that entry's optional "devs"
 * array, so parents and their devices end up in a single flat collection. Failure, timeout and a
 * reply without "data" report the same collection object, which only onSuccess fills.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.DevicesModuleVersionInfo;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VersionsRequest extends BaseRequest {
    public static final String TAG = VersionsRequest.class.getSimpleName();

    /**
     * Created once per request and starts empty; a request that fails before any entry is parsed
     * hands it to the listener with nothing in it.
     */
    private DevicesModuleVersionInfo mVersionsInfo = new DevicesModuleVersionInfo();

    public VersionsRequest() {
        method = "GET";
        url = "/devices/version";
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        if (!json.has("data")) {
            Log.e(TAG, "版本数据返回异常.");
            errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
            sendResult(false);
        }
        else {
            JSONArray array = json.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                ModuleVersionInfo updateInfo = new ModuleVersionInfo();
                updateInfo.initFromJson(object);
                mVersionsInfo.addModuleVersion(updateInfo);
                // Nested devices are appended right after their parent entry. Example: data [{A,
                // devs:[B,C]}, {D}] yields the order A, B, C, D.
                if (object.has("devs")) {
                    JSONArray items = object.getJSONArray("devs");
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject item = items.getJSONObject(j);
                        ModuleVersionInfo itemUpdateInfo = new ModuleVersionInfo();
                        itemUpdateInfo.initFromJson(item);
                        mVersionsInfo.addModuleVersion(itemUpdateInfo);
                    }
                }
            }
            // An empty "data" array still counts as success and delivers an empty collection.
            sendResult(true);
        }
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
        Global.instance().callSdkListener(SdkListenerContant.QUERY_ALL_MODULE_VERSION, retResult, mVersionsInfo);
    }

}
