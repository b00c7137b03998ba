/*
 * Queries a device's current attribute status, directly or through a gateway, and reports a
 * DeviceStatus through the QUERY_DEVICE_STATUS listener. Both constructors mark the message for
 * resending. onSuccess normalizes old-protocol local replies, turning a values array into an "as"
 * object and comma-separated fids into a JSON array, before building the status; onFail and
 * timeout report errors to the same listener with whatever status was last built.
 */
package com.ralvitra.sdk.message.device;

import android.text.TextUtils;

import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.service.DeviceManager;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKDevice;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONArray;
import org.json.JSONObject;

public class QueryDeviceMessage extends BusinessMessage {
    private static final String TAG = QueryDeviceMessage.class.getSimpleName();

    private String mDeviceId = null;
    /**
     * Remains null until a reply with "as" arrives, so failure and timeout reports before that
     * carry null.
     */
    private DeviceStatus mDeviceStatus;

    public QueryDeviceMessage(String dvid) {
        super();
        cmd = "query";
        needResend = true;
        mDeviceId = dvid;
        to = dvid;
    }

    public QueryDeviceMessage(String dvid, String gatewayId) {
        super();
        cmd = "query";
        needResend = true;
        mDeviceId = dvid;
        // In the gateway form the message goes to the gateway with the device id as sid, but the
        // status lookup still uses mDeviceId.
        to = gatewayId;
        sid = dvid;
    }

    @Override
    protected void onSuccess(JSONObject json) {
        Result retResult = new Result();
        errorcode = SDKErrorCode.SDK_ERROR_NONE;

        // Lookup uses the requested id, not any from or sid found in the reply.
        SDKDevice sdkDevice = DeviceManager.getInstance().getDevice(mDeviceId);
        if (sdkDevice == null) {
            errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
        } else {
            Log.d(TAG, "onSuccess protocol:" + sdkDevice.getProtocol());
            Log.d(TAG, "isWan:" + isWan);
            // 旧版协议,数据转换
            if ((SDKDevice.PROTOCOL_1_0.equals(sdkDevice.getProtocol()) && !isWan)) { // WAN直接返回新格式
                if (json.has("values")) {
                    JSONObject as = new JSONObject();
                    JSONArray array = json.optJSONArray("values");
                    // optJSONArray gives null when values is not an array, for example a plain
                    // string.
                    if (array == null) {
                        errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
                    } else {
                        try {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject dvidPair = (JSONObject) array.get(i);
                                String dvid = dvidPair.getString("dvid");
                                String value = dvidPair.getString("value");
                                as.put(dvid, value);
                            }
                            json.remove("values");
                            json.put("as", as);
                            Log.d(TAG, "json after confer:" + json);
                        } catch (Exception e) {
                            Log.e(TAG, "device values confer error:" + e.getMessage());
                            errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
                        }
                    }
                }

                try {
                    // 旧版协议 把逗号分隔的fids转换成json数组
                    String fids = json.optString("fids");
                    if (!TextUtils.isEmpty(fids)) {
                        // For example "1,2,3" becomes [1,2,3]; items are inserted unquoted, so ids
                        // that are not valid JSON values fail to parse, the original string stays
                        // and the error is only logged.
                        String[] fidsArray = fids.split(",");
                        StringBuilder jsonArrayStr = new StringBuilder();
                        jsonArrayStr.append("[");
                        for (int i = 0; i < fidsArray.length; i++) {
                            jsonArrayStr.append(fidsArray[i]);
                            if (i < fidsArray.length - 1) {
                                jsonArrayStr.append(",");
                            }
                        }
                        jsonArrayStr.append("]");
                        JSONArray fidsJsonArray = new JSONArray(jsonArrayStr.toString());
                        json.put("fids", fidsJsonArray);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "device fids confer error:" + e.getMessage());
                }
            }

            // Success requires an "as" key after conversion, whatever codes the conversion steps
            // set.
            if (!json.has("as")) {
                errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
            } else {
                mDeviceStatus = new DeviceStatus(mDeviceId, json);
                retResult.setSuccess(Result.SUCCESS);
            }
        }
        retResult.setErrorCode(errorcode);
        Global.instance().callSdkListener(SdkListenerContant.QUERY_DEVICE_STATUS, retResult, mDeviceStatus);
    }

    @Override
    protected void onFail() {
        Result retResult = new Result();
        // Reports errorcode as last set elsewhere; it is not reset here.
        retResult.setErrorCode(errorcode);
        Global.instance().callSdkListener(SdkListenerContant.QUERY_DEVICE_STATUS, retResult, mDeviceStatus);
    }

    @Override
    public void timeout() {
        // The timeout is reported and the base timeout run only while sendCount is below 1;
        // otherwise this call does nothing.
        if (sendCount < 1) {
            super.timeout();
            Result retResult = new Result();
            retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
            Global.instance().callSdkListener(SdkListenerContant.QUERY_DEVICE_STATUS, retResult, mDeviceStatus);
        }
    }
}
