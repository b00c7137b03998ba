/*
 * Loads one timer task by id from SERVER_API_V2_0 + "/app/timertask/" + id and maps its fields
 * onto a DeviceTimerTask for the GET_DEVICE_TIMER_TASK_DETAIL listener. onSuccess builds the task
 * only from a "data" object. onFail, onTimeout and a null or data-less response report failure
 * with the task still null.
 */
package com.ralvitra.sdk.request.device;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DeviceTimerTask;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONObject;

public class GetDeviceTimerTaskDetailRequest extends BaseRequest {
    
    protected static final String TAG = GetDeviceTimerTaskDetailRequest.class.getSimpleName();

    /**
     * Null until a "data" object is parsed, so the listener gets null on failure and also on
     * success when "data" is not an object.
     */
    private DeviceTimerTask mTimerTask = null;
    private String mTaskId;

    public GetDeviceTimerTaskDetailRequest(String taskId) {
        method = "GET";

        mTaskId = taskId;
    }

	@Override
	protected void onSuccess(JSONObject jo) {
        if(jo == null){
            errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
            sendResult(false);
        }else{
            if(jo.has("data")){
                JSONObject data = jo.optJSONObject("data");
                // When "data" exists but is not an object, success is still reported with a null
                // task.
                if(data != null){
                    mTimerTask = new DeviceTimerTask();
                    mTimerTask.setTaskId(data.optString("taskId"));
                    mTimerTask.setDeviceId(data.optString("did"));
                    mTimerTask.setAid(data.optString("dvid"));
                    mTimerTask.setValue(data.optString("value"));
                    mTimerTask.setNote(data.optString("note"));
                    // A missing enable counts as 1, so only an explicit 0 disables the task.
                    int enable = data.optInt("enable", 1);
                    if(enable == 0){
                    	mTimerTask.setEnable(false);
                    }else{
                    	mTimerTask.setEnable(true);
                    }
                    mTimerTask.setExpired(data.optBoolean("expired"));
                    String period = data.optString("period");
                    // The period is parsed only when non-empty: "7" sets 7, while "abc" is logged
                    // and leaves the period unset without failing the request.
                    if(!TextUtils.isEmpty(period)){
                        try {
                        	mTimerTask.setPeriod(Integer.valueOf(data.optString("period")));
                        }catch (NumberFormatException e){
                            Log.e(TAG, "setPeriod error" + e.getMessage());
                        }
                    }
                    // A missing time becomes 0 through optInt.
                    mTimerTask.setTime(data.optInt("time"));
                    // 2.0接口中只有操作类定时任务
                    mTimerTask.setActionType(RalvitraSDKConstant.DeviceTimeTaskActionType.OPT);
                    // Only type 1 maps to PERIOD; a missing type defaults to 2 and, like 0 or 3,
                    // ends up ONCE.
                    int type = data.optInt("type", 2);
    				// default value is ONCE
    				RalvitraSDKConstant.DeviceTimeTaskType taskType = RalvitraSDKConstant.DeviceTimeTaskType.ONCE;
    				switch (type) {
    					case 1 : // PERIOD
    						taskType = RalvitraSDKConstant.DeviceTimeTaskType.PERIOD;
    						break;
    					default:
    						break;
    				}
                    mTimerTask.setType(taskType);
                }
                sendResult(true);
            }else{
                errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
                sendResult(false);
                Log.e(TAG, "no data.");
            }
        }
	}
	
	@Override
	public String getUrl(){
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
	 * Success replaces errorcode with SDK_ERROR_NONE; failure passes on the server response error
	 * or whatever code the base request set.
	 */
	private void sendResult(boolean success){
		Result retResult = new Result();
		if (success){
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_TIMER_TASK_DETAIL, retResult, mTimerTask);
	}

}
