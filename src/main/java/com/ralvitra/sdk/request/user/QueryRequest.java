/*
 * Reads the current user's profile with a GET to "/user" under that user's platform id. A
 * successful reply must contain "uid". The whole JSON is then mapped onto a new User with Gson and
 * passed to the GET_USER_INFO listener. A reply without "uid", a failure or a timeout reports
 * failure, with the user null unless an earlier success set it.
 */
package com.ralvitra.sdk.request.user;

import com.google.gson.Gson;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.User;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询当前用户信息请求
 * @ClassName: QueryRequest
 * @Description: 查询当前用户信息
 *
 */
public class QueryRequest extends BaseRequest {

	public static final String TAG = QueryRequest.class.getSimpleName();

    /**
     * 查询成功的用户信息主体.
     */
    private User mUser = null;

    /**
     * <p>
     * 构造方法.
     */
    public QueryRequest() {
        method = "GET";
        url = "/user";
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
     * 请求成功返回数据接收.
     *
     * @param json JSONObject
     * @see BaseRequest#onSuccess(JSONObject).
     */
    @Override
    protected void onSuccess(JSONObject json) throws JSONException {
        // "uid" is the only field that is checked. A reply without it is treated as
        // SDK_ERROR_SERVER_RESPONSE_ERROR, even though the call succeeded.
        if (!json.has("uid")) {
        	Log.e(TAG, "查询用户信息成功，但是没有返回UID.");
        	errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
            sendResult(false);        	
        } else {
        	Gson gson = new Gson();
        	// The JSONObject is turned back into text so that Gson can map it. Fields with no
        	// match in User are left at their defaults.
        	mUser = gson.fromJson(json.toString(), User.class);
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
		// mUser is passed on every path, so the listener must treat it as absent when the result
		// is not a success.
		Global.instance().callSdkListener(SdkListenerContant.GET_USER_INFO, retResult, mUser);
	}
}
