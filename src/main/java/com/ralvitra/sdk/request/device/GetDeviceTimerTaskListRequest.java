/*
 * Lists every timer task of one device from SERVER_API_V2_0 + "/app/timertasks/" + deviceId and
 * reports them inside a DeviceTimerTasks to the GET_DEVICE_TIMER_TASK_LIST listener. Each array
 * entry goes through the same field mapping as the single-task detail request: enable defaults to
 * on, the period is parsed from text, and type 1 is PERIOD while anything else is ONCE. A null
 * device id sets a parameter error and reports failure from the constructor, after which getUrl
 * returns null.
 */
package com.ralvitra.sdk.request.device;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DeviceTimerTask;
import com.ralvitra.sdk.domain.DeviceTimerTasks;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetDeviceTimerTaskListRequest extends BaseRequest {
    
    protected static final String TAG = GetDeviceTimerTaskListRequest.class.getSimpleName();

    private DeviceTimerTasks mTimerTasks = new DeviceTimerTasks();
    /**
     * Tasks accumulate here and are attached to mTimerTasks inside sendResult, so a failure result
     * carries an empty list rather than null.
     */
    private List<DeviceTimerTask> mTimerTaskList = new ArrayList<DeviceTimerTask>();
    private String mDeviceId;

    public GetDeviceTimerTaskListRequest(String deviceId) {
    	// method and mDeviceId stay unset in this branch; the null mDeviceId is what makes getUrl
    	// return null.
    	if(deviceId == null){
    		Log.e(TAG, "deviceId null.");
    		errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
    		sendResult(false);
    	}else{	    	
    		method = "GET";
    		mDeviceId = deviceId;
    	}
    }

	@Override
	protected void onSuccess(JSONObject jo) {
        if(jo == null){
            errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
            sendResult(false);
        }else{
            if(jo.has("data")){
                // A "data" value that is not an array gives success with an empty list.
                JSONArray array = jo.optJSONArray("data");
                if(array != null){
                    for(int i = 0; i < array.length(); i++){
                        JSONObject obj = (JSONObject)array.opt(i);
                        // Entries for which opt returns null are skipped, so the list can be
                        // shorter than the array.
                        if(obj != null){
                        	DeviceTimerTask timerTask = new DeviceTimerTask();
                        	timerTask.setTaskId(obj.optString("taskId"));
                        	timerTask.setDeviceId(obj.optString("did"));
                        	timerTask.setAid(obj.optString("dvid"));
                        	timerTask.setValue(obj.optString("value"));
                        	timerTask.setNote(obj.optString("note"));
                            // A missing enable counts as 1; only 0 disables the task.
                            int enable = obj.optInt("enable", 1);
                            if(enable == 0){
                            	timerTask.setEnable(false);
                            }else{
                            	timerTask.setEnable(true);
                            }
                            timerTask.setExpired(obj.optBoolean("expired"));
                            String period = obj.optString("period");
                            // A non-numeric period such as "abc" is logged, and the task keeps no
                            // period while the remaining fields are still read.
                            if(!TextUtils.isEmpty(period)){
                                try {
                                	timerTask.setPeriod(Integer.valueOf(obj.optString("period")));
                                }catch (NumberFormatException e){
                                    Log.e(TAG, "setPeriod error" + e.getMessage());
                                }
                            }
                            timerTask.setTime(obj.optInt("time"));
                            // 2.0接口中只有操作类定时任务
                            timerTask.setActionType(RalvitraSDKConstant.DeviceTimeTaskActionType.OPT);
                            // A missing type falls back to 2, which, like any value other than 1,
                            // yields ONCE.
                            int type = obj.optInt("type", 2);
            				// default value is ONCE
            				RalvitraSDKConstant.DeviceTimeTaskType taskType = RalvitraSDKConstant.DeviceTimeTaskType.ONCE;
            				switch (type) {
            					case 1 : // PERIOD
            						taskType = RalvitraSDKConstant.DeviceTimeTaskType.PERIOD;
            						break;
            					default:
            						break;
            				}
                            timerTask.setType(taskType);
                            mTimerTaskList.add(timerTask);
                        }
                    }
                }
                sendResult(true);
            }else{
                // A response without "data" is a server response error, unlike an empty array,
                // which is a successful empty list.
                errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
                sendResult(false);
                Log.e(TAG, "no data.");
            }
        }
	}
	
	@Override
	public String getUrl(){
		return (mDeviceId == null) ? null : Constant.SERVER_API_V2_0 + "/app/timertasks/" + mDeviceId;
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
	 * Success replaces errorcode with SDK_ERROR_NONE; on failure the code set earlier, such as the
	 * parameter error from the constructor, is passed on.
	 */
	private void sendResult(boolean success){
		Result retResult = new Result();
		if (success){
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		mTimerTasks.setDeviceTimerTaskList(mTimerTaskList);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_TIMER_TASK_LIST, retResult, mTimerTasks);
	}

}
