/*
 * Queries the server for one device's versions with GET /device/version/{did} and reports each
 * result to the SDK listener under GET_DEVICE_MODULE_VERSION. On success, onSuccess parses the
 * optional "device" and "module" sections into separate ModuleVersionInfo objects, each tagged
 * with an otaType. Failures, timeouts and malformed replies all report the placeholder object
 * built in the constructor. Every report goes through sendResult, which turns the shared errorcode
 * into a Result.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionRequest extends BaseRequest {
    public static final String TAG = VersionRequest.class.getSimpleName();

    private String mDeviceId = null;
    /**
     * Carries only the device id, so a listener that receives a failure still knows which device
     * it concerned.
     */
    private ModuleVersionInfo mUpdateInfoForFail = null;
    private ModuleVersionInfo mModuleUpdateInfo = null;
    private ModuleVersionInfo mDeviceUpdateInfo = null;

    public VersionRequest(String did) {
        method = "GET";
        url = "/device/version/" + did;
        mDeviceId = did;
        
        mUpdateInfoForFail = new ModuleVersionInfo(mDeviceId);
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        // A reply needs at least one of the two sections; with neither, it is reported as a server
        // response error.
        if (!json.has("device") && !json.has("module")) {
            Log.e(TAG, "查询版本信息，数据返回异常.");
            errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
            sendResult(false, mUpdateInfoForFail);
        }
        else {
            // The two sections are handled independently, so a reply holding both calls the
            // listener twice: first with the device info (otaType "1"), then with the module info
            // (otaType "0").
            if (json.has("device")) {
                JSONObject deviceJson = json.getJSONObject("device");
                // otaType is written into the JSON before parsing so that initFromJson reads it
                // along with the server's fields.
                deviceJson.put("otaType", "1");
                mDeviceUpdateInfo = new ModuleVersionInfo(mDeviceId);
                mDeviceUpdateInfo.initFromJson(deviceJson);
                sendResult(true, mDeviceUpdateInfo);
            }
            if (json.has("module")) {
                JSONObject deviceJson = json.getJSONObject("module");
                deviceJson.put("otaType", "0");
                mModuleUpdateInfo = new ModuleVersionInfo(mDeviceId);
                mModuleUpdateInfo.initFromJson(deviceJson);
                sendResult(true, mModuleUpdateInfo);
            }
        }
    }

    @Override
    protected void onFail() {
        sendResult(false, mUpdateInfoForFail);
    }

    @Override
    protected void onTimeout() {
        sendResult(false, mUpdateInfoForFail);
    }

    private void sendResult(boolean success, ModuleVersionInfo versionInfo) {
        Result retResult = new Result();
        if (success) {
            // errorcode is reset on success so that a code left by an earlier step does not reach
            // the listener; on failure setSuccess is not called and the Result carries whatever
            // errorcode was set.
            errorcode = SDKErrorCode.SDK_ERROR_NONE;
            retResult.setSuccess(Result.SUCCESS);
        }
        retResult.setErrorCode(errorcode);
        Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_MODULE_VERSION, retResult, versionInfo);
    }

}
