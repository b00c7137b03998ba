/*
 * Posts to "/transfer" a JSON body naming a device ("did") and a target ("to"), and reports
 * through TRANSFER_DEVICE_HOST. The callback carries only the Result, with neither id. Reaching
 * onSuccess counts as success whatever the response holds.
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

public class TransferRequest extends BaseRequest
{
    private String mDid;
    private String mTo;

    public TransferRequest(String did, String to)
    {
        mDid = did;
        mTo = to;
        method = "POST";
        url = "/transfer";
    }

    @Override
    public String getContent()
    {
        // Both values are sent as given. A null did or to is passed straight to Util.getJsonString
        // without a check here.
        return Util.getJsonString(new String[]
        { "did", "to" }, new Object[]
        { mDid, mTo });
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
        Global.instance().callSdkListener(SdkListenerContant.TRANSFER_DEVICE_HOST, retResult);
    }
}
