/*
 * Fetches the brand list for one infrared device type and delivers it in an IRBrandInfo to the
 * listener under GET_IR_DEVICE_BRAND_LIST. The first constructor is only a failure report that
 * fires immediately with a given error code. The second builds the request path from a
 * registration id obtained earlier and the device type's code.
 */
package com.ralvitra.sdk.request.IRDevice;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.IRBrandInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IRBrandListRequest extends BaseRequest {

	private IRBrandInfo mIRBrandInfo = new IRBrandInfo();

	/**
	 * Sends no request; it only reports the given error for this device type.
	 */
	public IRBrandListRequest(RalvitraSDKConstant.IRDeviceType deviceType, String error) {
		mIRBrandInfo.setIRDeviceType(deviceType);
		this.errorcode = error;
		sendResult(false);
	}

	public IRBrandListRequest(String regDeviceId, RalvitraSDKConstant.IRDeviceType deviceType, boolean multiLan) {
		method = "GET";
		url = "/yaokan/brand/" + regDeviceId + "/" + deviceType.getType();
		mIRBrandInfo.setIRDeviceType(deviceType);
		this.isLocale = multiLan;
	}

	@Override
	public String getUrl() {
		return Constant.SERVER_API_V2_0 + url;
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		// "data" holds the brand list as an escaped JSON string
		String dataJsonStr = json.optString("data").replaceAll("\\\\", "");
		// A missing or empty data field leaves an empty string here, and the JSONObject
		// constructor then throws JSONException out of onSuccess.
		JSONObject dataJsonObj = new JSONObject(dataJsonStr);
		JSONArray brandJsonArray = dataJsonObj.optJSONArray("rs");
		if (brandJsonArray == null) {
			this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
			return;
		}

		int length = brandJsonArray.length();
		// Entries that are not objects are skipped; a missing bid becomes "0", and only common ==
		// 1 marks a brand as common.
		for (int i = 0; i < length; i++) {
			JSONObject brandJsonObj = brandJsonArray.optJSONObject(i);
			if (brandJsonObj == null) {
				continue;
			}
			IRBrandInfo.IRBrand irBrand = new IRBrandInfo.IRBrand();
			irBrand.setBid(String.valueOf(brandJsonObj
					.optInt("bid")));
			irBrand.setName(brandJsonObj.optString("name"));
			irBrand.setIsCommon(brandJsonObj.optInt("common",
					0) == 1);
			mIRBrandInfo.getIRBrandList().add(irBrand);
		}
		// Success is reported even when rs is an empty array.
		sendResult(true);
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
			this.errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(this.errorcode);
		Global.instance().callSdkListener(SdkListenerContant.GET_IR_DEVICE_BRAND_LIST, retResult, mIRBrandInfo);
	}
}
