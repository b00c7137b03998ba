/*
 * Updates an existing group with PUT /group/{id}, either replacing its device list or renaming it,
 * depending on which constructor is used. It reports under DEVICE_GROUP_OPT with an info object
 * marked MODIFY. getContent sends id, name and dids together, and whichever field the chosen
 * constructor did not set stays null. Any successful response counts as success without the body
 * being read.
 */
package com.ralvitra.sdk.request.group;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DeviceGroupOperateInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModifyGroupRequest extends BaseRequest {

	private int id;
	private String name;
	/**
	 * Stays null after the rename constructor; only setDidList assigns it.
	 */
	private JSONArray dids;
	private DeviceGroupOperateInfo mOptInfo = new DeviceGroupOperateInfo();

	/**
	 * 修改分组内Device使用此构造函数
	 * @param groupId
	 * @param deviceIdList
	 */
	public ModifyGroupRequest(int groupId, List<String> deviceIdList){
		id = groupId;
		setDidList(deviceIdList);
		method = "PUT";
		url = "/group/" + id;
		mOptInfo.setGroupId(groupId);
		mOptInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.MODIFY);
	}

	/**
	 * 修改分组名称使用此构造函数
	 * @param groupId
	 * @param groupName
	 */
	public ModifyGroupRequest(int groupId, String groupName){
		id = groupId;
		name = groupName;
		method = "PUT";
		url = "/group/" + id;
		mOptInfo.setGroupId(groupId);
		mOptInfo.setOptType(RalvitraSDKConstant.DeviceGroupOptType.MODIFY);
	}

	@Override
	public String getContent() {
        // Example: new ModifyGroupRequest(5, "Kitchen") sends id 5, name "Kitchen" and a null dids
        // value, while the device-list constructor sends a null name instead.
        return Util.getJsonString(new String[] {"id", "name", "dids"},
                new Object[] {id, name, dids});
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

	/**
	 * Being public, it can also attach a device list to a rename request before sending; a null
	 * list becomes an empty array.
	 */
	public void setDidList(List<String> didList){

		dids = new JSONArray();
		if(didList != null){
			for(int i = 0;i < didList.size();i++){
				dids.put(didList.get(i));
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
	}

}
