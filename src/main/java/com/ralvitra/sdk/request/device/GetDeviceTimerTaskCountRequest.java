/*
 * Asks "/timertask/get/" plus a device id for the number of timer tasks on that device. It reports
 * the device id and the count to the GET_DEVICE_TIMER_TASK_COUNT listener. mTotal stays null until
 * a response with "total" arrives, so every failure passes null as the count.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONObject;

public class GetDeviceTimerTaskCountRequest extends BaseRequest {
    
    protected static final String TAG = GetDeviceTimerTaskCountRequest.class.getSimpleName();

    private String mDeviceId;
    private Integer mTotal;

    public GetDeviceTimerTaskCountRequest(String deviceId) {
        method = "GET";
        url = "/timertask/get/" + deviceId;

        mDeviceId = deviceId;
    }

	@Override
	protected void onSuccess(JSONObject jo) {
        if(jo == null){
            errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
            sendResult(false);
        }else{
            // "total" must be present; a value that is not a number becomes 0 through optInt's
            // default.
            if(jo.has("total")){
                mTotal = jo.optInt("total", 0);
                sendResult(true);
            }else{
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
	
	/**
	 * The device id goes to the listener on every outcome, so a caller can match a failed count to
	 * its device.
	 */
	private void sendResult(boolean success){
		Result retResult = new Result();
		if (success){
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_TIMER_TASK_COUNT, retResult, mDeviceId, mTotal);
	}

}
