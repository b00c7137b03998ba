/*
 * Saves edited profile fields for the current user. A non-null User makes the constructor set a
 * PUT to "/user"; a null User makes it report SDK_ERROR_PARAM_ERROR to the EDIT_USER_INFO listener
 * right away. mUserInfo then stays null, and getUrl and getContent both return null. Only
 * nickname, sex, birthday and the extended info are sent. Every later outcome goes through
 * sendResult to that same listener.
 */
package com.ralvitra.sdk.request.user;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.User;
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
 * 修改用户信息请求
 * @ClassName: ModifyUserRequest
 * @Description: 修改用户信息
 *
 */
public class ModifyUserRequest extends BaseRequest {

	public static final String TAG = ModifyUserRequest.class.getSimpleName();

    /**
     * 用户信息
     */
    private User mUserInfo = null;

    /**
     * <p>
     * 构造方法.
     */
    public ModifyUserRequest(User userInfo) {
        // This check must come first: getContent dereferences the user, and the null state is what
        // later makes getUrl and getContent return null.
        if (null == userInfo) {
            //提示日志
            Log.e(TAG, "userInfo为null.");
            //错误码赋值
            errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
            //发送返回
            sendResult(false);
        } else {
            mUserInfo = userInfo;

            method = "PUT";
            url = "/user";
        }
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
    	// Tests mUserInfo rather than url; both are null only in the rejected case, since url is
    	// set in the same branch.
    	return (mUserInfo == null) ? 
            	null : 
            	Constant.SERVER_API_V2_0 + "/" + Global.instance().getUser().getUserPlatformId() + url;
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
        // Only these four fields of the User are serialized. Other values it holds, such as uid or
        // password, are not sent by this request.
        return (mUserInfo != null) ? 
        		Util.getJsonString(new String[] {"nickname", "sex", "birthday", "extend"}, 
        				new Object[] {mUserInfo.getNickname(), mUserInfo.getSex(), mUserInfo.getBirthday(), mUserInfo.getUserExtendInfo()})
        		: 
                null;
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

		// Only success overwrites errorcode, with SDK_ERROR_NONE. A failure keeps the parameter
		// error or whatever value errorcode already holds.
		Result retResult = new Result();
		if (ret) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}

		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.EDIT_USER_INFO, retResult);
	}
}
