/*
 * Fetches statistics for one device attribute, with the algorithm, period and date taken from
 * DeviceAidStatisticDataParam and placed in the URL path. onSuccess merges every key of every
 * object in the "data" array into one statistic map and copies max, min and total. It then reports
 * the DeviceAidStatisticData under GET_DEVICE_AID_STATISTIC_DATA. A null parameter reports failure
 * from the constructor and leaves getUrl returning null.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.DeviceAidStatisticData;
import com.ralvitra.sdk.domain.DeviceAidStatisticDataParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAidStatisticDataRequest  extends BaseRequest {
	
	protected static final String TAG = DeviceAidStatisticDataRequest.class.getSimpleName();
	
	private DeviceAidStatisticData mStatisticData = new DeviceAidStatisticData();
	private DeviceAidStatisticDataParam mRequestParam;
	
	public DeviceAidStatisticDataRequest(DeviceAidStatisticDataParam param) {
		if (param == null) {
			Log.e(TAG, "param为null.");
			errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			sendResult(false);
		} else {
			this.method = "GET";
			
			mStatisticData.setDeviceId(param.getDeviceId());
			mStatisticData.setAid(param.getAid());

			mRequestParam = param;
		}
	}
	
	@Override
	protected void onSuccess(JSONObject json) {
		try {
			// A response without "data" still succeeds, with an empty map.
			if (json.has("data")) {
				JSONArray dataArray = json.getJSONArray("data");
				for (int i = 0; i < dataArray.length(); i++) {
					JSONObject data = dataArray.getJSONObject(i);
					@SuppressWarnings("unchecked")
					Iterator<String> it = data.keys();
					// One array element may hold several keys: [{"d1":"3"},{"d2":"5","d3":"1"}]
					// adds three entries.
					while (it.hasNext()) {
						String date = it.next();
						String value = data.getString(date);
						mStatisticData.getStatisticData().put(date, value);
					}
				}
			}
			
			// Missing max, min or total read as 0, so an absent value looks the same as a zero.
			mStatisticData.setMax(json.optLong("max", 0));
			mStatisticData.setMin(json.optLong("min", 0));
			mStatisticData.setTotal(json.optLong("total", 0));
			
			sendResult(true);
			
		} catch (JSONException e) {
			Log.e(TAG, "获取设备属性统计数据异常：" + e.getMessage(), true);
			e.printStackTrace();
			sendResult(false);
		}	
	}
	
	@Override
	public String getUrl() {
		// For device D1, aid 2, algorithm type A, period type P and date X, the path ends
		// "/statistic/D1/2/A/P/X".
		return (mRequestParam == null) ? null : 
			Constant.SERVER_API_V2_0 + "/statistic/" + 
				mRequestParam.getDeviceId() + "/" + 
				mRequestParam.getAid() + "/" + 
				mRequestParam.getAlgType().getType() + "/" +
				mRequestParam.getPeriodType().getType() + "/" + 
				mRequestParam.getDate();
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
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_AID_STATISTIC_DATA, retResult, mStatisticData);
	}
}
