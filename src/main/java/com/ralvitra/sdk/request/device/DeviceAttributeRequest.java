/*
 * Fetches the attribute description of one device model with a GET on "/device/desc/" plus the
 * model, and turns the returned "data" array into a list of DeviceAid entries on a
 * DeviceAttributeInfo. onSuccess does the parsing, while onFail and onTimeout only report failure.
 * Every path ends in sendResult, which hands the shared info object to the SDK listener under
 * QUERY_DEVICE_DESCRIPTION. The model is stored on the info object at construction, so it reaches
 * the listener even when the request fails.
 */
package com.ralvitra.sdk.request.device;

import com.ralvitra.sdk.domain.DeviceAid;
import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.request.BaseRequest;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询设备属性
 */
public class DeviceAttributeRequest extends BaseRequest
{
	/**
	 * Filled in place by onSuccess and passed to the listener on every outcome; on failure it
	 * carries only the model, because the aid list is set just after the whole array has parsed.
	 */
	private DeviceAttributeInfo mDeviceAttributeInfo = new DeviceAttributeInfo();

	public DeviceAttributeRequest(String deviceModel)
	{
		method = "GET";
		url = "/device/desc/" + deviceModel;
		mDeviceAttributeInfo.setDeviceModel(deviceModel);
	}
	
	@Override
	protected void onSuccess(JSONObject msg) throws JSONException
	{
		try
		{
			// A response without "data" still counts as success, and the info then gets no aid
			// list from this request.
			if (msg.has("data"))
			{
				JSONArray aidArray = msg.getJSONArray("data");
				List<DeviceAid> deviceAidList = new ArrayList<DeviceAid>();
				for (int i = 0; i < aidArray.length(); i++)
				{
					JSONObject aidObject = aidArray.getJSONObject(i);
					DeviceAid deviceAid = new DeviceAid();
					if (aidObject.has("aid"))
					{
						deviceAid.setAid(aidObject.getInt("aid"));
					}
					if (aidObject.has("name"))
					{
						deviceAid.setAidName(aidObject.getString("name"));
					}
					if (aidObject.has("type"))
					{
						deviceAid.setAidType(aidObject.getInt("type"));
					}
					if (aidObject.has("max"))
					{
						deviceAid.setAidValueMax(aidObject.getLong("max"));
					}
					if (aidObject.has("min"))
					{
						deviceAid.setAidValueMin(aidObject.getLong("min"));
					}
					// readOnly 0 maps to false and 1 to true; any other number leaves the
					// DeviceAid's own default untouched.
					if (aidObject.has("readOnly"))
					{
						int readOnly = aidObject.getInt("readOnly");
						if (readOnly == 0 )
						{
							deviceAid.setReadOnly(false);
						} else if (readOnly == 1 )
						{
							deviceAid.setReadOnly(true);
						}
					}
					// Keeps only pairs whose key and value are both strings, sorted by key in the
					// TreeMap: {"1":"on","0":"off","x":5} becomes {0=off, 1=on}, and "x" is
					// dropped because its value is a number. An object with no such pair leaves
					// the value map unset.
					if (aidObject.has("vs"))
					{
						TreeMap<String, String> vs = new TreeMap<String, String>();
						JSONObject valueObject = aidObject.getJSONObject("vs");
						Iterator<?> iterator = valueObject.keys();
						while (iterator.hasNext())
						{
							String k = null;
							String v = null;
							Object obj = iterator.next();
							if (obj instanceof String)
							{
								k = (String) obj;
							}
							if (valueObject.get(k) instanceof String)
							{
								v = (String) valueObject.get(k);
							}
							if (k != null && v != null)
							{
								vs.put(k, v);
							}
						}
						if (!vs.isEmpty())
						{
							deviceAid.setAidValueMap(vs);
						}
					}
					deviceAidList.add(deviceAid);
				}
				
				mDeviceAttributeInfo.setAidList(deviceAidList);
			}
			
			sendResult(true);
		}
		catch (JSONException e)
		{
			// A parse error discards the partly built list and reports failure with the
			// operation-exception code instead of letting the exception leave onSuccess.
			Log.e(TAG, "查询设备属性消息处理异常：" + e.getMessage(), true);
			errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
			e.printStackTrace();
			sendResult(false);
		}
	}

	@Override
	protected void onFail()
	{
		sendResult(false);
	}

	@Override
	protected void onTimeout()
	{
		sendResult(false);
	}
	
	/**
	 * Success overwrites errorcode with SDK_ERROR_NONE; on failure the result keeps whatever
	 * errorcode was already set.
	 */
	private void sendResult(boolean success)
	{
		Result retResult = new Result();
		if (success)
		{
			errorcode = SDKErrorCode.SDK_ERROR_NONE;
			retResult.setSuccess(Result.SUCCESS);
		}
		retResult.setErrorCode(errorcode);
		Global.instance().callSdkListener(SdkListenerContant.QUERY_DEVICE_DESCRIPTION, retResult, mDeviceAttributeInfo);
	}
	
}
