/*
 * Binds a shared device with a GET to "/bind/{sk}" and reports through BIND_DEVICE, using the
 * share code itself as the key. Reaching onSuccess means success and the response body is not
 * read.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareRequest extends BaseRequest
{
    private String mSk;

    public ShareRequest(String sk)
    {
        method = "GET";
        url = "/bind/" + sk;
        mSk = sk;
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
     * The listener receives the share code, not a device id, since no device id is known to this
     * request.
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
        Global.instance().callSdkListener(SdkListenerContant.BIND_DEVICE, retResult, mSk);
    }

}
