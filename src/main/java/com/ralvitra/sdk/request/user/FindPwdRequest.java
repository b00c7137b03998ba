/*
 * Resets a forgotten password with a POST that has needLogin set to false. A null
 * ResetPasswordParam makes the constructor report a parameter error to the FIND_PASSWORD listener
 * at once and leave url and mParam null, so getUrl and getContent then return null. Otherwise the
 * JSON body holds the verification code, the account name, and a 32-character MD5 of the new
 * password.
 */
package com.ralvitra.sdk.request.user;

import com.ralvitra.sdk.domain.ResetPasswordParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码请求类
 * @ClassName: FindPwdRequest
 * @Description: 找回密码
 *
 */
public class FindPwdRequest extends BaseRequest {
	/**用户密码请求log标签**/
	public static final String TAG = FindPwdRequest.class.getSimpleName();
	
	/**找回密码实体参数**/
	ResetPasswordParam mParam;
	
	/**
	 * 初始化用户密码请求
	 * @param param
	 */
	public FindPwdRequest(ResetPasswordParam param) {
		// On this path the error is reported from inside the constructor, before any sending takes
		// place.
		if(null == param) {
			//提示日志
			Log.e(TAG, "param为null.");
			//错误码赋值
			errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			//发送返回
			sendResult(false);
		} else {
			mParam = param;
			//设置post
			method = "POST";
			//设置url
			url = "/user/password/reset";
			//设置不需要登录
			needLogin = false;
		}
	}

	@Override
	public String getUrl() {
		// A null url means the constructor rejected the parameters.
		return url == null ? null : Constant.SERVER_API_V2_0 + "/" + Global.instance().getUser().getUserPlatformId() + url;
	}

	@Override
	public String getContent() {
		// The second key is getRegisterType().toString(), so the account name is keyed by its
		// register type rather than by a fixed name. The new password is sent only as
		// Util.md5(..., 32).
		return (mParam != null) ? 
			Util.getJsonString(new String[]{"valCode", mParam.getRegisterType().toString(), "newPassword"}, new Object[]{mParam.getValcode(), mParam.getRegisterName(), Util.md5(mParam.getNewPassword(), 32)})
			: 
			null;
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

	/**
	 * 执行回调.
	 * @param ret 回来的结果
	 */
	private void sendResult(boolean ret) {
		// Only success overwrites errorcode, with SDK_ERROR_NONE. A failure carries the
		// parameter-error code or whatever value errorcode already holds.
		Result retResult = new Result();
		if (ret) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}

		retResult.setErrorCode(errorcode);
		//回调request接收到响应后的回调
		Global.instance().callSdkListener(SdkListenerContant.FIND_PASSWORD, retResult);
	}
}
