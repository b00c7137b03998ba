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
 * 检查注册账号是否存在请求
 * @ClassName: CheckExistRequest
 * @Description: 检查要注册的账号是否已经存在
 *
 */
public class CheckExistRequest extends BaseRequest {

	public static final String TAG = CheckExistRequest.class.getSimpleName();

    /**
     * 平台ID.
     */
	private int mPlatformId = 1;

    /**
     * 用户名称.
     */
    private String mUserName = null;

    /**
     * <p>
     * 构造方法.
     * @param  platformId 平台ID
     * @param  userName 用户名
     * @param  registerType 注册类型
     */
    public CheckExistRequest(Integer platformId, String userName, String registerType) {
    	// A null platformId keeps the default of 1. Unlike the other user requests, this one never
    	// reads the user held by Global.
    	if (platformId != null) {
    		mPlatformId = platformId;
    	}
        mUserName = userName;
        
        method = "GET";
        // Both parts are appended as given. With platform 1, type T and name N, the full address
        // is SERVER_API_V2_0 + "/1/user/valid/" + T + "/" + N.
        url = "/user/valid/" + registerType + "/" + userName;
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
    	return Constant.SERVER_API_V2_0 + "/" + mPlatformId + url;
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
    	// The same user name is also sent in the body under "value".
    	return Util.getJsonString(new String[] {"value"},
    			new Object[] {mUserName});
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

		Result retResult = new Result();
		if (ret) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}

		retResult.setErrorCode(errorcode);
		// Listener id 2 receives the checked user name along with the Result.
		Global.instance().callSdkListener(SdkListenerContant.CHECK_IS_REGISTERED, retResult, mUserName);
	}
	
}
