/*
 * Deletes every timer task of a device with a DELETE to "/timertask/delete/{did}". It reports
 * through REMOVE_DEVICE_ALL_TIMER_TASK with the device id and the number of deleted tasks taken
 * from the response's "total". A response that is null or has no "total" is treated as
 * SDK_ERROR_SERVER_RESPONSE_ERROR.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONObject;

public class RemoveDeviceAllTimerTaskRequest extends BaseRequest {
	protected static final String TAG = RemoveDeviceAllTimerTaskRequest.class
			.getSimpleName();
	private String mDeviceId;
	/** 删除的任务数量 */
	private Integer mTotal;
	
	public RemoveDeviceAllTimerTaskRequest(String did) {
		method = "DELETE";
		url = "/timertask/delete/" + did;
		mDeviceId = did;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		if (null == json) {
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		} else {
			if (json.has("total")) {
				// "total" must be present. If its value cannot be read as an int, optInt falls
				// back to 0 and the result is still reported as success.
				mTotal = json.optInt("total", 0);
				sendResult(true);
			} else {
				errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
				sendResult(false);
				Log.e(TAG, "no data.");
			}
		}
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
		// mTotal is set only on success. On every failure path the listener receives null for the
		// count, not 0.
		Global.instance().callSdkListener(SdkListenerContant.REMOVE_DEVICE_ALL_TIMER_TASK, retResult, mDeviceId, mTotal);
	}
}
