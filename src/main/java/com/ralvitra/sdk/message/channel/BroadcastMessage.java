/*
 * Discovers LAN devices: getData builds a local search broadcast, and the two handle methods parse
 * a device's binary or JSON answer into a SearchedLanDevice. sendResult then either finishes an
 * add-device or Wi-Fi setup flow, when the device reported configuration mode, or reports a search
 * result and may open a LAN connection. timeStr is set only by getData and is stored with the
 * device key, so getData must run before a binary answer is handled. Binary answers record
 * protocol 2.0 and JSON answers 1.0, which later picks the connect mode.
 */
package com.ralvitra.sdk.message.channel;

import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.DEVICE_CONTROL_MODEL;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.DEVICE_CURRENT_WORK_STATUS;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.DEVICE_SUPPORT_PROTOCOL;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SearchedLanDevice;
import com.ralvitra.sdk.message.Message;
import com.ralvitra.sdk.service.ConnectionManager;
import com.ralvitra.sdk.service.DeviceManager;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Hex;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKDevice;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastMessage extends Message
{
	private static final String TAG = BroadcastMessage.class.getSimpleName();

	private String model;
	private String ip;
	private String timeStr;
	private SearchedLanDevice mSearchedLanDevice = new SearchedLanDevice();

	@Override
	public byte[] getData(Connection connection)
	{
		byte[] payload = null;
		byte moduleType = 6;
		int modelLen = 0;
		// Layout: model length byte, model bytes, four-byte Unix seconds, then two-byte platform
		// ID, both big-endian; for model "AB" that is 1+2+4+2 = 9 bytes with the time at indices 3
		// to 6 and the ID at 7 and 8.
		if (null != model)
		{
			modelLen = model.getBytes().length;
			payload = new byte[1 + modelLen + 4 + 2];
			payload[0] = (byte) (modelLen & 0xff);
			System.arraycopy(model.getBytes(), 0, payload, 1, modelLen);
		}
		else
		{
			// Without a model the length byte is 0 and the time starts at index 1.
			payload = new byte[1 + 4 + 2];
			payload[0] = 0;
		}
		
		int nowTime = (int)(System.currentTimeMillis() / 1000);
		// Kept as text for setDevicePin when a configuring device answers.
		timeStr = String.valueOf(nowTime);
		
		payload[modelLen + 1] = (byte)((nowTime >> 24) & 0xFF);
		payload[modelLen + 2] = (byte)((nowTime >> 16) & 0xFF);
		payload[modelLen + 3] = (byte)((nowTime >> 8) & 0xFF);
		payload[modelLen + 4] = (byte)(nowTime & 0xFF);
		payload[modelLen + 5] = (byte)((Global.sModulePlatformId >> 8) & 0xFF);
		payload[modelLen + 6] = (byte)(Global.sModulePlatformId & 0xFF);
		return Util.makeDataForLocal(moduleType, payload);
	}

	@Override
	public boolean handle(byte[] payload, byte[] body)
	{
		if(payload == null)
		{
			Log.e(TAG, "广播数据返回异常");
			this.errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
			sendResult(false);
			return false;
		}
		
		// Ten bytes is the smallest accepted answer; the hasBytes checks below then guard each
		// variable-length field.
		if(payload.length < 10)
		{
			Log.e(TAG, "广播包数据返回异常");
			this.errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
			sendResult(false);
			return false;
		}
		
		int nIndex=0;
		String did = null;
		
		int deviceLen = payload[nIndex++] & 0xFF;
		// Requires the ID bytes plus the model length byte after them; for deviceLen 3 read at
		// index 0, the packet needs at least 5 bytes.
		if(!hasBytes(payload, nIndex, deviceLen + 1))
		{
			return rejectPacket();
		}
		// A zero ID length means no ID bytes follow, so nIndex is not advanced and did stays null.
		if(deviceLen == 0)
		{
			Log.i(TAG, "设备尚未授权，需要进行授权.");	
			mSearchedLanDevice.setControlModel(DEVICE_CONTROL_MODEL.NOT_AUTHORIZED);
		}
		else 
		{
			did = new String(payload, nIndex, deviceLen);
			nIndex += deviceLen;		
			
			mSearchedLanDevice.setDeviceId(did);
			if(ConnectionManager.instance().getConnectionById(did) == null)
			{
				mSearchedLanDevice.setCurrentStatus(DEVICE_CURRENT_WORK_STATUS.WORK_NOT_CONNECTED);
			}
			else
			{
				mSearchedLanDevice.setCurrentStatus(DEVICE_CURRENT_WORK_STATUS.WORK_CONNECTED);
			}
		}
		
		StringBuilder sb = new StringBuilder("设备型号：");
		int modelLen = payload[nIndex++] & 0xFF;
		// Covers the model bytes and the three single-byte fields read next: protocol, control
		// mode and work state.
		if(!hasBytes(payload, nIndex, modelLen + 3))
		{
			return rejectPacket();
		}
		String model = new String(payload, nIndex, modelLen);	
		mSearchedLanDevice.setDeviceModel(model);	
		nIndex += modelLen;
		sb.append(model);
				
		
		if(did != null)
		{	
			sb.append("  ID：").append(did);
		}
		
		int pro = payload[nIndex++] & 0xFF;
		if(pro == 0)
		{
			sb.append("  数据为JSON");
			mSearchedLanDevice.setSupportProtocol(DEVICE_SUPPORT_PROTOCOL.JSON);
		}
		else 
		{
			sb.append("  数据为二进制");
			mSearchedLanDevice.setSupportProtocol(DEVICE_SUPPORT_PROTOCOL.BINARY);
		}
				
		
		int locmode = payload[nIndex++] & 0xFF;
		// Control mode 0 marks the device unauthorized, 1 LAN-capable, any other value not
		// LAN-capable.
		if(locmode == 0)
		{
			Log.i(TAG, "设备尚未授权，需要进行授权.");
			mSearchedLanDevice.setControlModel(DEVICE_CONTROL_MODEL.NOT_AUTHORIZED);
		} 
		else if(locmode == 1)
		{
			sb.append("  支持局域网控制");
			mSearchedLanDevice.setControlModel(DEVICE_CONTROL_MODEL.SUPPORT_LAN);
		}
		else 
		{
			sb.append("  不支持局域网控制");
			mSearchedLanDevice.setControlModel(DEVICE_CONTROL_MODEL.NOT_SUPPORT_LAN);
		}
		
		
		boolean bCanAdd = true;
		
		int work = payload[nIndex++] & 0xFF;
		if (work == 1)
		{
			if(!hasBytes(payload, nIndex, 1) || !hasBytes(payload, nIndex + 1, payload[nIndex] & 0xFF))
			{
				return rejectPacket();
			}
			sb.append("配网状态，可被添加");
			
			// Setting SETTING_WIFI here is what routes sendResult into the add-device and Wi-Fi
			// branch.
			mSearchedLanDevice.setCurrentStatus(DEVICE_CURRENT_WORK_STATUS.SETTING_WIFI);
			int keyLen = payload[nIndex++] & 0xFF;
			byte[] pkey = new byte[keyLen];
			System.arraycopy(payload, nIndex, pkey, 0, keyLen);
			String key = Hex.encodeHexStr(pkey);
			sb.append("  Key为：").append(key);
			mSearchedLanDevice.setDevicePin(key, timeStr, false);
		}
		else
		{
			sb.append("  工作状态，不能被添加");
			
			// A device in working state during an add or Wi-Fi setup cannot be added; since its
			// status is not SETTING_WIFI, sendResult still reports it as a search result, but
			// bCanAdd false blocks the auto-connect.
			if(Global.instance().isAddingDevice() || Global.instance().isSettingWiFi())
			{
				bCanAdd = false;
				this.errorcode = SDKErrorCode.SDK_ERROR_DEVICE_NOT_IN_CONFIG_MODE;
			}
		}
		
		Log.i(TAG, sb.toString());
		
		mSearchedLanDevice.setIp(ip);
		
		SDKDevice device = DeviceManager.getInstance().getDevice(did);
		if(device != null)
			device.setProtocol(SDKDevice.PROTOCOL_2_0);

		sendResult(bCanAdd);
		return true;
	}

	public boolean handle(JSONObject json) throws JSONException
	{
		// JSON answers need both cmd and did; only cmd lanDevInfo is accepted, and such devices
		// are always marked LAN-capable.
		if (!json.has("cmd") || !json.has("did"))
		{
			this.errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
			sendResult(false);
			return false;
		}
		
		String mod = json.getString("cmd");
		String did = json.getString("did");
		if ("lanDevInfo".equals(mod))
		{
			mSearchedLanDevice.setDeviceId(did);
			if(ConnectionManager.instance().getConnectionById(did) == null)
			{
				mSearchedLanDevice.setCurrentStatus(DEVICE_CURRENT_WORK_STATUS.WORK_NOT_CONNECTED);
			}
			else
			{
				mSearchedLanDevice.setCurrentStatus(DEVICE_CURRENT_WORK_STATUS.WORK_CONNECTED);
			}
			
			mSearchedLanDevice.setIp(ip);
			mSearchedLanDevice.setControlModel(DEVICE_CONTROL_MODEL.SUPPORT_LAN);

			SDKDevice device = DeviceManager.getInstance().getDevice(did);
			if(device != null)
				device.setProtocol(SDKDevice.PROTOCOL_1_0);

			sendResult(true);
			return true;
		}

		this.errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
		sendResult(false);
		
		return false;
	}

	/**
	 * JSON body with cmd set to getLanDev, as bytes, or null when getJsonString returns null.
	 */
	public byte[] getBytes()
	{
		String jstr = Util.getJsonString(new String[]{"cmd"}, 
				new Object[] {"getLanDev"});
		return jstr != null ? jstr.getBytes() : null;
	}

	public void setModel(String model)
	{
		this.model = model;
	}

	public void setIp(String ip)
	{
		this.ip = ip;
	}

	private static boolean hasBytes(byte[] buf, int index, int count)
	{
		// True when count bytes starting at index lie inside buf; for a 9-byte buffer, index 5
		// with count 4 passes and count 5 fails.
		return index >= 0 && count >= 0 && index + count <= buf.length;
	}

	private boolean rejectPacket()
	{
		Log.e(TAG, "广播包数据返回异常");
		this.errorcode = SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION;
		sendResult(false);
		return false;
	}
	
	private void sendResult(boolean bSuccess)
	{
		// Only a device that reported work state 1 takes this branch; on success errorcode is
		// reset to none, on failure it keeps the code the caller set.
		if(mSearchedLanDevice.getCurrentStatus() == DEVICE_CURRENT_WORK_STATUS.SETTING_WIFI)
		{
			Result result = new Result();
			
			if(bSuccess)
			{
				errorcode = SDKErrorCode.SDK_ERROR_NONE;
				result.setSuccess(Result.SUCCESS);
			}
			
			result.setErrorCode(errorcode);
			
			// While adding, success passes the device to bindDevice without calling the ADD_DEVICE
			// listener here; failure reports ADD_DEVICE and ends the adding state.
			if(Global.instance().isAddingDevice())
			{
				if(bSuccess)
					RalvitraSDK.getInstance().bindDevice(mSearchedLanDevice);
				else 
				{
					Global.instance().callSdkListener(SdkListenerContant.ADD_DEVICE, result, mSearchedLanDevice.getDeviceId());

					Global.instance().setAddingDevice(false);
				}
			}
			else if(Global.instance().isSettingWiFi())	// 仅设置WiFi
			{
				Global.instance().callSdkListener(SdkListenerContant.SET_DEVICE_WIFI, result, mSearchedLanDevice);
				
			}
			
			// Wi-Fi setup state is cleared after any configuring answer, whether adding or only
			// setting Wi-Fi.
			Global.instance().setSettingWiFi(false);
		}
		else
		{
			Global.instance().callSdkListener(SdkListenerContant.SEARCH_LAN_DEVICE, mSearchedLanDevice);
			
			SDKDevice device = DeviceManager.getInstance().getDevice(mSearchedLanDevice.getDeviceId());
			// Auto-connect needs a successful parse, a device known to DeviceManager, no existing
			// connection, auto-connect enabled and LAN control support.
			if(bSuccess && device != null && 
					mSearchedLanDevice.getCurrentStatus() != DEVICE_CURRENT_WORK_STATUS.WORK_CONNECTED && 
					Global.instance().autoConnectLanDevice()  && 
					mSearchedLanDevice.getControlModel() == DEVICE_CONTROL_MODEL.SUPPORT_LAN)
			{
				// Devices recorded as protocol 1.0, from JSON answers, connect with this flag
				// true.
				boolean bNewProtocol = SDKDevice.PROTOCOL_1_0.equals(device.getProtocol());
				
				ConnectionManager.instance().connect(mSearchedLanDevice.getDeviceId(), 
						mSearchedLanDevice.getIp(), Constant.CONNECT_LAN_DEVICE_PORT, bNewProtocol);
			}
		}
	}
}
