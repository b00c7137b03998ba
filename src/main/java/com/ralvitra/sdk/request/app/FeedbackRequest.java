/*
 * Submits user feedback by POST, either for the app at /feedback/{appId} or for a device model at
 * /device/feedback/{model}, depending on the constructor used. Afterwards the code tells the two
 * cases apart only by whether model is empty. That test picks the body keys in getContent and the
 * FeedbackType passed with the COMMIT_FEEDBACK result, so both stay consistent.
 */
package com.ralvitra.sdk.request.app;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈请求
 *
 */
public class FeedbackRequest extends BaseRequest {
	
	public static final String TAG = FeedbackRequest.class.getSimpleName(); 
	
	private String appId;
	private String model;
	private String content;
	private String contact;
	
	/**
	 * @Title: FeedbackRequest
	 * @Description: 后台API：意见反馈请求
	 * @param appId	- 标识号
	 * @param content	- 反馈内容
	 * @param contact	- 联系方式
	 */
	public FeedbackRequest(String appId, String content, String contact) {
		this.appId = appId;
		this.content = content;
		this.contact = contact;
		
		method = "POST";
		// In app feedback the app id travels only in the path; the body holds content and contact.
		url = "/feedback/" + appId;
	}
	
	/**
	 * @Title: FeedbackRequest
	 * @Description: 后台API：意见反馈请求
	 * @param appId	- 标识号
	 * @param model	- 设备型号（拼接url用）
	 * @param content	- 反馈内容
	 * @param contact	- 联系方式
	 */
	public FeedbackRequest(String appId, String model, String content, String contact) {
		this.appId = appId;
		this.model = model;
		this.content = content;
		this.contact = contact;
		
		method = "POST";
		// In device feedback the model goes into the path and into the body, along with the app
		// id.
		url = "/device/feedback/" + model;
	}
	
	@Override
	public String getContent() {
		// A null or empty model means app feedback; an empty model given to the four-argument
		// constructor also lands here, although its URL is the device one.
		if (TextUtils.isEmpty(model)) {
			return Util.getJsonString(
					new String[] {"content", "contact"},
					new Object[] {content, contact}
					);
		} else {
			return Util.getJsonString(
					new String[] {"appId", "model", "content", "contact"},
					new Object[] {appId, model, content, contact}
					);
		}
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
	
	private void sendResult(boolean success) {
		Result retResult = new Result();
    	if (success) {
    		errorcode = SDKErrorCode.SDK_ERROR_NONE;
    		retResult.setSuccess(Result.SUCCESS);
    	}
    	retResult.setErrorCode(errorcode);
    	// App意见反馈请求返回结果
    	if (TextUtils.isEmpty(model)) {
    		Global.instance().callSdkListener(SdkListenerContant.COMMIT_FEEDBACK, retResult, RalvitraSDKConstant.FeedbackType.APP); 
		}
    	// 设备意见反馈请求返回 
    	else {
    		Global.instance().callSdkListener(SdkListenerContant.COMMIT_FEEDBACK, retResult, RalvitraSDKConstant.FeedbackType.DEVICE); 
		}
	}

}
