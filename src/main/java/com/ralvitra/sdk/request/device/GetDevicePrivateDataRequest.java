/*
 * Reads the private data stored for one device with a GET to SERVER_API_V2_0 + "/device/data/" +
 * did and passes a DevicePrivateData to the GET_DEVICE_PRIVATE_DATA listener. The object is
 * created in the constructor with the device id, which getUrl later reads, so it is already set
 * when any callback runs. A null response is the only parsed case reported as failure.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.DevicePrivateData;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONObject;

public class GetDevicePrivateDataRequest extends BaseRequest {
	
	protected static final String TAG = GetDevicePrivateDataRequest.class.getSimpleName();
	
	private DevicePrivateData mSaveData;
	
	public GetDevicePrivateDataRequest(String did){
		method = "GET";
		mSaveData = new DevicePrivateData();
		mSaveData.setDeviceId(did);
	}

	@Override
	protected void onSuccess(JSONObject jo) {
		if(jo == null){
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		}
		else{
			JSONObject jsonObj = jo.optJSONObject("data");
			// A missing or non-object "data" still reports success with only the device id set;
			// absent fields become empty strings through optString.
			if(jsonObj != null){
				mSaveData.setUpdateTime(jsonObj.optString("createTime"));
				mSaveData.setSavedData(jsonObj.optString("extPropVal"));
			}
			sendResult(true);			
		}
	}
	
	@Override
	public String getUrl(){
		return Constant.SERVER_API_V2_0 + "/device/data/" + mSaveData.getDeviceId();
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
	 * Success replaces errorcode with SDK_ERROR_NONE, while failure passes on the code already
	 * set.
	 */
	private void sendResult(boolean success){
		Result retResult = new Result();
		if (success){
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_PRIVATE_DATA, retResult, mSaveData);
	}

}
