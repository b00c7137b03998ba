/*
 * Posts a device ordering to "/device/sort". The body is a flat JSON object that maps each key of
 * the supplied map to its integer value. The outcome is reported through REORDER_DEVICE with no
 * extra data beyond the Result.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 排序请求
 * 
 */
public class SortRequest extends BaseRequest
{
    private JSONObject mOrderInfo = new JSONObject();

    public SortRequest(Map<String, Integer> deviceOrderMap)
    {
        // A null map still sends the empty body "{}". An entry that JSONObject.put rejects is
        // logged and skipped while the rest are kept. For example, {"a":1,"b":2} becomes
        // {"a":1,"b":2}.
        if (null != deviceOrderMap)
        {
            Set<Entry<String, Integer>> deviceOrderSet = deviceOrderMap.entrySet();
            for (Entry<String, Integer> deviceOrderEntry : deviceOrderSet)
            {
                try
                {
                    mOrderInfo.put(deviceOrderEntry.getKey(), deviceOrderEntry.getValue());
                }
                catch (JSONException e)
                {
                    Log.e(TAG, "初始化异常：" + e.getMessage(), true);
                    e.printStackTrace();
                }
            }
        }
        method = "POST";
        url = "/device/sort";

    }

    @Override
    public String getContent()
    {
        // JSONObject keeps no insertion order, so order carries no meaning in the body. Only the
        // integer values express the sort.
        return mOrderInfo.toString();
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
        if (success)
        {
            errorcode = SDKErrorCode.SDK_ERROR_NONE;
            retResult.setSuccess(Result.SUCCESS);
        }
        retResult.setErrorCode(errorcode);
        // No device ids go to the listener, so a caller with several sorts in flight cannot tell
        // their results apart from this callback.
        Global.instance().callSdkListener(SdkListenerContant.REORDER_DEVICE, retResult);
    }
}
