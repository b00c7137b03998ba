/*
 * Parses a fault notification into a DeviceFaultInfo and passes it with a Result to the listener
 * under RECEIVE_DEVICE_FAULT. The device is named by sid when present, otherwise by the sender.
 * The listener is called whether or not parsing succeeded. Only a fids value together with a
 * non-empty device id marks success and makes handle return true.
 */
package com.ralvitra.sdk.message.notify;

import android.text.TextUtils;

import com.ralvitra.sdk.domain.DeviceFaultInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class FaultMessage extends BusinessMessage {

	public static final String TAG = FaultMessage.class.getSimpleName();
	
	private String fids;
	
	public FaultMessage() {
		cmd = "fault";
	}
	
	@Override
	public boolean handle(JSONObject json) throws JSONException {
		Result retResult = new Result();
		boolean returnValue = false;
		
		String deviceId = from;
		
		if (json.has("sid")) {
			deviceId = json.getString("sid");
		}
		
		DeviceFaultInfo faultnfo = new DeviceFaultInfo();
		faultnfo.setDeviceId(deviceId);
		
		if (json.has("fids") && !TextUtils.isEmpty(deviceId)) {
			fids = json.getString("fids");
			if (null == fids) {
				Log.e(TAG, "Fids字段为空.");
				errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			} else {
				// fids is comma-separated, so "3,7" yields the two fault codes "3" and "7".
				String[] faults = fids.split(",");
				faultnfo.setDeviceFaults(faults);
				
				retResult.setSuccess(Result.SUCCESS);
				errorcode = SDKErrorCode.SDK_ERROR_NONE;
				returnValue = true;
			}
			
		}
		
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.RECEIVE_DEVICE_FAULT, retResult, faultnfo );
		
		return returnValue;
	}

}
