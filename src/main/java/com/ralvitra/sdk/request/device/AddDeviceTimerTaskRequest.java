/*
 * Creates a timer task for a device attribute. The constructor checks the DeviceTimerTaskParam,
 * getContent turns it into a POST body, and onSuccess reads the server's "task_id" into an
 * AddDeviceTimerTaskResult that already holds the device id, aid and value. Every outcome goes to
 * the listener under ADD_DEVICE_TIMER_TASK. When the parameter is rejected, failure is reported
 * from the constructor and mRequestParam stays null, so getUrl and getContent both return null.
 */
package com.ralvitra.sdk.request.device;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.AddDeviceTimerTaskResult;
import com.ralvitra.sdk.domain.DeviceTimerTaskParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceTimerTaskRequest extends BaseRequest {

	protected static final String TAG = AddDeviceTimerTaskRequest.class.getSimpleName();
	
	private DeviceTimerTaskParam mRequestParam;
	private AddDeviceTimerTaskResult mTaskData = new AddDeviceTimerTaskResult();
	
	public AddDeviceTimerTaskRequest(DeviceTimerTaskParam param) {
		// Only the param, its device id and its aid are checked; note, value, type, period and
		// time are sent as given.
		if ((param == null) || (param.getDeviceId() == null) || (param.getAid() == null)) {
			Log.e(TAG, "param 参数错误.");
            errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			sendResult(false);
		} else {
			this.method = "POST";
			mTaskData.setDeviceId(param.getDeviceId()); 
			mTaskData.setAid(param.getAid());
			mTaskData.setValue(param.getValue());

			mRequestParam = param;
		}
	}
	
	@Override
	protected void onSuccess(JSONObject json) {
		if (json == null) {
			this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		} else {
			String taskId = json.optString("task_id");
			// optString yields an empty string when "task_id" is absent, so this one test covers
			// both a missing and an empty id.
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
		return (mRequestParam == null) ? null : Constant.SERVER_API_V2_0 + "/app/timertask/add";
	}
	
	@Override
	public String getContent() {
		String content = null;
		if (mRequestParam != null) {
			RalvitraSDKConstant.DeviceTimeTaskActionType actionType = mRequestParam.getActionType();
			
			JSONObject actionJsonObj = new JSONObject();
	        // Only the OPT action type fills the action object; any other type sends an empty JSON
	        // object as the action.
	        if (RalvitraSDKConstant.DeviceTimeTaskActionType.OPT == actionType) // 控制属性消息
	        {
        		try {
        			actionJsonObj.put("cmd", "opt");
		            actionJsonObj.put("to", mRequestParam.getDeviceId());
		            actionJsonObj.put("value", mRequestParam.getValue());
		            actionJsonObj.put("dvid", mRequestParam.getAid());
        			// The message id combines Global.nid() with a random integer from 0 to 99.
        			actionJsonObj.put("mid", (Global.nid() + (int)(Math.random() * 100)));

				} catch (JSONException e) {
					Log.e(TAG, "getContent error:" + e.getMessage());
                    errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
					sendResult(false);
					// Failure has already been reported, so a null body is returned.
					return null;
				}
	        }
	        
			// Keys and values pair by position, nine of each, so both arrays must change together.
			// enable is sent as 1 or 0, and the action object is sent as its text form.
			content = Util.getJsonString(
	        	new String[]{"enable", "note", "did", "dvid", "value", "type", "action", "period", "time" }, 
	        	new Object[]{ 
	        		(mRequestParam.isEnable() ? 1 : 0), 
	        		mRequestParam.getNote(), 
	        		mRequestParam.getDeviceId(), 
	        		mRequestParam.getAid(),
	        		mRequestParam.getValue(),
	        		mRequestParam.getType().getType(),
	        		actionJsonObj.toString(),
	        		mRequestParam.getPeriod(),
	        		mRequestParam.getTime()
	        });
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
		Global.instance().callSdkListener(SdkListenerContant.ADD_DEVICE_TIMER_TASK, retResult, mTaskData);
	}
}
