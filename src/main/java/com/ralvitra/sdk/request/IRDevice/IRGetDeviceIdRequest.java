/*
 * Performs the first step of a two-step lookup: a GET to /yaokan/request returns a registration
 * id. onSuccess passes that id to a follow-on request for a brand list, match-code list or
 * detailed library, chosen by which constructor built this object. Each constructor records only
 * the fields its follow-on request needs, and OptType records the choice. On a failed, timed-out
 * or id-less reply, Error() hands the error code to the matching follow-on class so the caller's
 * listener still hears back.
 */
package com.ralvitra.sdk.request.IRDevice;

import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.IRMatchCodeInfo;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.HttpHelper;
import com.ralvitra.sdk.util.SDKErrorCode;

import org.json.JSONException;
import org.json.JSONObject;

public class IRGetDeviceIdRequest extends BaseRequest {

	private OptType mOptType;
	private RalvitraSDKConstant.IRDeviceType mIRDeviceType;
	private String mBid;
	private String mRid;
	private RalvitraSDKConstant.IRLibVersion mVersion;
	private RalvitraSDKConstant.IRLibZipType mZip;

	public IRGetDeviceIdRequest(RalvitraSDKConstant.IRDeviceType deviceType, boolean multiLan) {
		method = "GET";
		url = "/yaokan/request";
		mIRDeviceType = deviceType;
		mOptType = OptType.GET_BRAND_LIST;
		this.isLocale = multiLan;
	}

	public IRGetDeviceIdRequest(IRMatchCodeInfo.IRMatchCode matchCode,
			RalvitraSDKConstant.IRLibZipType zip) {
		method = "GET";
		url = "/yaokan/request";
		mZip = zip;
		// With a null matchCode, mRid stays null and the follow-on library request is built with a
		// null rid.
		if (matchCode != null) {
			mRid = matchCode.getRid();
		}
		mOptType = OptType.GET_IR_LIB;
	}

	public IRGetDeviceIdRequest(RalvitraSDKConstant.IRDeviceType deviceType, String brandId,
			RalvitraSDKConstant.IRLibVersion version, RalvitraSDKConstant.IRLibZipType zip) {
		method = "GET";
		url = "/yaokan/request";
		mIRDeviceType = deviceType;
		mVersion = version;
		mZip = zip;
		mOptType = OptType.GET_MATCH_CODE;
		mBid = brandId;
	}

	@Override
	public String getUrl() {
		return Constant.SERVER_API_V2_0 + url;
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		String regId = json.optString("id");
		if (!TextUtils.isEmpty(regId)) {
			if (mOptType == OptType.GET_BRAND_LIST) {
				// Only the brand-list path forwards the isLocale flag.
				HttpHelper.send(new IRBrandListRequest(regId, mIRDeviceType, this.isLocale));
			} else if (mOptType == OptType.GET_MATCH_CODE) {
				HttpHelper.send(new IRMatchCodeListRequest(mIRDeviceType, mBid,
						mVersion, mZip, regId));
			} else if (mOptType == OptType.GET_IR_LIB) {
				HttpHelper.send(new IRDetailLibraryRequest(mRid, mZip, regId));
			}
		} else {
			// An empty id is treated as a server response error and reported through the same path
			// as a network failure.
			this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			Error();
		}
	}

	@Override
	protected void onFail() {
		Error();
	}

	@Override
	protected void onTimeout() {
		Error();
	}

	// the error constructors report the failure to the listener themselves
	private void Error() {
		if (mOptType == OptType.GET_BRAND_LIST) {
			new IRBrandListRequest(mIRDeviceType, this.errorcode);
		} else if (mOptType == OptType.GET_MATCH_CODE) {
			new IRMatchCodeListRequest(mBid, this.errorcode);
		} else if (mOptType == OptType.GET_IR_LIB) {
			new IRDetailLibraryRequest(mRid, this.errorcode);
		}
	}

	private enum OptType {
		GET_BRAND_LIST, GET_MATCH_CODE, GET_IR_LIB
	}
}
