/*
 * Registers a new account with a POST that has needLogin set to false. The constructor stores the
 * user, code and register type. A null user makes it report SDK_ERROR_PARAM_ERROR to the
 * USER_REGISTER listener at once, and getUrl and getContent then return null. For a valid user,
 * the URL takes the platform id from that user, not from the logged-in user. The body keys the
 * phone number or email by register type and sends an MD5 of the password. A successful reply must
 * carry a uid, which is written back into the same User before the listener receives it.
 */
package com.ralvitra.sdk.request.user;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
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
 * 用户注册请求
 * @ClassName: RegistRequest
 * @Description: 完成用户注册请求
 *
 */
public class RegistRequest extends BaseRequest {

	public static final String TAG = RegistRequest.class.getSimpleName();

    /**
     * 用户信息.
     */
    private User mUser = null;

    /**
     * 注册类型.
     */
    private RalvitraSDKConstant.RegisterType mRegisterType = null;
    
    /**
     * 验证码.
     */
    private String mValCode = null;
    
    /**
     * <p>
     * 构造方法.
     * @param   user
     * @param   valCode 验证码
     * @param   registerType 注册目录类型
     */
    public RegistRequest(User user, String valCode, RalvitraSDKConstant.RegisterType registerType) {
        // The fields are assigned before the null check, so the early sendResult below already
        // passes mUser, which is null on that path.
        mUser = user;
        mRegisterType = registerType;
        mValCode = valCode;

        if (null == user) {
            //提示日志
            Log.e(TAG, "user为null.");
            //错误码赋值
            errorcode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
            //发送返回
            sendResult(false);
        } else {
        	
            method = "POST";
            url = "/user/regist";
            needLogin = false;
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
    	// The platform id comes from the user being registered, because no logged-in user is
    	// involved here.
    	return (mUser != null) ? Constant.SERVER_API_V2_0 + "/" + mUser.getUserPlatformId() + url : null;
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
    	String content = null;
    	if (mUser != null) {
    		String telephone = null;
    		// TELEPHONE sends the phone number and EMAIL sends the email. Any other type leaves
    		// the value null, while the key still comes from the type.
    		if (mRegisterType == RalvitraSDKConstant.RegisterType.TELEPHONE) {
    			//获取用户手机号
    			telephone = mUser.getTelephone();
    		} else if (mRegisterType == RalvitraSDKConstant.RegisterType.EMAIL) {
    			//获取用户邮箱
    			telephone = mUser.getEmail();
    		}
    		
    		// mRegisterType must be non-null here, because its toString names the first key. For
    		// EMAIL the body holds the email under that key, plus "valCode", an MD5 "password" of
    		// 32 characters, and "nickname".
    		content = Util.getJsonString(
    				new String[] {mRegisterType.toString(), "valCode", "password", "nickname"}, 
    				new Object[] {telephone, mValCode, Util.md5(mUser.getPassword(), 32), mUser.getNickname()});
    	}
        return content;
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
        // A reply without "uid" counts as SDK_ERROR_SERVER_RESPONSE_ERROR, even though the call
        // succeeded.
        if (!json.has("uid")) {
        	Log.e(TAG, "用户注册成功，但是没有返回UID.");
        	errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
            sendResult(false);        	
        } else {
        	// The uid is set on the User object passed to the constructor, so the caller's own
        	// object and the listener's object both get it.
        	mUser.setUid(json.getString("uid"));
            sendResult(true);        	
        }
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
	 * 执行回调，返回请求结果和用户信息.
	 * 
	 * @param ret
	 *            the result.
	 */
	private void sendResult(boolean ret) {

		Result retResult = new Result();
		if (ret) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}

		retResult.setErrorCode(errorcode);
		// On the null-user path and on other failures mUser is passed as it stands; only on
		// success does it carry the server uid.
		Global.instance().callSdkListener(SdkListenerContant.USER_REGISTER, retResult, mUser);
	}
}
