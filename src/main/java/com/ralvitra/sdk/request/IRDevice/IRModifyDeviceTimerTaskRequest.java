/*
 * Updates an existing timer task with a PUT to /app/timertask/{taskId}, building the JSON body
 * from an IRDeviceTimerTaskParam. For an OPT action, getContent builds a command object, first
 * converting the remote id and value through IRDeviceGlobal when the device status calls for it,
 * then copies only the fields that are set into the body. A null param, missing OPT fields or a
 * JSON error report failure through sendResult and clear mRequestParam, so getUrl and getContent
 * then return null. Every result reaches the MODIFY_DEVICE_TIMER_TASK listener with the task id.
 */
package com.ralvitra.sdk.request.IRDevice;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.IRDeviceTimerTaskParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.IRDeviceGlobal;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IRModifyDeviceTimerTaskRequest extends BaseRequest {
	protected static final String TAG = IRModifyDeviceTimerTaskRequest.class.getSimpleName();
	
	private IRDeviceTimerTaskParam mRequestParam;
	private String mTaskId;
	
	/**
	 * With a null param the failure is reported from the constructor itself; method and mTaskId
	 * stay unset, so the listener receives a null task id.
	 */
	public IRModifyDeviceTimerTaskRequest(String taskId, IRDeviceTimerTaskParam param) {
		if (null == param) {
			Log.e(TAG, "param null.");
			errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			sendResult(false);
			return;
		}
		
		method = "PUT";
		mTaskId = taskId;
		mRequestParam = param;
	}
	
	@Override
	protected void onSuccess(JSONObject json) {
		sendResult(true);
	}

	@Override
	public String getUrl() {
		// A rejected or cleared param makes the URL null.
		if (null == mRequestParam) {
			return null;
		}
		return Constant.SERVER_API_V2_0 + "/app/timertask/" + mTaskId;
	}
	
	@Override
	public String getContent() {
		if (null == mRequestParam) {
			return null;
		}
		
		JSONObject actionJsonObj = null;
		String sendRemoteId = null;
		String sendValue = null;
		// Only OPT builds an action object; for other action types sendRemoteId and sendValue stay
		// null.
		RalvitraSDKConstant.DeviceTimeTaskActionType actionType = mRequestParam.getActionType();
		if (RalvitraSDKConstant.DeviceTimeTaskActionType.OPT == actionType) {
			try {
				if (null == mRequestParam.getDeviceId() 
						|| null == mRequestParam.getAid()
						|| null == mRequestParam.getValue()) {
					Log.e(TAG, "type opt, deviceId or aid or value null.");
					errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
					sendResult(false);
					// Clearing the param makes any later getUrl or getContent call return null.
					mRequestParam = null;
					return null;
				}
				
				JSONObject deviceStatus = mRequestParam.getDeviceStatus();
				boolean needConvert = IRDeviceGlobal.needConvertCode(deviceStatus);
				// When conversion is needed, the remote id becomes SEND_THIRD_OPT_CODE and the
				// value is re-encoded by getOptCodeStr from aid, value and device status.
				if (needConvert) {
					sendRemoteId = IRDeviceGlobal.IR_KTB_AID.SEND_THIRD_OPT_CODE.getAid();
					sendValue = IRDeviceGlobal.getOptCodeStr(mRequestParam.getAid(), mRequestParam.getValue(), deviceStatus, true);
				} else {
					sendRemoteId = mRequestParam.getAid();
					sendValue = mRequestParam.getValue();
				}
				
				actionJsonObj = new JSONObject();
				actionJsonObj.put("cmd", "opt");
				actionJsonObj.put("to", mRequestParam.getDeviceId());
				actionJsonObj.put("dvid", sendRemoteId);
				actionJsonObj.put("value", sendValue);
				// The message id combines Global.nid() with a random integer from 0 to 99.
				actionJsonObj.put("mid", Global.nid() + (int) (Math.random() * 100.0));
			} catch (JSONException e) {
				Log.e(TAG, "getContent error:" + e.getMessage());
				errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
	    		sendResult(false);
				mRequestParam = null;
				return null;
			}
		}
		
		Map<String, Object> paramMap = new HashMap<String, Object>();
		// enable is always sent, as 1 or 0.
		paramMap.put("enable", mRequestParam.isEnable() ? 1 : 0);
		if (null != mRequestParam.getNote()) {
			paramMap.put("note", mRequestParam.getNote());
		}
		if (null != mRequestParam.getDeviceId()) {
			paramMap.put("did", mRequestParam.getDeviceId());
		}
		if (null != mRequestParam.getAid()) {
			// Sends the remote id chosen in the OPT branch, not the raw aid.
			paramMap.put("dvid", sendRemoteId);
		}
		if (null != mRequestParam.getValue()) {
			paramMap.put("value", sendValue);
		}
		if (null != mRequestParam.getType()) {
			paramMap.put("type", mRequestParam.getType().getType());
		}
		if (null != actionJsonObj) {
			paramMap.put("action", actionJsonObj.toString());
		}
		// A negative period or time leaves that field out, while zero is still sent.
		if (mRequestParam.getPeriod() >= 0) {
			paramMap.put("period", mRequestParam.getPeriod());
		}
		if (mRequestParam.getTime() >= 0) {
			paramMap.put("time", mRequestParam.getTime());
		}
		String[] paramKeys = null;
		Object[] paramValues = null;
		if (!paramMap.isEmpty()) {
			paramKeys = new String[paramMap.size()];
			paramValues = new Object[paramMap.size()];
			int i = 0;
			// Keys and values are filled in the same pass so their indexes stay paired; HashMap
			// iteration order is arbitrary, so the body's key order is not fixed.
			for (Map.Entry<String, Object> entry : paramMap.entrySet()) {
				paramKeys[i] = entry.getKey();
				paramValues[i] = entry.getValue();
				i++;
			}
		}
		if (null == paramKeys || null == paramValues) {
			Log.e(TAG, "getContent not changed param");
			errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
    		sendResult(false);
			mRequestParam = null;
			return null;
		}
		return Util.getJsonString(paramKeys, paramValues);
	}

	@Override
	protected void onFail() {
		sendResult(false);
	}

	@Override
	protected void onTimeout() {
		sendResult(false);
	}
	
	private void sendResult(boolean success) {
		Result retResult = new Result();
    	if (success) {
    		errorcode = SDKErrorCode.SDK_ERROR_NONE;
    		retResult.setSuccess(Result.SUCCESS);
    	}
    	retResult.setErrorCode(errorcode);

    	Global.instance().callSdkListener(SdkListenerContant.MODIFY_DEVICE_TIMER_TASK, retResult, mTaskId);
	}
}
