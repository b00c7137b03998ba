/*
 * Sends a delDev request for one device and reports the outcome as an UNBIND result through the
 * UNBIND_DEVICE listener. getJson builds the request from mid, to and did; handle delegates
 * parsing to BusinessMessage.handle and then reports, and timeout reports a timeout carrying the
 * same device details. did must be set before either, because both copy it into the result.
 */
package com.ralvitra.sdk.message.device;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.UnbindDeviceResult;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteDeviceMessage extends BusinessMessage {
    private static final String TAG = DeleteDeviceMessage.class.getSimpleName();
    protected String did = null;
    /**
     * One result object is reused by handle and timeout, each refilling device id, unbind type and
     * a null uid.
     */
    private UnbindDeviceResult mUnbindResult = new UnbindDeviceResult();

    @Override
    public String getJson() {
        return Util.getJsonString(new String[] {
                "cmd", "mid", "to", "did" }, new Object[] {
                "delDev", mid, to, did });
    }

    @Override
    public boolean handle(JSONObject json) throws JSONException {
        boolean retValue = false;

        Result retResult = new Result();
        mUnbindResult.setDeviceId(did);
        mUnbindResult.setUnbindType(RalvitraSDKConstant.UnbindType.UNBIND);
        mUnbindResult.setUid(null);
        try {
            retValue = super.handle(json);
            // success is filled by super.handle; only the value 1 marks the Result successful.
            if (success == 1) {
                retResult.setSuccess(Result.SUCCESS);
            }
        } catch (JSONException e) {
            Log.e(TAG, "删除设备异常：" + e.getMessage(), true);
            e.printStackTrace();
            // A parse exception becomes an operation exception code and is not rethrown.
            errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
        } finally {
            // Running in finally means the listener fires exactly once per handle call, whether
            // parsing succeeded or threw.
            retResult.setErrorCode(errorcode);
            Global.instance().callSdkListener(SdkListenerContant.UNBIND_DEVICE, retResult, mUnbindResult);
        }
        return retValue;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    @Override
    public void timeout() {
        Result retResult = new Result();
        retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
        mUnbindResult.setDeviceId(did);
        mUnbindResult.setUnbindType(RalvitraSDKConstant.UnbindType.UNBIND);
        mUnbindResult.setUid(null);
        Global.instance().callSdkListener(SdkListenerContant.UNBIND_DEVICE, retResult, mUnbindResult);
    }

}
