/*
 * Downloads the detailed code library for one remote id, stores it as a .json file under the SDK's
 * IR library folder, and reports under GET_IR_DEVICE_LIB with the requested rid as payload. The
 * escaped rc_command string in the first data entry is parsed into a nested object before the
 * whole entry is written. A second constructor only reports a given error without sending
 * anything.
 */
package com.ralvitra.sdk.request.IRDevice;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.FileUtil;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IRDetailLibraryRequest extends BaseRequest {

	private String mRid;

	public IRDetailLibraryRequest(String rid, RalvitraSDKConstant.IRLibZipType zip, String regDeviceId) {
		method = "GET";
		// The path joins rid, zip type and registration id, so rid r1, zip type z and id d give
		// /yaokan/code/r1/z/d.
		url = "/yaokan/code/" + rid + "/" + zip.getZipType() + "/" + regDeviceId;
		mRid = rid;
	}

	public IRDetailLibraryRequest(String rid, String error) {
		mRid = rid;
		this.errorcode = error;
		sendResult(false);
	}

	@Override
	public String getUrl() {
		return Constant.SERVER_API_V2_0 + url;
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {

		JSONArray dataJsonArray = json.optJSONArray("data");
		if (null != dataJsonArray) {
			// Only the first element of data is used; any others are ignored.
			JSONObject libJsonObj = dataJsonArray.optJSONObject(0);
			if (null != libJsonObj) {
				String rcCommandStr = libJsonObj
						.optString("rc_command");
				if (!TextUtils.isEmpty(rcCommandStr)) {
					rcCommandStr = rcCommandStr.replaceAll("\\\\", "");
					try {
						JSONObject rcCommandObj = new JSONObject(rcCommandStr);
						// Storing the parsed object makes rc_command a nested JSON object in the
						// saved file rather than a string.
						libJsonObj.put("rc_command", rcCommandObj);
						downLoadDetailLibrarySuccess(libJsonObj);
					} catch (Exception e) {
						this.errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
						sendResult(false);
						Log.d("IRDetailLibraryRequest", "onSuccess Exception:"
								+ e.getMessage());
					}
				} else {
					missingLibrary();
				}
			} else {
				missingLibrary();
			}
		} else {
			missingLibrary();
		}
	}

	/** A reply without a library to save fails with -17. */
	private void missingLibrary() {
		this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
		sendResult(false);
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
			this.errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(this.errorcode);
		Global.instance().callSdkListener(SdkListenerContant.GET_IR_DEVICE_LIB, retResult, mRid);
	}

	private void downLoadDetailLibrarySuccess(JSONObject json) {
		try {

			String filePath = Constant.SOFT_PATH + File.separator
					+ Constant.APP_IR_LIB_PATH;
			File mkdirTest = new File(filePath);
			// A folder that cannot be created is reported as an operation exception before any
			// write is tried.
			if (!mkdirTest.exists()) {
				if (!mkdirTest.mkdirs()) {
					this.errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
					sendResult(false);
					return;
				}
			}
			// The file name comes from the rid in the response, not mRid; if that rid is missing,
			// nothing is written yet success is still reported.
			String rid = json.optString("rid", null);
			if (!TextUtils.isEmpty(rid)) {
				String fileName = rid + ".json";
				// Deleting first makes the write replace any library saved earlier under the same
				// name.
				FileUtil.deleteSdcardFile(Constant.APP_IR_LIB_PATH, fileName);
				FileUtil.writeSdcardFile(Constant.APP_IR_LIB_PATH, fileName, json.toString());
			}

			sendResult(true);
		} catch (Exception e) {
			this.errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
			sendResult(false);
			Log.e(TAG, "writeSdcardFile error:" + e.getMessage());
		}
	}
}
