/*
 * Fetches the step-by-step add guide for a device model. It turns each element of the response's
 * "data" array into a DeviceGuide appended to guideInfo, which is then reported under
 * GET_DEVICE_GUIDE_INFO. Failures and timeouts report the same guideInfo, which then holds only
 * the model.
 */
package com.ralvitra.sdk.request.catalog;

import android.text.Html;

import com.ralvitra.sdk.domain.DeviceGuideInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGuideRequest extends BaseRequest {
	
	DeviceGuideInfo guideInfo = new DeviceGuideInfo();
	
	public DeviceGuideRequest(String model, int mode) {
		method = "GET";
		url = "/catalog/" + model;
		// Only mode 2 selects the alternate path: model "A1" with mode 2 gives "/catalog/A1/2",
		// and any other mode gives "/catalog/A1".
		if (mode == 2) {
			url = url + "/2";
		}
		guideInfo.setDeviceModel(model);
	}
	
	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		
		// 如果未获得到指定数据内容指示异常
		if (json == null || !json.has("data")) {
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		} else {
			// getJSONArray throws JSONException if "data" is not an array, and that exception
			// leaves onSuccess without a sendResult call here.
			JSONArray guideArray = json.getJSONArray("data");
			for (int i = 0; i < guideArray.length(); i++) {
				JSONObject guideJson = guideArray.getJSONObject(i);	
				DeviceGuideInfo.DeviceGuide guide = new DeviceGuideInfo.DeviceGuide();
				// Each key is optional; a missing one leaves that field of the guide at its
				// default.
				if (guideJson.has("desc")) {
					// Html.fromHtml drops the markup so only the text of the description is
					// stored.
					guide.setDescription(Html.fromHtml(guideJson.getString("desc")).toString());
				}
				if (guideJson.has("title")) {
					guide.setTitle(guideJson.getString("title"));
				}
				if (guideJson.has("image")) {
					guide.setPictureUrl(guideJson.getString("image"));
				}
				if (guideJson.has("index")) {
					guide.setIndex(guideJson.getInt("index"));
				}
				// Entries keep array order; "index" is stored but not used to sort.
				guideInfo.getDeviceGuideList().add(guide);
			}
			sendResult(true);
		}
	}

	@Override
	protected void onFail() {
		Log.e(TAG, "获取设备引导页失败" + errorcode);
		sendResult(false);		
	}

	@Override
	protected void onTimeout() {
		Log.e(TAG, "获取设备引导页超时" + errorcode);
		sendResult(false);
	};
	
	private void sendResult(boolean success) {
		Result retResult = new Result();
		if (success) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_GUIDE_INFO, retResult, guideInfo);
	}
}
