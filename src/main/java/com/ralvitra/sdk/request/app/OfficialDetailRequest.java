/*
 * Fetches one official message by id with GET /message/{id} and fills an OfficialMessageDetail
 * that already holds the id. Title, content and push time are copied only when present in the
 * reply. The same detail object goes to the GET_OFFICIAL_MSG_DETAIL listener on every outcome, so
 * on failure it carries just the id.
 */
package com.ralvitra.sdk.request.app;

import com.ralvitra.sdk.domain.OfficialMessageDetail;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialDetailRequest extends BaseRequest {
	
	public static final String TAG = OfficialDetailRequest.class.getSimpleName(); 

	/**
	 * Created at field initialisation so failure callbacks still have an object to deliver.
	 */
	private OfficialMessageDetail mMessageDetail = new OfficialMessageDetail();
	
	/**
	 * @Title: OfficialDetailRequest
	 * @Description: 后台API：官方消息详情请求
	 * @param msgId - 消息ID
	 */
	public OfficialDetailRequest(String msgId) {
		method = "GET";
		url = "/message/" + msgId;
		
		mMessageDetail.setMessageId(msgId);
	}

	
	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		// Absent keys leave the matching field unset rather than failing the request.
		if (json.has("title")) {
			mMessageDetail.setTitle(json.getString("title"));
		}
		
		if (json.has("content")) {
			mMessageDetail.setContent(json.getString("content"));
		}
		
		if (json.has("time")) {
			// The push time is kept as the server's string, with no parsing.
			mMessageDetail.setPushTime(json.getString("time"));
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
    	
    	Global.instance().callSdkListener(SdkListenerContant.GET_OFFICIAL_MSG_DETAIL, retResult, mMessageDetail);
	}

}
