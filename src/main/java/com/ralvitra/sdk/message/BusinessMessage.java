/*
 * Serializes a command message as JSON and parses the JSON reply. getData picks the wire form from
 * the connection: either a newline-ended JSON line, or a framed packet keyed by a password. handle
 * splits replies on their "code" field and calls the onSuccess or onFail hooks. Subclasses
 * override these hooks; the base versions do nothing.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.service.DeviceManager;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKDevice;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessMessage extends Message
{
	private static final String TAG = BusinessMessage.class.getSimpleName();
	
	protected String cmd;
	protected String mid;
	protected String from;
	protected String sid;
	protected int success;

	public BusinessMessage()
	{
		cmd = null;
		
		mid = null;
		
		from = null;
		
		sid = null;
		
		success = 0;
		
		// The message ID combines Global.nid() with a random value from 0 to 99, so two messages
		// built together usually get different IDs.
		mid = Global.nid() + (int)(Math.random() * 100);
	}

	public BusinessMessage(String cmd)
	{
		this.cmd = null;
		
		mid = null;
		
		from = null;
		
		sid = null;
		
		success = 0;
		
		mid = Global.nid() + (int)(Math.random() * 100);
		
		this.cmd = cmd;
	}

	@Override
	public byte[] getData(Connection connection)
	{
		byte[] buf = null;
		// Plain text is used only when the connection is old and is neither the login server nor
		// the server; every other case, including old server connections, gets the framed form.
		if (connection.isOld() && !connection.isLoginServer() && !connection.isServer())
		{
			String str = getJsonOld();
			Log.i(TAG, "SEND："+str);
			String sendMsg = str + "\n";
			buf = sendMsg.getBytes();
		} 
		else
		{
			String jstr = getJson();
			Log.i(TAG, "SEND："+jstr);
			byte[] data = null;
			// When getJson returns null, data stays null and the frame is built with no body.
			if(jstr != null)
				data = jstr.getBytes();
			

			String devicePassword = null;
			
			// The frame key is the logged-in user's password on the server connection and the
			// device's full LAN PIN on device connections; a device missing from DeviceManager
			// leaves the key null and only logs an error.
			if(connection.isServer())
			{
				devicePassword = Global.instance().getUser().getPassword();
			}
			else 
			{
				SDKDevice device = DeviceManager.getInstance().getDevice(connection.getId());
				if(device != null)
					devicePassword = device.getFullLanPin();
				else
					Log.e(TAG, "设备不存在"+connection.getId());
			}
			
			// 17: business JSON packet
			buf = Util.makeData((byte) 17, connection.getSendSerial(), data, null, devicePassword);
		}
		return buf;
	}

	public boolean handle(JSONObject root) throws JSONException
	{
		if (root == null)
		{
			Log.e(TAG, "返回的Json数据为空.");
			return false;
		}

		Log.i(TAG, "RECV:"+root.toString());
		
		// A nonzero code fills errorMsg from the Errors table, calls onFail and returns false,
		// while code 0 calls onSuccess.
		if (root.has("code"))
		{
			int e = root.getInt("code");
			this.errorcode = String.valueOf(e);
			if (e == 0)
				onSuccess(root);
			else
			{
				this.errorMsg = Errors.instance().getError(errorcode);
				onFail();
				return false;
			}
		} else
		{
			// A reply without a code field counts as success.
			this.errorcode = SDKErrorCode.SDK_ERROR_NONE;
			onSuccess(root);
		}

		return true;
	}

	protected void onSuccess(JSONObject root) throws JSONException
	{
	}

	protected void onFail()
	{
	}

	public String getJson()
	{
		String[] keys = { "to", "sid", "cmd", "mid" };
		Object[] values = new Object[] { to, sid, cmd, mid };
		return Util.getJsonString(keys, values);
	}

	public String getJsonOld()
	{
		String[] keys = { "to", "sid", "cmd", "mid" };
		Object[] values = new Object[] { to, sid, cmd, mid };
		return Util.getJsonString(keys, values);
	}

	public String getMid()
	{
		return mid;
	}

	public boolean isNeedResend()
	{
		if (sendCount > 0)
			return needResend;
		return false;
	}

	public String getCmd()
	{
		return cmd;
	}

	public String getFrom()
	{
		return from;
	}

	public void setFrom(String from)
	{
		this.from = from;
	}

	public String getSid()
	{
		return sid;
	}

	public int getSuccess()
	{
		return success;
	}

	public void setCmd(String cmd)
	{
		this.cmd = cmd;
	}
}
