/*
 * Stores a string of device-private data with a PUT to Constant.SERVER_API_V2_0 +
 * "/device/data/add/{deviceId}". The device id appears both in the URL and in the body next to the
 * data. The outcome is reported through SAVE_DEVICE_PRIVATE_DATA, keyed by the device id.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONObject;

public class SaveDevicePrivateDataRequest extends BaseRequest {
	protected static final String TAG = SaveDevicePrivateDataRequest.class
			.getSimpleName();

	/** 设备ID */
	private String mDeviceId;
	/** 私有数据 */
	private String mData;

	public SaveDevicePrivateDataRequest(String deviceId, String data) {
		method = "PUT";
		mDeviceId = deviceId;
		mData = data;
	}

	@Override
	protected void onSuccess(JSONObject json) {
		// A null response object counts as a server response error even though the request reached
		// onSuccess. Any non-null object, including an empty one, counts as success.
		if (null == json) {
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		} else {
			sendResult(true);
		}
	}

	@Override
	public String getUrl() {
		return Constant.SERVER_API_V2_0 + "/device/data/add/" + mDeviceId;
	}

	@Override
	public String getContent() {
		// mData goes into the body as a single string value. It is not parsed or checked, even if
		// it holds JSON text itself.
		return Util.getJsonString(new String[] { "deviceId", "data" },
				new Object[] { mDeviceId, mData });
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
		Global.instance().callSdkListener(SdkListenerContant.SAVE_DEVICE_PRIVATE_DATA, retResult, mDeviceId);
	}
}
