/*
 * Builds a PUT to "/device/{id}" that renames a device, optionally sending a sid too, and reports
 * the outcome to the SDK listener under MODIFY_DEVICE_NAME, keyed by the device id. The success,
 * failure and timeout hooks all end in sendResult, which turns the inherited errorcode into a
 * Result.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDeviceRequest extends BaseRequest
{
    private String mDid;
    private String mName;
    private String mSid;

    public ModifyDeviceRequest(String did, String name)
    {
        mDid = did;
        mName = name;
        method = "PUT";
        url = "/device/" + did;
    }

    /**
     * The first argument serves as the device id in both the URL and the listener callback, just
     * as did does in the other constructor.
     */
    public ModifyDeviceRequest(String pid, String sid, String name)
    {
        mDid = pid;
        mName = name;
        mSid = sid;
        method = "PUT";
        url = "/device/" + pid;
    }

    @Override
    public String getContent()
    {
        // With the two-argument constructor mSid stays null, so the body always holds both keys
        // and the sid value is null.
        return Util.getJsonString(new String[]
        { "name", "sid" }, new Object[]
        { mName, mSid });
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

    /**
     * On success errorcode is overwritten with SDK_ERROR_NONE, so an earlier code never leaks into
     * a good result. On failure the success flag is left unset and whatever errorcode was already
     * set is reported.
     */
    private void sendResult(boolean success)
    {
        Result retResult = new Result();
        if(success)
        {
            errorcode = SDKErrorCode.SDK_ERROR_NONE;
            retResult.setSuccess(Result.SUCCESS);
        }
        retResult.setErrorCode(errorcode);
        Global.instance().callSdkListener(SdkListenerContant.MODIFY_DEVICE_NAME, retResult, mDid);
    }
}
