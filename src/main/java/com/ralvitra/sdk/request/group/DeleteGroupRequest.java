/*
 * Deletes a group with DELETE /group/{id} and reports under DEVICE_GROUP_OPT, using a
 * DeviceGroupOperateInfo marked DELETE that carries the constructor's id. The reply body is not
 * inspected: any successful response counts, while failure and timeout report the current
 * errorcode.
 */
package com.ralvitra.sdk.request.group;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DeviceGroupOperateInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteGroupRequest extends BaseRequest {

	private DeviceGroupOperateInfo mOptInfo = new DeviceGroupOperateInfo();

	public DeleteGroupRequest(int id) {

		method = "DELETE";
		url = "/group/" + id;
		mOptInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.DELETE);
		// The id is recorded up front, so listeners get it on failure as well as on success.
		mOptInfo.setGroupId(id);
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
		Global.instance().callSdkListener(SdkListenerContant.DEVICE_GROUP_OPT, retResult, mOptInfo);
	}

}
