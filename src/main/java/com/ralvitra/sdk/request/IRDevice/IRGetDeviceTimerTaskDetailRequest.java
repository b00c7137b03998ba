/*
 * Fetches one timer task by id and delivers it as a DeviceTimerTask under
 * GET_DEVICE_TIMER_TASK_DETAIL. onSuccess reads the data object and unwraps tasks stored with the
 * third-party opt-code aid into the aid and value they carry. It then fills the task fields, using
 * defaults for missing keys.
 */
package com.ralvitra.sdk.request.IRDevice;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DeviceTimerTask;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.IRDeviceGlobal;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class IRGetDeviceTimerTaskDetailRequest extends BaseRequest {

	protected static final String TAG = IRGetDeviceTimerTaskDetailRequest.class
			.getSimpleName();
	/**
	 * Stays null when data is absent or not an object, and the listener then receives null.
	 */
	private DeviceTimerTask mTimerTask = null;
	private String mTaskId;

	public IRGetDeviceTimerTaskDetailRequest(String taskId) {
		method = "GET";
		mTaskId = taskId;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		if (json == null) {
			this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		} else if (json.has("data")) {
			JSONObject dataObj = json.optJSONObject("data");
			if (dataObj != null) {
				String aid = dataObj.optString("dvid");
				String value = dataObj.optString("value", null), taskId = dataObj
						.optString("taskId");
				// 万能遥控需要将测试码value转化为main code
				if (IRDeviceGlobal.IR_KTB_AID.SEND_THIRD_OPT_CODE.getAid()
						.equals(aid)) {
					if (value == null) {
						Log.e(TAG, "aid 28, value null taskId:" + taskId);
						this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
						sendResult(false);
						return;
					}
					// After the backslashes are removed, the first key of the value's "as" object
					// becomes the aid and that key's value becomes the value, so {"as":{"k":"v"}}
					// yields aid k and value v. Without an "as" object, the original aid and the
					// stripped value are kept.
					try {
						value = value.replaceAll("\\\\", "");
						JSONObject valueObj = new JSONObject(value), asObj = valueObj
								.optJSONObject("as");
						if (asObj != null) {
							Iterator<String> keys = asObj.keys();
							if (keys.hasNext()) {
								aid = keys.next();
								value = asObj.optString(aid, null);
							}
						}
					} catch (JSONException e) {
						Log.e(TAG,
								"convert aid value error:" + e.getMessage()
										+ ",taskid:" + taskId);
						this.errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
						sendResult(false);
						return;
					}
				}

				mTimerTask = new DeviceTimerTask();
				mTimerTask.setTaskId(taskId);
				mTimerTask.setDeviceId(dataObj.optString("did"));
				mTimerTask.setAid(aid);
				mTimerTask.setValue(value);
				mTimerTask.setNote(dataObj.optString("note"));
				// A missing enable key counts as enabled; only 0 disables the task.
				int enable = dataObj.optInt("enable", 1);
				if (enable == 0) {
					mTimerTask.setEnable(false);
				} else {
					mTimerTask.setEnable(true);
				}
				mTimerTask.setExpired(dataObj.optBoolean("expired"));
				String period = dataObj.optString("period");
				// A period that is not an integer is logged and left unset instead of failing the
				// request.
				if (!TextUtils.isEmpty(period)) {
					try {
						mTimerTask.setPeriod(Integer.valueOf(dataObj
								.optString("period")));
					} catch (NumberFormatException e) {
						Log.e(TAG, "setPeriod error" + e.getMessage());
					}
				}
				mTimerTask.setTime(dataObj.optInt("time"));
				// Fetched tasks always get the OPT action type.
				mTimerTask
						.setActionType(RalvitraSDKConstant.DeviceTimeTaskActionType.OPT);
				RalvitraSDKConstant.DeviceTimeTaskType taskType = RalvitraSDKConstant.DeviceTimeTaskType.ONCE;
				// Type 1 maps to PERIOD; any other value, including the default 2 for a missing
				// key, keeps ONCE.
				switch (dataObj.optInt("type", 2)) {
				case 0x01:
					taskType = RalvitraSDKConstant.DeviceTimeTaskType.PERIOD;
					break;
				}
				mTimerTask.setType(taskType);
			}
			// Also reached when data is not an object, so success can carry a null task.
			sendResult(true);
		} else {
			this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
			Log.e(TAG, "no data.");
		}
	}

	@Override
	public String getUrl() {
		return Constant.SERVER_API_V2_0 + "/app/timertask/" + this.mTaskId;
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
			this.errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(this.errorcode);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_TIMER_TASK_DETAIL, retResult, mTimerTask);
	}
}
