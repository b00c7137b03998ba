/*
 * Updates a timer task with a PUT to Constant.SERVER_API_V2_0 + "/app/timertask/{taskId}". The
 * JSON body is built from a DeviceTimerTaskParam, and the outcome is reported under
 * MODIFY_DEVICE_TIMER_TASK, keyed by the task id. Bad input is reported at once as
 * SDK_ERROR_PARAM_ERROR: from the constructor for a null param, and from getContent for missing
 * opt-action fields. getContent clears mRequestParam on its early failures, so later getUrl and
 * getContent calls return null. Network outcomes pass through onSuccess, onFail and onTimeout into
 * the same sendResult.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DeviceTimerTaskParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyDeviceTimerTaskRequest extends BaseRequest {
	protected static final String TAG = ModifyDeviceTimerTaskRequest.class
			.getSimpleName();

	private DeviceTimerTaskParam mRequestParam;

	private String mTaskId;

	public ModifyDeviceTimerTaskRequest(String taskId,
			DeviceTimerTaskParam param) {
		// A null param is reported from inside the constructor. method, mTaskId and mRequestParam
		// stay unset, so getUrl and getContent both yield null.
		if (null == param) {
			Log.e(TAG, "param null.");
			errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			sendResult(false);
		} else {
			method = "PUT";
			mTaskId = taskId;
			mRequestParam = param;
		}
	}

	@Override
	protected void onSuccess(JSONObject json) {
		sendResult(true);
	}

	@Override
	public String getUrl() {
		String url = null;
		// The URL is null whenever mRequestParam is null, either because it was never set or
		// because getContent cleared it after a parameter error.
		if (null != mRequestParam) {
			url = Constant.SERVER_API_V2_0 + "/app/timertask/" + mTaskId;
		}
		return url;
	}

	@Override
	public String getContent() {
		String content = null;
		if (null != mRequestParam) {
			JSONObject actionJsonObj = null;
			RalvitraSDKConstant.DeviceTimeTaskActionType actionType = mRequestParam
					.getActionType();
			// The OPT action packs device id, aid and value into a nested command object, so all
			// three must be non-null. The other action types skip this and send no "action" key.
			if (RalvitraSDKConstant.DeviceTimeTaskActionType.OPT == actionType) {
				try {
					if (null == mRequestParam.getDeviceId()
							|| null == mRequestParam.getAid()
							|| null == mRequestParam.getValue()) {
						Log.e(TAG, "type opt, deviceId or aid or value null.");
						errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
						sendResult(false);
						// Clearing the param makes any later getContent return null at the outer
						// check without calling sendResult again. The error is therefore reported
						// once.
						mRequestParam = null;
						return content;
					}
					actionJsonObj = new JSONObject();
					actionJsonObj.put("cmd", "opt");
					actionJsonObj.put("to", mRequestParam.getDeviceId());
					actionJsonObj.put("dvid", mRequestParam.getAid());
					actionJsonObj.put("value", mRequestParam.getValue());
					// mid combines Global.nid() with a random integer from 0 to 99. For example,
					// Math.random() returning 0.537 gives 53.
					actionJsonObj.put("mid", Global.nid() + (int) (Math.random() * 100));
				} catch (JSONException e) {
					Log.e(TAG, "getContent error:" + e.getMessage());
					errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
					sendResult(false);
					mRequestParam = null;
					return content;
				}
			}

			Map<String, Object> paramMap = new HashMap<String, Object>();
			// enable is always written, 1 for true and 0 for false. The optional fields below are
			// added only when they are present.
			paramMap.put("enable", mRequestParam.isEnable() ? 1 : 0);
			if (null != mRequestParam.getNote()) {
				paramMap.put("note", mRequestParam.getNote());
			}
			if (null != mRequestParam.getDeviceId()) {
				paramMap.put("did", mRequestParam.getDeviceId());
			}
			if (null != mRequestParam.getAid()) {
				paramMap.put("dvid", mRequestParam.getAid());
			}
			if (null != mRequestParam.getValue()) {
				paramMap.put("value", mRequestParam.getValue());
			}
			if (null != mRequestParam.getType()) {
				paramMap.put("type", mRequestParam.getType().getType());
			}
			if(null != actionJsonObj){
				// The command object goes into the body as a JSON-encoded string value, not as a
				// nested object.
				paramMap.put("action", actionJsonObj.toString());
			}
			// A negative period or time leaves that key out of the body. A value of 0 is still
			// sent.
			if (mRequestParam.getPeriod() >= 0) {
				paramMap.put("period", mRequestParam.getPeriod());
			}
			if (mRequestParam.getTime() >= 0) {
				paramMap.put("time", mRequestParam.getTime());
			}

			String[] keys = null;
			Object[] values = null;
			// Copies the map into the parallel key and value arrays that Util.getJsonString takes,
			// matched by index. HashMap iteration order decides the key order.
			if(!paramMap.isEmpty()){
				keys = new String[paramMap.size()];
				values = new Object[paramMap.size()];

				int index = 0;
				Set<Entry<String, Object>> paramSet = paramMap.entrySet();
				for (Entry<String, Object> entry : paramSet) {
					keys[index] = entry.getKey();
					values[index] = entry.getValue();
					index++;
				}
			}

			// No collected fields counts as a parameter error. It is reported through the listener
			// and getContent returns null.
			if(null != keys && null != values){
				content = Util.getJsonString(keys, values);
			}else{
				Log.e(TAG, "getContent not changed param");
				errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
				sendResult(false);
			}
		}
		return content;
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
