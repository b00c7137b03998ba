/*
 * Fetches an avatar with a GET to the caller's url, used exactly as given with no prefix. On
 * success the response must name a file under "fileName". That file is loaded as a Drawable from
 * USER_AVATAR_PATH and passed with the result to the GET_USER_AVATAR listener. A missing name, a
 * failure or a timeout reports failure instead.
 */
package com.ralvitra.sdk.request.user;

import android.graphics.drawable.Drawable;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.FileUtil;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户头像请求
 * @ClassName: AvatarRequest
 * @Description: 用来获得用户的头像
 *
 */
public class AvatarRequest extends BaseRequest {
	
	public static final String TAG = AvatarRequest.class.getSimpleName();

    /**保存头像数据*/
    private Drawable mAvatarDrawable;

    /**
     * <p>
     * 构造方法.
     * @param  url
     */
    public AvatarRequest(String url) {
    	method = "GET";
    	this.url = url;

    	//路径要独立出来
    	path = Constant.APP_AD_PIC_PATH;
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
    	return url;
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
    	// A reply without "fileName" counts as SDK_ERROR_SERVER_RESPONSE_ERROR, even though the
    	// call itself came back as a success.
    	if (!json.has("fileName")) {
    		Log.e(TAG, "请求启动页未返回文件名称");
        	errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
            sendResult(false);        	
        } else {
        	// The image is loaded before sendResult so that the listener receives the drawable
        	// together with the success result.
        	String imgName = json.getString("fileName");
    		//加载用户头像
        	mAvatarDrawable = FileUtil.loadImg(Constant.USER_AVATAR_PATH, imgName);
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
	 * 执行回调.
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
		// Failure paths pass mAvatarDrawable as it stands, which is null unless onSuccess has
		// already loaded it.
		Global.instance().callSdkListener(SdkListenerContant.GET_USER_AVATAR, retResult, mAvatarDrawable);
	}
}
