/*
 * Sends attribute writes to a device, directly or through a gateway, and turns replies carrying
 * attribute values into a ReceivedDeviceMessage for the RECEIVE_DEVICE_MESSAGE listener.
 * setAidAndValue fills mAidStatusList, which getJson serializes as an "as" object and getJsonOld
 * as a single dvid/value pair. On a reply, onSuccess rewrites old-protocol "values" arrays into
 * the "as" form and rebuilds that same list from the reply, so the list used for sending is
 * overwritten by received values. onFail and timeout report errors to the same listener.
 */
package com.ralvitra.sdk.message.device;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.AidStatus;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.service.DeviceManager;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKDevice;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostMessage extends BusinessMessage {
    private static final String TAG = PostMessage.class.getSimpleName();

    private String deviceId = null;
    private ReceivedDeviceMessage mReceivedResult = new ReceivedDeviceMessage();
    private List<AidStatus> mAidStatusList = new ArrayList<AidStatus>();
    /**
     * Copied into every received result; starts as true and changes only through setIsRespMsg.
     */
    private boolean mIsRespMsg = true;
    private String aidStr = null;
    private String valueStr = null;

    public PostMessage(String dvid) {
        // The message id combines Global.nid() with a random value from 0 to 99.
        mid = Global.nid() + (int) (Math.random() * 100);
        this.deviceId = dvid;
        cmd = "opt";
        to = dvid;
        mReceivedResult.setDeviceId(deviceId);
    }

    /**
     * Gateway form: the message is addressed to the gateway and the device id travels as sid,
     * while the deviceId field stays null until a reply sets it.
     */
    public PostMessage(String dvid, String gatewayId) {
        mid = Global.nid() + (int) (Math.random() * 100);
        cmd = "opt";
        to = gatewayId;
        sid = dvid;
        mReceivedResult.setDeviceId(dvid);
    }

    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        Result retResult = new Result();
        errorMsg = null;
        errorcode = SDKErrorCode.SDK_ERROR_NONE;

        try {
            // The sender defaults to from, but an sid in the reply takes precedence, which
            // identifies a device behind a gateway.
            deviceId = from;
            if (json.has("sid")) {
                deviceId = json.getString("sid");
            }
            if (deviceId != null) {
                mReceivedResult.setDeviceId(deviceId);
            }
            mReceivedResult.setIsRespMsg(mIsRespMsg);

            SDKDevice sdkDevice = DeviceManager.getInstance().getDevice(deviceId);
            // An unknown device gives a general error, yet the listener is still called from the
            // finally block.
            if (sdkDevice == null) {
                errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
            } else {
                // 旧版协议,数据转换
                if ((SDKDevice.PROTOCOL_1_0.equals(sdkDevice.getProtocol()) && !isWan)) { // WAN直接返回新格式
                    // For example values [{"dvid":"1","value":"on"}] becomes as {"1":"on"}, so the
                    // parsing below handles only the "as" form.
                    if (json.has("values")) {
                        JSONObject as = new JSONObject();
                        JSONArray array = json.getJSONArray("values");
                        int size = array.length();
                        for (int i = 0; i < size; i++) {
                            // A non-object entry throws ClassCastException, which the generic
                            // handler below turns into an operation exception code.
                            JSONObject dvidPair = (JSONObject) array.get(i);
                            String dvid = dvidPair.getString("dvid");
                            String value = dvidPair.getString("value");
                            as.put(dvid, value);
                        }
                        json.remove("values");
                        json.put("as", as);
                    }
                }

                if (json.has("as")) {
                    JSONObject attributes = json.getJSONObject("as");
                    // Clearing first makes the list hold only this reply's attributes, replacing
                    // any values set for sending.
                    mAidStatusList.clear();
                    Iterator<String> it = attributes.keys();
                    while (it.hasNext()) {
                        String aid = it.next();
                        String value = attributes.getString(aid);
                        AidStatus aidStatus = new AidStatus();
                        aidStatus.setAid(aid);
                        aidStatus.setValue(value);
                        mAidStatusList.add(aidStatus);
                    }

                    if (isWan()) {
                        mReceivedResult.setDataSender(RalvitraSDKConstant.DataSender.SERVER);
                    } else {
                        mReceivedResult.setDataSender(RalvitraSDKConstant.DataSender.DEVICE);
                    }

                    mReceivedResult.setAidStatusList(mAidStatusList);
                    retResult.setSuccess(Result.SUCCESS);
                } else {
                    // Without "as" the result keeps error code NONE but success stays unset, and
                    // the sender and attribute list are cleared.
                    mReceivedResult.setDataSender(null);
                    mReceivedResult.setAidStatusList(null);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "post消息异常：" + e.getMessage(), true);
            e.printStackTrace();
            errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
        } finally {
            retResult.setErrorCode(errorcode);
            Log.d(TAG, "device id=" + mReceivedResult.getDeviceId(), true);
            Global.instance().callSdkListener(SdkListenerContant.RECEIVE_DEVICE_MESSAGE, retResult, mReceivedResult);
        }
    }

    @Override
    protected void onFail() {
        Result retResult = new Result();
        errorMsg = null;
        errorcode = SDKErrorCode.SDK_ERROR_GENERAL;
        retResult.setErrorCode(errorcode);
        Global.instance().callSdkListener(SdkListenerContant.RECEIVE_DEVICE_MESSAGE, retResult, mReceivedResult);
    }

    @Override
    public void timeout() {
        // The base timeout runs first, then the timeout is reported with whatever device id the
        // result holds.
        super.timeout();

        Result retResult = new Result();
        retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
        Log.d(TAG, "device id=" + mReceivedResult.getDeviceId(), true);
        Global.instance().callSdkListener(SdkListenerContant.RECEIVE_DEVICE_MESSAGE, retResult, mReceivedResult);
    }

    @Override
    public String getJson() {
        try {
            JSONObject obj = new JSONObject();
            // Duplicate aids collapse to the last value, since a JSONObject holds each key once.
            for (int i = 0; i < mAidStatusList.size(); i++) {
                obj.put(mAidStatusList.get(i).getAid(), mAidStatusList.get(i).getValue());
            }
            return Util.getJsonString(new String[] {
                    "to", "sid", "cmd", "mid", "as" }, new Object[] {
                    to, sid, cmd, mid, obj });
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when building the JSON throws.
        return null;
    }

    @Override
    public String getJsonOld() {
        // The old format carries one attribute: with aids [a, b] only a and its value are sent.
        if (!mAidStatusList.isEmpty()) {
            return Util.getJsonString(new String[] {
                    "to", "cmd", "mid", "dvid", "value" }, new Object[] {
                    to, cmd, mid, mAidStatusList.get(0).getAid(), mAidStatusList.get(0).getValue() });
        } else {
            return null;
        }

    }

    public void setAidAndValue(String[] aidData, String[] valueData) {
        // Null arrays or arrays of different lengths are ignored, leaving the previous list and
        // strings in place.
        if (aidData != null && valueData != null && aidData.length == valueData.length) {
            mAidStatusList.clear();
            for (int i = 0; i < aidData.length; i++) {
                AidStatus aidStatus = new AidStatus();
                aidStatus.setAid(aidData[i]);
                aidStatus.setValue(valueData[i]);
                mAidStatusList.add(aidStatus);
            }

            // Readable forms such as "[1, 2]" for the getters, built with Arrays.toString.
            aidStr = Arrays.toString(aidData);
            valueStr = Arrays.toString(valueData);
        }
    }

    public String getAidStr() {
        return aidStr;
    }

    public String getValueStr() {
        return valueStr;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setIsRespMsg(boolean isRespMsg) {
        mIsRespMsg = isRespMsg;
    }

    public boolean isRespMsg() {
        return mIsRespMsg;
    }

}
