/*
 * Authorizes on a LAN device connection: getData sends a random value and the heartbeat interval
 * in a type 8 frame keyed by the device's full LAN PIN. handle turns the reply code into a
 * CONNECT_LAN_DEVICE result. A zero code also raises DEVICE_ONLINE_STATUS as LAN online.
 */
package com.ralvitra.sdk.message.channel;

import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.service.DeviceManager;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKDevice;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

public class LocalLoginMessage extends BusinessMessage
{
	private static final String TAG = LocalLoginMessage.class.getSimpleName();
	
	private static final int heartbeat = 10;

	public LocalLoginMessage(String did)
	{
		to = did;
	}
	
	@Override
	public byte[] getData(Connection connection)
	{
		byte[] opt = new byte[2];
		// The random value, from 0 to 65534, is written big-endian into both the option bytes and
		// the first two payload bytes; for 0x1234 both start 0x12, 0x34.
		int rand = (int)(Math.random() * 65535);
		opt[0] = (byte)((rand >> 8) & 0xFF);
		opt[1] = (byte)(rand & 0xFF);
		
		byte[] payload = new byte[4];		
		payload[0] = (byte)((rand >> 8) & 0xFF);
		payload[1] = (byte)(rand & 0xFF);
		payload[2] = 0;
		payload[3] = heartbeat;
		
		// The heartbeat is sent in seconds and set on the connection in milliseconds, 10 becoming
		// 10000; this runs before the PIN check, so it applies even when no frame is built.
		connection.setHeartbeatTime(heartbeat * 1000);
		
		SDKDevice device = DeviceManager.getInstance().getDevice(to);
		String pin = null;
		if(device != null)
		{
			pin = device.getFullLanPin();
		}
		
		// Without a PIN the frame has no key, so the failure goes to the listener and getData
		// returns null.
		if(pin == null || pin.isEmpty())
		{
			Result result = new Result();
			result.setErrorCode(SDKErrorCode.SDK_ERROR_DATA_ENCRYPT_ERROR);
			Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, result, to);
			return null;
		}
		
		// 8: device authorization packet
		return Util.makeData((byte) 8, connection.getSendSerial(), payload, opt, 
				pin);
	}
	
	@Override
	public boolean handle(byte[] head, byte[] body)
	{
		Result result = new Result();
		
		if(head == null)
		{
			Log.e(TAG, "本地设备鉴权返回异常");
			result.setErrorCode(SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR);
			Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, result, to);
		}
		else
		{
			int e = Util.getShort(head, 0);
			if(e == 0)
			{
				Log.i(TAG, "本地设备鉴权成功，设备上线");
				result.setSuccess(Result.SUCCESS);
				result.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
				Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, result, to);
				Global.instance().callSdkListener(SdkListenerContant.DEVICE_ONLINE_STATUS, to, RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_ONLINE);
				
				return true;
			}
			Log.e(TAG, "本地设备登陆错误 ："+ String.valueOf(e));
			this.errorcode = String.valueOf(e);
			result.setErrorCode(errorcode);
			Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, result, to);
		}
		
		return false;
	} 	
}
