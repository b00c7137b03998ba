/*
 * Binds a device id with a POST to "/bind/<did>" carrying pin, model, name and timestamp. Any
 * success response counts as a bind without reading its body. The result goes to ADD_DEVICE when
 * Global reports a device is being added, otherwise to BIND_DEVICE, with the device id as payload.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BindRequest extends BaseRequest {
	
	private String pin = null;
	private String model = null;
	private String name = null;
	private String timeStr = null;
	private String did;

	public BindRequest(String did, String pin, String model, String timeStr) {
		this.pin = pin;
		this.model = model;
		this.timeStr = timeStr;
		this.method = "POST";
		this.url = "/bind/" + did;
		this.did = did;
	}
	
	@Override
	public String getContent() {
		return Util.getJsonString(
				new String[]{"pin", "model", "name", "timestamp"},
				new Object[]{pin, model, name, timeStr});
	}
	
	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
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
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		// The flag is cleared only after the listener has run, so the ADD_DEVICE listener still
		// sees it set. The next bind result then goes to BIND_DEVICE unless the flag is set again.
		if (Global.instance().isAddingDevice()) {
			Global.instance().callSdkListener(SdkListenerContant.ADD_DEVICE, retResult, did);
			Global.instance().setAddingDevice(false);
		} else {
			Global.instance().callSdkListener(SdkListenerContant.BIND_DEVICE, retResult, did);
		}
	}
}
