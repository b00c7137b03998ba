/*
 * Downloads one device-adding guide picture from a full URL into Constant.DEVICE_ADD_PIC_PATH. It
 * then loads the saved file named in the response's "fileName" as a Drawable and reports it under
 * GET_DEVICE_GUIDE_PICTURE. A missing file name, a file that does not load as an image, a failure
 * or a timeout reports failure with only the picture URL set.
 */
package com.ralvitra.sdk.request.catalog;

import android.graphics.drawable.Drawable;

import com.ralvitra.sdk.domain.DeviceGuidePicture;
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

public class GuidePictureRequest extends BaseRequest{
	
	private DeviceGuidePicture mGuidePicture = new DeviceGuidePicture();

	public GuidePictureRequest(String url) {
		this.url = url;
		// The same directory is passed to FileUtil.loadImg in onSuccess, so the two must stay in
		// step.
		this.path = Constant.DEVICE_ADD_PIC_PATH;
		this.method = "GET";
		// Set before sending, so every result, including failures, names the picture it belongs
		// to.
		mGuidePicture.setPictureUrl(url);
	}
	
	@Override
	public String getUrl() {
		// Returns the URL exactly as given to the constructor.
		return this.url;
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		if (!json.has("fileName")) {
			Log.e(TAG, "设备引导图片下载异常，未返回文件名称.");
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		} else {
			fileName = json.getString("fileName");
			Drawable pictureDrawable = FileUtil.loadImg(Constant.DEVICE_ADD_PIC_PATH, fileName);
			if (pictureDrawable != null) {
				mGuidePicture.setPictureDrawable(pictureDrawable);
				sendResult(true);
			} else {
				// The saved file could not be loaded as a picture.
				errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
				sendResult(false);
			}
		}
	}

	@Override
	protected void onFail() {
		Log.e(TAG, "获取设备的添加引导页图片失败" + errorcode);
		sendResult(false);		
	}

	@Override
	protected void onTimeout() {
		Log.e(TAG, "获取设备的添加引导页图片超时");
		sendResult(false);
	}
	
	private void sendResult(boolean success) {
		Result retResult = new Result();
		if (success) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_GUIDE_PICTURE, retResult, mGuidePicture);
	}
}
