/*
 * Fetches a device's share code with a GET to "/share/{did}" and renders it as a 2D-code bitmap
 * through CodeUtil. It hands one DeviceShareCode to the listener under GET_DEVICE_SHARE_CODE. The
 * same object is passed on success and failure: on failure it still holds the device id, and
 * possibly the code text with no bitmap.
 */
package com.ralvitra.sdk.request.device;

import android.graphics.Bitmap;

import com.google.zxing.WriterException;
import com.ralvitra.sdk.domain.DeviceShareCode;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.CodeUtil;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCodeRequest extends BaseRequest
{
    private DeviceShareCode mDeviceShareCode = new DeviceShareCode();

    public ShareCodeRequest(String did)
    {
        method = "GET";
        url = "/share/" + did;
        mDeviceShareCode.setDeviceId(did);
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException
    {
        
        // Success needs three things: an "sk" key, a non-null value, and a bitmap built from it.
        // If any one is missing, the code falls through to the server response error below.
        if(null != json && json.has("sk"))
        {
            String sk = json.getString("sk");
            if(null != sk)
            {
                // The code text is stored before rendering, so a failed render still leaves it in
                // the object the listener receives.
                mDeviceShareCode.setDeviceShareCode(sk);
                Bitmap bitmap = null;
                try
                {
                    bitmap = CodeUtil.create2DCode(sk);
                }
                catch (WriterException e)
                {
                    // A WriterException is only printed. bitmap stays null and the failure is
                    // reported as a server response error, not as a separate rendering error.
                    e.printStackTrace();
                }
                if(null != bitmap)
                {
                    mDeviceShareCode.setDeviceShareCodeBitmap(bitmap);
                    sendResult(true);
                    return;
                }
            }
        }
        errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
        sendResult(false);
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
        Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_SHARE_CODE, retResult, mDeviceShareCode);
    }
}
