/*
 * Changes the current user's password, checked against the old one, with a PUT to "/user/password"
 * under the current user's platform id. The constructor only stores the two values. getContent
 * sends them as "password" and "newPassword". Success, failure and timeout each end in sendResult,
 * which reports to the MODIFY_PASSWORD listener.
 */
package com.ralvitra.sdk.request.user;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码请求
 * @ClassName: PwdModifyRequest
 * @Description: 通过输入原始密码验证，来修改当前用户密码
 *
 */
public class PwdModifyRequest extends BaseRequest {

	public static final String TAG = PwdModifyRequest.class.getSimpleName();

    /**
     * 原始密码.
     */
    private String mPassword = null;

    /**
     * 新密码.
     */
    private String mNewPassword = null;

    /**
     * <p>
     * 构造方法.
     * @param  password
     * @param  newPassword
     */
    public PwdModifyRequest(String password, String newPassword) {
    	// Both passwords are stored exactly as received.
    	mPassword = password;
    	mNewPassword = newPassword;

        method = "PUT";
        url = "/user/password";
    }

    /**
     * <p>
     * 返回请求的URL地址.
     *
     * @return the url.
     * @see BaseRequest#getUrl().
     */
    @Override
    public String getUrl() {
    	return Constant.SERVER_API_V2_0 + "/" + Global.instance().getUser().getUserPlatformId() + url;
    }

    /**
     * <p>
     * 返回请求体.
     *
     * @return the content.
     * @see BaseRequest#getContent().
     */
    @Override
    public String getContent() {
    	// The values go into the body as given. No Util.md5 call is made here, unlike
    	// FindPwdRequest and RegistRequest, so any hashing has to happen before the constructor.
    	return Util.getJsonString(new String[] {"password", "newPassword"}, 
    			new Object[] {mPassword, mNewPassword});
    }

    /**
     * <p>
     * 请求成功返回数据接收.
     *
     * @param json JSONObject
     * @see BaseRequest#onSuccess(JSONObject).
     */
    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        // The response body is not read; any success counts as a changed password.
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
	 * 执行回调，返回请求结果.
	 * 
	 * @param ret
	 *            the result.
	 */
	private void sendResult(boolean ret) {

		// Only success overwrites errorcode, with SDK_ERROR_NONE. A failure or timeout carries the
		// value errorcode already holds.
		Result retResult = new Result();
		if (ret) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}

		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.MODIFY_PASSWORD, retResult);
	}
}
