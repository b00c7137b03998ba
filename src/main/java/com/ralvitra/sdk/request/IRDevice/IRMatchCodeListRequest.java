/*
 * Fetches candidate remote-control codes for a brand and device type and turns the reply into an
 * IRMatchCodeInfo list. The GET path carries brand id, device type, library version, zip type and
 * registered device id in that order. onSuccess strips backslashes from the "data" string, parses
 * it, and builds one IRMatchCode per "rs" entry that has an rc_command. Every outcome goes through
 * sendResult to the GET_IR_MATCH_CODE listener with the same info object, which may be empty or
 * only partly filled on failure.
 */
package com.ralvitra.sdk.request.IRDevice;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.IRMatchCodeInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取红外电器配对遥控码列表
 */
public class IRMatchCodeListRequest extends BaseRequest {

	private IRMatchCodeInfo mIRMatchCodeInfo;
	/**
	 * Request-level zip type and version, used as defaults when an "rs" entry omits its own "zip"
	 * or "v".
	 */
	private int mZip, mVersion;
	
	public IRMatchCodeListRequest(RalvitraSDKConstant.IRDeviceType deviceType, String brandId,
			RalvitraSDKConstant.IRLibVersion version, RalvitraSDKConstant.IRLibZipType zip, String regDeviceId ) {
		
		mIRMatchCodeInfo = new IRMatchCodeInfo();
		
		// 添加请求方式
		method = "GET";
		// 添加请求URL的路径名称url
		url = "/yaokan/remote/" + brandId + "/" + deviceType.getType() + "/" + version.getVersion() + "/" + zip.getZipType() + "/" + regDeviceId;
		
		mIRMatchCodeInfo.setBid(brandId);
		mZip = zip.getZipType();
		mVersion = version.getVersion();
	}
	
	/**
	 * Reports a failure at once with the given error code and the brand id; no method or url is
	 * set, so this form only delivers the error to the listener.
	 */
	public IRMatchCodeListRequest(String brandId, String error) {		
		mIRMatchCodeInfo = new IRMatchCodeInfo();
		mIRMatchCodeInfo.setBid(brandId);
		
		errorcode = error;
		sendResult(false);
	}

	@Override
	public String getUrl() {
		return Constant.SERVER_API_V2_0 + url;
	}
	
	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		// Every backslash is removed, so an escaped string like {\"rs\":[]} becomes {"rs":[]};
		// backslashes inside values are stripped too. A parse error on the next line propagates
		// out of onSuccess to BaseRequest.
		String dataJsonStr = json.optString("data").replaceAll("\\\\", "");
		// 解析配对遥控码列表
		JSONObject ruleJsonObj = new JSONObject(dataJsonStr);
		JSONArray matchCodeJsonArray = ruleJsonObj.optJSONArray("rs");
		if (matchCodeJsonArray != null) {
			for (int i = 0; i < matchCodeJsonArray.length(); i++) {
				JSONObject matchedObj = matchCodeJsonArray.optJSONObject(i);
				// Non-object entries are skipped silently, as are entries without rc_command
				// below.
				if (matchedObj == null) {
					continue;
				}
				
				JSONObject reCommandObj = matchedObj.optJSONObject("rc_command");
				if (reCommandObj != null) {
					// 最终返回的结果
	            	try {
						JSONObject sentJsonObj = new JSONObject();	
						// Example: an entry with no "zip" in a request built with zip type 1 is
						// stored with zip 1.
						sentJsonObj.put("zip", matchedObj.optInt("zip", mZip));
						sentJsonObj.put("version", matchedObj.optInt("v", mVersion));
						sentJsonObj.put("rc_command", reCommandObj);
						
						IRMatchCodeInfo.IRMatchCode irMatchCode = new IRMatchCodeInfo.IRMatchCode();
						irMatchCode.setMatchJsonObj(sentJsonObj);
						irMatchCode.setRid(matchedObj.optString("rid"));
						mIRMatchCodeInfo.getIRMatchCodeList().add(irMatchCode);
					} catch (JSONException e) {
						// Entries added before the exception stay in the list, so the listener may
						// get a partial list with a failure code.
						errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
			    		sendResult(false);
			    		return;
					}
				}
			}

			// Reported as success even when "rs" is empty or no entry had an rc_command.
			sendResult(true);
		} else {
			// A reply without an "rs" array counts as a server response error.
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
    		sendResult(false);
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
	
	private void sendResult(boolean success) {
		Result retResult = new Result();
    	if (success) {
    		errorcode = SDKErrorCode.SDK_ERROR_NONE;
    		retResult.setSuccess(Result.SUCCESS);
    	}
    	retResult.setErrorCode(errorcode);
    	
    	Global.instance().callSdkListener(SdkListenerContant.GET_IR_MATCH_CODE, retResult, mIRMatchCodeInfo);
	}

}
