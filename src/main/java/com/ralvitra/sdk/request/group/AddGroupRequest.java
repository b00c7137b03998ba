/*
 * Creates a device group with POST /group, sending the group name, the device id list and the
 * parent group id as JSON, and reports the outcome under DEVICE_GROUP_OPT. The constructor turns
 * the id list into a JSONArray and marks the DeviceGroupOperateInfo as an ADD. onSuccess stores
 * the new group id that the server returns, and every path ends in sendResult.
 */
package com.ralvitra.sdk.request.group;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DeviceGroupOperateInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddGroupRequest extends BaseRequest {

	private String mName;
	private JSONArray mDidJsonArray;
	/**
	 * May be null; it goes into the JSON body unchanged under "pid".
	 */
	private String mParentGroupId = null;
	private DeviceGroupOperateInfo mOptInfo = new DeviceGroupOperateInfo();

	public AddGroupRequest(String groupName, List<String> deviceIdList, String parentGroupId) {
		mName = groupName;
		mParentGroupId = parentGroupId;
		setDidList(deviceIdList);
		method = "POST";
		url = "/group";
		mOptInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.ADD);
	}

	@Override
	public String getContent() {
        return Util.getJsonString(new String[] {"name", "dids", "pid"},
                new Object[] {mName, mDidJsonArray, mParentGroupId});		
	}

	@Override
	protected void onSuccess(JSONObject json) throws JSONException {
		// The server must return the new group's id; a reply without it is reported as a server
		// response error.
		if(!json.has("id")) {
			Log.e(TAG, "添加分组成功后没有返回分组的ID.");
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		}
		else {
			// getInt throws JSONException if "id" is present but not numeric, and that exception
			// leaves onSuccess without a result being sent here.
			mOptInfo.setGroupId(json.getInt("id"));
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

	private void setDidList(List<String> didList) {

		this.mDidJsonArray = new JSONArray();
		// A null list yields an empty array, so "dids" is sent as an array rather than null.
		if(didList != null){
			for(int i = 0;i < didList.size();i++){
				mDidJsonArray.put(didList.get(i));
			}
		}

	}

	private void sendResult(boolean success) {
		Result retResult = new Result();
		if (success) {
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.DEVICE_GROUP_OPT, retResult, mOptInfo);
	};
}
