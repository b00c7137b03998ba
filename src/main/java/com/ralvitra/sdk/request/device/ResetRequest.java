/*
 * Sends a POST to "/reset/{did}" with a pin and a timestamp in the JSON body, and reports through
 * RESTORE_DEVICE_FACTORY keyed by the device id. The response body is ignored: reaching onSuccess
 * is enough for success, while failure and timeout report the inherited errorcode.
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

public class ResetRequest extends BaseRequest
{
    private String mDid;
    private String mPin;
    private String mTimestamp;

    public ResetRequest(String did, String pin, String timestamp)
    {
        mDid = did;
        mPin = pin;
        mTimestamp = timestamp;
        method = "POST";
        url = "/reset/" + did;
    }

    @Override
    public String getContent()
    {
        // pin and timestamp are sent exactly as passed to the constructor. Neither is checked
        // here, so a null is handed straight to Util.getJsonString.
        return Util.getJsonString(new String[]
        { "pin", "timestamp" }, new Object[]
        { mPin, mTimestamp });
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
     * The Result carries only the success flag and errorcode. The listener tells resets apart by
     * the device id passed alongside.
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
        Global.instance().callSdkListener(SdkListenerContant.RESTORE_DEVICE_FACTORY, retResult, mDid);
    }
}
