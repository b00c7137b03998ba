/*
 * Sends a POST that creates a timer task for a device and reports the outcome to the SDK listener
 * under ADD_DEVICE_TIMER_TASK. The constructor validates the parameter and copies device id, aid
 * and value into the result object. getContent then builds the JSON body, swapping in a converted
 * opt code when the device status calls for it, and onSuccess adds the server's task_id. Every
 * failure path, including a bad parameter found in the constructor, ends in sendResult(false) with
 * errorcode already set.
 */
package com.ralvitra.sdk.request.IRDevice;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.AddDeviceTimerTaskResult;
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

import org.json.JSONObject;

public class IRAddDeviceTimerTaskRequest extends BaseRequest {

	protected static final String TAG = IRAddDeviceTimerTaskRequest.class
			.getSimpleName();
	private AddDeviceTimerTaskResult mTaskData = new AddDeviceTimerTaskResult();
	private IRDeviceTimerTaskParam mRequestParam;

	public IRAddDeviceTimerTaskRequest(IRDeviceTimerTaskParam param) {
		// Any missing required field reports a parameter error at once and leaves mRequestParam
		// null, so getUrl and getContent both return null for this request.
		if (param == null || param.getDeviceId() == null
				|| param.getAid() == null || param.getDeviceLibId() == null
				|| param.getCurrentAppLibId() == null || param.getDeviceStatus() == null) {
			Log.e(TAG, "param 参数错误.");
			this.errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			sendResult(false);
			return;
		}

		method = "POST";
		mTaskData.setDeviceId(param.getDeviceId());
		mTaskData.setAid(param.getAid());
		// mTaskData keeps the caller's aid and value, not the converted pair that getContent may
		// put in the body.
		mTaskData.setValue(param.getValue());
		mRequestParam = param;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		if (json == null) {
			this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		} else {
			String taskId = json.optString("task_id");
			if (TextUtils.isEmpty(taskId)) {
				this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
				sendResult(false);
			} else {
				mTaskData.setTaskId(taskId);
				sendResult(true);
			}
		}
	}

	@Override
	public String getUrl() {
		return mRequestParam == null ? null : Constant.SERVER_API_V2_0
				+ "/app/timertask/add";
	}

	@Override
	public String getContent() {
		String content = null;
		if (mRequestParam != null) {
			String aid = null;
			String value = null;
			RalvitraSDKConstant.DeviceTimeTaskActionType actionType = mRequestParam
					.getActionType();
			// Only OPT tasks carry an aid and value; for other action types both stay null when
			// passed to Util.getJsonString.
			if (RalvitraSDKConstant.DeviceTimeTaskActionType.OPT == actionType) {
				JSONObject deviceStatus = mRequestParam.getDeviceStatus();
				if (IRDeviceGlobal.needConvertCode(deviceStatus)) {
					aid = IRDeviceGlobal.IR_KTB_AID.SEND_THIRD_OPT_CODE
							.getAid();
					value = IRDeviceGlobal.getOptCodeStr(
							mRequestParam.getAid(), mRequestParam.getValue(),
							deviceStatus, true);
				} else {
					aid = mRequestParam.getAid();
					value = mRequestParam.getValue();
				}
				if (value == null) {
					this.errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
					sendResult(false);
					// Clearing mRequestParam after reporting the failure makes any later getUrl or
					// getContent call return null.
					mRequestParam = null;
					return null;
				}
			}
			// enable is sent as 1 or 0 and type as the enum's type code, next to the chosen aid
			// and value.
			content = Util.getJsonString(
					new String[] { "enable", "note", "did", "dvid", "value",
							"type", "period", "time" },
					new Object[] { mRequestParam.isEnable() ? 1 : 0,
							mRequestParam.getNote(), mRequestParam.getDeviceId(), aid,
							value, mRequestParam.getType().getType(),
							mRequestParam.getPeriod(), mRequestParam.getTime() });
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
			this.errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(this.errorcode);
		Global.instance().callSdkListener(SdkListenerContant.ADD_DEVICE_TIMER_TASK, retResult, mTaskData);
	}
}
