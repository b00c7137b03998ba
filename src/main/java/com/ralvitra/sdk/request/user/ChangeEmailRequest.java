/*
 * Changes the current user's bound email. The constructor stores the verification code and the new
 * address and sets a PUT to "/user/email". getUrl puts the current user's platform id between
 * SERVER_API_V2_0 and that path, and getContent sends the values as "email" and "valCode".
 * Success, failure and timeout all end in sendResult, which reports to the CHANGE_USER_EMAIL
 * listener.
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
 * 用户修改邮箱请求
 * @ClassName: ChangeEmailRequest
 * @Description: 修改用户绑定的邮箱
 *
 */
public class ChangeEmailRequest extends BaseRequest {

	public static final String TAG = ChangeEmailRequest.class.getSimpleName();

    /**
     * 邮箱.
     */
    private String mEmail = null;

    /**
     * 验证码.
     */
    private String mValCode = null;

    /**
     * <p>
     * 构造方法.
     * @param  valcode 验证码
     * @param  newEmail 邮箱
     */

    public ChangeEmailRequest(String valcode, String newEmail) {
        // The parameters come code first, then address. A call site that swaps them would send the
        // code as the email.
        mEmail = newEmail;
        mValCode = valcode;

        method = "PUT";
        url = "/user/email";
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
    	// url is always set by the constructor, so there is no null check. The platform id is read
    	// from Global's current user when getUrl is called, not when the request is built.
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
    	return Util.getJsonString(new String[] {"email", "valCode"},
    			new Object[] {mEmail, mValCode});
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
        // The response body is not read; any success counts as a completed change.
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
		Global.instance().callSdkListener(SdkListenerContant.CHANGE_USER_EMAIL, retResult);
	}
}
