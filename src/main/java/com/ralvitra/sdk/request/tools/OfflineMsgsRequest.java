/*
 * Pulls offline messages in batches with POST /offMsgs, sending count 50 in the body. Each item is
 * dispatched by its "cmd" value to the alarm, official or notify message handler. While the
 * server's "rest" count is above zero, a fresh request is sent for the next batch. Listener
 * reports carry only an error code.
 */
package com.ralvitra.sdk.request.tools;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.notify.AlarmMessage;
import com.ralvitra.sdk.message.notify.NotifyMessage;
import com.ralvitra.sdk.message.notify.OfficialMessage;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.HttpHelper;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfflineMsgsRequest extends BaseRequest {

	/**
	 * Sent as "count" in every request body, including follow-up requests.
	 */
	private final int COUNT = 50;
	public OfflineMsgsRequest() {
		method = "POST";
		url = "/offMsgs";
	}
	
	@Override
	public String getContent() {
	    return Util.getJsonString(new String[] {"count"},
                new Object[] {COUNT});
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		
		if(!json.has("data")){
			Log.e(TAG, "离线消息格式错误.");
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		}
		else{
			JSONArray jsonArray = json.getJSONArray("data");
			for(int i = 0;i < jsonArray.length();i++){
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				// Items without "cmd", or with a value other than the three below, are skipped
				// without error.
				if(!jsonObject.has("cmd")){
					continue;
				}
				if("alarm".equals(jsonObject.get("cmd"))){
					//警情消息
					new AlarmMessage(true).handle(jsonObject);
				}
				else if("message".equals(jsonObject.get("cmd"))){
					//公告消息
					new OfficialMessage().handle(jsonObject);
				}
				else if("notify".equals(jsonObject.getString("cmd"))){
					//消息提醒
					new NotifyMessage(true).handle(jsonObject);
				}
			}
			
			//剩余消息数目，大于0时继续拉取
			int rest = json.optInt("rest", 0);
			// The next page is sent on this thread while "rest" is above 0, since this url is still
			// in HttpHelper's loadingList. The success path never calls sendResult, so listener 20
			// fires only on errors.
			if (rest > 0) {
                HttpHelper.sendRequest(new OfflineMsgsRequest());
            }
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
	 * Builds a Result holding just the current errorcode and passes no payload to the listener.
	 */
	private void sendResult(boolean success){
		Result retResult = new Result();
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.QUERY_OFFLINE_MESSAGES, retResult);
	}

}
