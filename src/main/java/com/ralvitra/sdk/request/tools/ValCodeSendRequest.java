/*
 * Asks the server to send a verification code with POST
 * {SERVER_API_V2_0}/{platformId}/valCode/send, without login, and reports the outcome with the
 * SentValcodeInfo under SEND_VALCODE. The body puts the receiver under a key named by the receive
 * type and puts the code type's ordinal under "flag". On success of a password-reset code, the
 * platform id is also stored on the current user before the listener runs.
 */
package com.ralvitra.sdk.request.tools;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SentValcodeInfo;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class ValCodeSendRequest extends BaseRequest {
	public static final String TAG = ValCodeSendRequest.class.getSimpleName();

	private SentValcodeInfo mValcodeInfo;

	public ValCodeSendRequest(SentValcodeInfo valcodeInfo) {
		if (valcodeInfo == null){
			Log.e(TAG, "valcodeInfo为null.");
			errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			sendResult(false);
		} else {
			this.mValcodeInfo = valcodeInfo;
			method = "POST";
			url = "/valCode/send";
			needLogin = false;
		}
	}

	@Override
	public String getUrl() {
		// Example: platform id 3 gives SERVER_API_V2_0 + "/3/valCode/send".
		return Constant.SERVER_API_V2_0 + "/" + this.mValcodeInfo.getPlatformId() + this.url;
	}

	@Override
	public String getContent() {
        if (mValcodeInfo != null) {
            // The JSON key is whatever the receive type's toString returns, so changing that
            // output changes the field sent.
            String key = mValcodeInfo.getValcodeReceiveType().toString();
            return Util.getJsonString(new String[] {key, "flag"},
                    new Object[] {mValcodeInfo.getReceiver(), mValcodeInfo.getValcodeType().ordinal()});
        }
        else {
            return null;
        }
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
			// Only reset-password codes update the user's platform id; other types leave the user
			// unchanged.
			if (mValcodeInfo.getValcodeType() == RalvitraSDKConstant.ValcodeType.SMS_TYPE_RESET_PW) {
				Global.instance().getUser().setUserPlatformId(
						mValcodeInfo.getPlatformId());
			}
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.SEND_VALCODE, retResult, mValcodeInfo);
	}

}
