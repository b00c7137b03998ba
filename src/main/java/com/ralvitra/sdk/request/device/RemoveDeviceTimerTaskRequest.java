/*
 * Deletes a single timer task with a DELETE to Constant.SERVER_API_V2_0 +
 * "/app/timertask/{taskId}" and reports through REMOVE_DEVICE_TIMER_TASK, keyed by the task id.
 * Any response reaching onSuccess counts as success; its body is not inspected.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONObject;

public class RemoveDeviceTimerTaskRequest extends BaseRequest {
	protected static final String TAG = RemoveDeviceTimerTaskRequest.class
			.getSimpleName();

	private String mTaskId;

	public RemoveDeviceTimerTaskRequest(String taskId) {
		method = "DELETE";
		mTaskId = taskId;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		sendResult(true);
	}

	/**
	 * The URL is built on each call from the versioned server prefix, not from the inherited url
	 * field.
	 */
	@Override
	public String getUrl() {
		return Constant.SERVER_API_V2_0 + "/app/timertask/" + mTaskId;
	}

	@Override
	protected void onFail() {
		sendResult(false);
	}

	@Override
	protected void onTimeout() {
		sendResult(false);
	}

	/**
	 * Both failure paths keep the errorcode already set when this is called. Success resets it to
	 * SDK_ERROR_NONE.
	 */
	private void sendResult(boolean success) {
		Result retResult = new Result();
		if (success) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.REMOVE_DEVICE_TIMER_TASK, retResult, mTaskId);
	}

}
