/*
 * Posts for the history data points of one device and collects, for each attribute id, the "key"
 * and "value" of every point into a DeviceHistoryData. The URL is built in getUrl from the device
 * id copied out of the parameter object. A null parameter marks the request with a parameter
 * error, reports failure at once from the constructor, and makes getUrl return null. Parsing,
 * failure and timeout all report through sendResult.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.DeviceHistoryData;
import com.ralvitra.sdk.domain.DeviceHistoryDataParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHistoryDataRequest extends BaseRequest {
	
	private DeviceHistoryData mDeviceHistoryData = new DeviceHistoryData();

	public DeviceHistoryDataRequest(DeviceHistoryDataParam param) {
		if (param == null) {
			Log.e(TAG, "param为null.");
			errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			sendResult(false);
			return;
		}
		this.method = "POST";
		mDeviceHistoryData.setDeviceId(param.getDeviceId());
	}
	
	@Override
	protected void onSuccess(JSONObject msg) {
		try {
			// Success needs "success" equal to 1 and a "data" array; anything else falls through
			// to the failure report with errorcode unchanged.
			if(msg.has("success") && msg.getInt("success") == 1){
				if(msg.has("data")){
					JSONArray aidsArray = msg.getJSONArray("data");
					for(int i = 0; i < aidsArray.length(); i++){
						DeviceHistoryData.AidHistoryData aidHistoryData = new DeviceHistoryData.AidHistoryData();
						JSONObject aidObject = aidsArray.getJSONObject(i);
						if(aidObject.has("data")){
							JSONArray valuesArray = aidObject.getJSONArray("data");
							for(int j = 0; j < valuesArray.length(); j++){
								JSONObject valueObject = valuesArray.getJSONObject(j);
								// Points missing either "key" or "value" are skipped, so the map
								// can hold fewer entries than the array.
								if(valueObject.has("key") && valueObject.has("value")){
									aidHistoryData.getTimeValueMap().put(
											valueObject.getString("key"), valueObject.getString("value"));
								}
							}
						}
						if(aidObject.has("device_value_id")){
							// The attribute id comes from "device_value_id"; without it the entry
							// keeps the AidHistoryData default.
							aidHistoryData.setAid(aidObject.getInt("device_value_id"));
						}
						mDeviceHistoryData.getAidHistoryDataList().add(aidHistoryData);
					}
					sendResult(true);
					return;
				}
			}
		} catch (JSONException e) {
			// A parse error keeps the attribute entries already added, so the failure result still
			// carries them.
			Log.e(TAG, "获取设备历史数据异常："+e.getMessage(), true);
			e.printStackTrace();
		}
		sendResult(false);
	}

	@Override
	public String getUrl() {
		// For device id "d1" this gives SERVER_API_V1_0 + "/device/d1/datapoints"; after a null
		// parameter there is no device id, so null is returned instead.
		return (errorcode == SDKErrorCode.SDK_ERROR_PARAM_ERROR) ? null : 
			Constant.SERVER_API_V1_0 + "/device/" + mDeviceHistoryData.getDeviceId() + "/datapoints";
	}

	@Override
	protected void onFail() {
		sendResult(false);
	}

	@Override
	protected void onTimeout() {
		sendResult(false);
	}
	
	private void sendResult(boolean success){
		Result retResult = new Result();
		if (success){
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(
				40, retResult, mDeviceHistoryData);
	}
}
