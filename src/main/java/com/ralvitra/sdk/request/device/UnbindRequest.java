/*
 * Unbinds a device by POST in one of two forms. One takes a device id, an UnbindType and a uid,
 * with URL "/unbind/{did}". The other removes a sub-device from a gateway, with URL
 * "/unbind/{pid}/{did}". getContent picks the body from the type, and the UnbindDeviceResult
 * filled in by the constructor goes to the listener under UNBIND_DEVICE on every outcome.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.UnbindDeviceResult;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class UnbindRequest extends BaseRequest
{
    private String mDeviceId = null;
    private String mPid = null;
    /**
     * Both constructors overwrite this default, so UNBIND is kept only when a caller passes it in
     * explicitly.
     */
    private RalvitraSDKConstant.UnbindType mType = RalvitraSDKConstant.UnbindType.UNBIND;
    private UnbindDeviceResult mUnbindResult = new UnbindDeviceResult();
    private String mUid;

    /**
     * @param did 设备ID
     * @param unbindType 解绑类型
     */
    public UnbindRequest(String did, RalvitraSDKConstant.UnbindType unbindType, String uid)
    {
        mDeviceId = did;
        mType = unbindType;
        mUid = uid;
        method = "POST";
        url = "/unbind/" + did;
        mUnbindResult.setDeviceId(did);
        mUnbindResult.setUnbindType(unbindType);
        // The result records the uid so the listener can tell which user the unbind was for.
        mUnbindResult.setUid(mUid);
    }

    /**
     * @param did 子设备ID
     * @param pid 父设备ID
     */
    public UnbindRequest(String did, String pid)
    {
        mDeviceId = did;
        mPid = pid;
        mType = RalvitraSDKConstant.UnbindType.GATE_WAY_UNBIND;
        method = "POST";
        url = "/unbind/" + pid + "/" + did;
        mUnbindResult.setDeviceId(did);
        // The gateway form records no uid on the result. The listener sees the sub-device id and
        // GATE_WAY_UNBIND only.
        mUnbindResult.setUnbindType(mType);
    }

    @Override
    public String getContent()
    {
        String ret = null;
        // Switching on an enum throws NullPointerException when mType is null, which happens if
        // the first constructor was given a null unbindType.
        switch (mType)
        {
            // HOST_UNBIND and HOST_UNBIND_CLIENT both send the same uid. The first sends it under
            // "host" and the second under "usr".
            case HOST_UNBIND:
                ret = Util.getJsonString(new String[]
                { "host" }, new Object[]
                { mUid });
                break;
            case HOST_UNBIND_CLIENT:
                ret = Util.getJsonString(new String[]
                { "usr" }, new Object[]
                { mUid });
                break;
            // The gateway form names both ids in the body even though they are already in the URL.
            case GATE_WAY_UNBIND:
                ret = Util.getJsonString(new String[]
                { "deviceId", "gatewayId" }, new Object[]
                { mDeviceId, mPid });
                break;
            // Any other type, including plain UNBIND, leaves the body null.
            default:
                break;
        }

        return ret;
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException
    {
        sendResult(true);
    }

    @Override
    protected void onFail()
    {
        sendResult(false);
    }

    @Override
    protected void onTimeout()
    {
        sendResult(false);
    }

    private void sendResult(boolean success)
    {
        Result retResult = new Result();
        if(success)
        {
            errorcode = SDKErrorCode.SDK_ERROR_NONE;
            retResult.setSuccess(Result.SUCCESS);
        }
        retResult.setErrorCode(errorcode);
        Global.instance().callSdkListener(SdkListenerContant.UNBIND_DEVICE, retResult, mUnbindResult);
    }

}
