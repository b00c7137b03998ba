/*
 * Fetches the device list with a GET on "/devices" and builds Device entries and device groups
 * into a DeviceListInfo for the GET_DEVICE_LIST listener. Alongside, it rebuilds DeviceManager's
 * registry: the registry is cleared, then an SDKDevice is added for every accepted device and
 * gateway sub-device. Top-level devices also get their LAN pin, and the result is written to
 * CacheManager. Top-level devices get pid "0", a device with a "gateway" key gets pid "1", and its
 * sub-devices get the gateway's did as pid.
 */
package com.ralvitra.sdk.request.device;

import android.text.TextUtils;
import android.util.Log;

import com.ralvitra.sdk.domain.Device;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.Group;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.service.CacheManager;
import com.ralvitra.sdk.service.ConnectionManager;
import com.ralvitra.sdk.service.DeviceManager;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKDevice;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取设备列表
 */
public class DeviceListRequest extends BaseRequest {
	
	/**
	 * Shared with sendResult, which copies the two lists into it just before each listener call; a
	 * list stays null when its key was absent from the response.
	 */
	DeviceListInfo mDeviceListInfo = new DeviceListInfo();
	List<Device> mDeviceList = null;
	List<Group> mDeviceGroupList = null;
	
	public DeviceListRequest() {
		method = "GET";
		url = "/devices";
	}
	
	@Override
	public void onSuccess(JSONObject msg) throws JSONException {

		JSONObject jo = null;
		// A response with neither "devs" nor "group" is treated as a server response error.
		if (msg.has("devs") || msg.has("group")){
			
			if (msg.has("devs")) {
				mDeviceList = new ArrayList<Device>();
				// The registry is cleared only when "devs" is present, so a group-only response
				// keeps the previous registry.
				DeviceManager.getInstance().getDeviceList().clear();
				JSONArray array = msg.getJSONArray("devs");
				for (int i = 0; i < array.length(); i++){
					jo = (JSONObject)array.get(i);
					// Entries lacking any of did, name, online or model are logged and skipped;
					// getString and getInt failures throw out of onSuccess, since this method does
					// not catch JSONException.
					if (jo.has("did") && jo.has("name") && jo.has("online") && jo.has("model")) {
						Device device = new Device();
						device.setId(jo.getString("did"));
						device.setName(jo.getString("name"));
						if (jo.has("modelId")) {
							device.setType(jo.optString("modelId"));
							device.setFirm(jo.optString("firm"));
							device.setProduct(jo.optString("product"));
							device.setModel(jo.optString("model"));
						} else {
							// model 由 symbol(3) + firm(3) + product(3) + model 拼接而成
							String model = jo.optString("model");
							// The split needs at least nine characters; for "ABCDEFGHIJKL" it
							// yields symbol "ABC", firm "DEF", product "GHI" and model "JKL",
							// while the full string becomes the type.
							if (!TextUtils.isEmpty(model)) {
								device.setType(model);
								device.setSymbol(model.substring(0, 3));
								device.setFirm(model.substring(3, 6));
								device.setProduct(model.substring(6, 9));
								device.setModel(model.substring(9));
							}
						}
						device.setOnline(jo.getInt("online") == 1);
						// LAN reachability is whether ConnectionManager holds a connection for
						// this id at parse time.
						device.setLanOnline(ConnectionManager.instance().getConnectionById(device.getId()) != null);
						device.setResourceVersion(jo.optString("resVer"));
						device.setOrderNo(jo.optInt("order"));
						device.setBindTime(jo.optString("bindTime"));
						device.setPid("0");
						mDeviceList.add(device);

						SDKDevice sdkDevice = new SDKDevice();
						sdkDevice.setId(jo.getString("did"));
						sdkDevice.setLanPin(jo.optString("lanPin"));
						DeviceManager.getInstance().addDevice(sdkDevice);

						if(jo.has("gateway")) {
							// The gateway is already in the list with pid "0"; setting it here
							// still updates that entry because the list holds the same object, and
							// it must happen before the loop below reassigns device.
							device.setPid("1");
							if (jo.has("devs")) {
								JSONArray devs = jo.getJSONArray("devs");
								for (int j = 0; j < devs.length(); j++) {
									device = new Device();
									JSONObject gateway = (JSONObject) devs.get(j);
									// Sub-devices use "sid" as id and the unsplit model as type;
									// ones missing a required field are logged and skipped.
									if (gateway.has("sid") && gateway.has("name") && gateway.has("online") && gateway.has("model")) {
										device.setId(gateway.getString("sid"));
										device.setName(gateway.getString("name"));
										device.setType(gateway.getString("model"));
										device.setOnline(gateway.getInt("online") == 1);
										device.setResourceVersion(gateway.optString("resVer"));
										device.setPid(jo.getString("did"));
										mDeviceList.add(device);

										SDKDevice sdkSubDevice = new SDKDevice();
										sdkSubDevice.setId(gateway.getString("sid"));
										DeviceManager.getInstance().addDevice(sdkSubDevice);
									} else {
										Log.e(TAG, "网关中的设备列表中有错误的数据格式.");
									}
								}
							}
						}
					}
					else{
						Log.e(TAG, "设备列表返回结果中有错误的数据格式.");
					}
				}
			}

			// Group id, name and dids are each optional; a group without "dids" gets no did list
			// from this request.
			if(msg.has("group")){
				mDeviceGroupList = new ArrayList<Group>();
				JSONArray groupArray = msg.getJSONArray("group");
				for (int i = 0; i < groupArray.length(); i++) {
					JSONObject groupObject = groupArray.getJSONObject(i);
					Group group = new Group();
					if(groupObject.has("id")){
						group.setGroupId(groupObject.getInt("id"));
					}
					if (groupObject.has("name")) {
						group.setName(groupObject.getString("name"));
					}
					if (groupObject.has("dids")) {
						List<String> didList = new ArrayList<String>();
						JSONArray dids = groupObject.getJSONArray("dids");
						for (int j = 0; j < dids.length(); j++) {
							didList.add(dids.getString(j));
						}
						group.setDidList(didList);
					}
					mDeviceGroupList.add(group);
				}
			}

			// The cache is updated from DeviceManager's registry after both parts are parsed and
			// before the listener is called.
			CacheManager.getInstance().updateDeviceCache(DeviceManager.getInstance().getDeviceList());
			sendResult(true);
		}
		else{
			Log.e(TAG, "查询设备列表返回数据格式有误.");
			errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			sendResult(false);
		}
	}
	
	@Override
	public void onFail() {
		Log.e(TAG, "获取设备列表失败." + errorcode);
		sendResult(false);
	}

	@Override
	protected void onTimeout() {
		// Failure is reported only while sendCount, a BaseRequest field, is at most 1; at higher
		// counts a timeout makes no listener call here.
		if (sendCount <= 1) {
			sendResult(false);
		}
	}
	
	/**
	 * Success overwrites errorcode with SDK_ERROR_NONE; failure keeps the existing code, such as
	 * the server response error set in onSuccess.
	 */
	private void sendResult(boolean success){
		Result retResult = new Result();
		if (success){
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		mDeviceListInfo.setDeviceList(mDeviceList);
		mDeviceListInfo.setDeviceGroupList(mDeviceGroupList);
		Global.instance().callSdkListener(SdkListenerContant.GET_DEVICE_LIST, retResult, mDeviceListInfo);
	}

}
