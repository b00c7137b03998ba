/*
 * Fetches all timer tasks of one device and delivers them wrapped in DeviceTimerTasks under
 * GET_DEVICE_TIMER_TASK_LIST. Each entry of the data array is parsed like a single task: entries
 * with the third-party opt-code aid are unwrapped into the aid and value inside their "as" object,
 * and missing keys get defaults. Unlike the detail request, a bad entry is logged and skipped
 * rather than failing the whole list.
 */
package com.ralvitra.sdk.request.IRDevice;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DeviceTimerTask;
import com.ralvitra.sdk.domain.DeviceTimerTasks;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.IRDeviceGlobal;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IRGetDeviceTimerTaskListRequest extends BaseRequest {

	protected static final String TAG = IRGetDeviceTimerTaskListRequest.class
			.getSimpleName();
	private DeviceTimerTasks mTimerTasks = new DeviceTimerTasks();
	/**
	 * Filled only by onSuccess, and sendResult attaches it to mTimerTasks on every call, so
	 * failures deliver an empty list.
	 */
	private List<DeviceTimerTask> mTimerTaskList = new ArrayList<DeviceTimerTask>();
	private String mDeviceId;

	public IRGetDeviceTimerTaskListRequest(String deviceId) {
		// A null id reports a parameter error immediately and leaves mDeviceId null, so getUrl
		// returns null.
		if (deviceId == null) {
			Log.e(TAG, "deviceId null.");
			this.errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			sendResult(false);
			return;
		}

		method = "GET";
		mDeviceId = deviceId;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		if (json == null) {
			this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		} else if (json.has("data")) {
			JSONArray dataArr = json.optJSONArray("data");
			if (dataArr != null) {
				for (int i = 0; i < dataArr.length(); i++) {
					DeviceTimerTask timerTask;
					JSONObject obj = (JSONObject) dataArr.opt(i);
					if (obj != null) {
						String aid = obj.optString("dvid");
						String value = obj.optString("value", null), taskId = obj
								.optString("taskId");
						if (IRDeviceGlobal.IR_KTB_AID.SEND_THIRD_OPT_CODE
								.getAid().equals(aid)) {
							// A missing or unparsable value drops only this entry, and the loop
							// moves on to the next one.
							if (value == null) {
								Log.e(TAG, "aid 28, value null taskId:" + taskId);
								continue;
							}
							try {
								value = value.replaceAll("\\\\", "");
								JSONObject valueObj = new JSONObject(value);
								JSONObject asObj = valueObj.optJSONObject("as");
								if (asObj != null) {
									// Only the first key of "as" is used, so {"as":{"k":"v"}}
									// gives aid k and value v.
									Iterator<String> keys = asObj.keys();
									if (keys.hasNext()) {
										aid = keys.next();
										value = asObj.optString(aid, null);
									}
								}
							} catch (JSONException e) {
								Log.e(TAG, "convert aid value error:" + e.getMessage() + ",taskid:" + taskId);
								continue;
							}
						}
						
						timerTask = new DeviceTimerTask();
						timerTask.setTaskId(taskId);
						timerTask.setDeviceId(obj.optString("did"));
						timerTask.setAid(aid);
						timerTask.setValue(value);
						timerTask.setNote(obj.optString("note"));
						// A missing enable key means enabled; only 0 disables the task.
						int enable = obj.optInt("enable", 1);
						if (enable == 0) {
							timerTask.setEnable(false);
						} else {
							timerTask.setEnable(true);
						}
						timerTask.setExpired(obj.optBoolean("expired"));
						// An unparsable period is logged, and the task is kept without one.
						if (!TextUtils.isEmpty(obj.optString("period"))) {
							try {
								timerTask.setPeriod(Integer.valueOf(obj
										.optString("period")));
							} catch (NumberFormatException e) {
								Log.e(TAG, "setPeriod error" + e.getMessage());
							}
						}
						timerTask.setTime(obj.optInt("time"));
						// Every listed task gets the OPT action type.
						timerTask
								.setActionType(RalvitraSDKConstant.DeviceTimeTaskActionType.OPT);
						RalvitraSDKConstant.DeviceTimeTaskType taskType = RalvitraSDKConstant.DeviceTimeTaskType.ONCE;
						// 1 means PERIOD; any other value, including the default 2 when type is
						// missing, stays ONCE.
						switch (obj.optInt("type", 2)) {
						case 0x01:
							taskType = RalvitraSDKConstant.DeviceTimeTaskType.PERIOD;
							break;
						}
						timerTask.setType(taskType);
						mTimerTaskList.add(timerTask);
					}
				}
			}
			// Success is reported even when data is not an array or every entry was skipped, which
			// gives an empty list.
			sendResult(true);
		} else {
			this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
			Log.e(TAG, "no data.");
		}
	}

	@Override
	public String getUrl() {
		return this.mDeviceId == null ? null : Constant.SERVER_API_V2_0
				+ "/app/timertasks/" + this.mDeviceId;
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
		mTimerTasks.setDeviceTimerTaskList(mTimerTaskList);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_TIMER_TASK_LIST, retResult, mTimerTasks);
	}
}
