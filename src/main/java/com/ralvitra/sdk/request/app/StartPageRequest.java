/*
 * Gets the app start-page promotion image: a GET to /startpage/{appId} without login, with path
 * pointing at APP_AD_PIC_PATH and exsitNoDown set for BaseRequest. On success it loads the file
 * named in the reply from that directory as a Drawable and stores it in AppStartPageInfo. All
 * outcomes reach the GET_APP_START_PAGE listener with that info object, which always carries the
 * app id.
 */
package com.ralvitra.sdk.request.app;

import android.graphics.drawable.Drawable;

import com.ralvitra.sdk.domain.AppStartPageInfo;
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
 * 请求APP启动页推广图片请求
 * 
 */
public class StartPageRequest extends BaseRequest {
	
	public static final String TAG = StartPageRequest.class.getSimpleName(); 
	
	private AppStartPageInfo mStartPageInfo;
	
	/**
	 * @Title: StartPageRequest
	 * @Description: 后台API：请求APP启动页推广图片请求
	 * @param appId	- 标识号
	 */
	public StartPageRequest(String appId) {
		mStartPageInfo = new AppStartPageInfo();
		
		method = "GET";
		url = "/startpage/" + appId;
		needLogin = false;
		exsitNoDown = true;
		// onSuccess reads the image from the same APP_AD_PIC_PATH, so this path and the load below
		// must stay in step.
		path = Constant.APP_AD_PIC_PATH;
		
		mStartPageInfo.setAppId(appId);
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		// Without "fileName" there is nothing to load, so this is a server response error.
		if (!json.has("fileName")) {
			Log.e(TAG, "请求启动页未返回文件名称");
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
			return;
		}
		
		String pageFileName = json.getString("fileName");
		Drawable pictureDrawable = FileUtil.loadImg(Constant.APP_AD_PIC_PATH, pageFileName);
		// If the image cannot be loaded, the request still reports success with no drawable set,
		// so listeners must check for it.
		if (pictureDrawable != null) {
			mStartPageInfo.setPictureDrawable(pictureDrawable);
		}
		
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
    		errorcode = SDKErrorCode.SDK_ERROR_NONE;
    		retResult.setSuccess(Result.SUCCESS);
    	}
    	retResult.setErrorCode(errorcode);
    	
    	Global.instance().callSdkListener(SdkListenerContant.GET_APP_START_PAGE, retResult, mStartPageInfo);
	}

}
