/*
 * Logs in on the server connection: getData sends the token in a type 10 frame keyed by the user's
 * password, and handle checks the reply. Every outcome of handle and timeout calls the USER_LOGIN
 * listener once with the user name. On success the heartbeat time from the reply goes to
 * ConnectionManager.
 */
package com.ralvitra.sdk.message.channel;

import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.Message;
import com.ralvitra.sdk.service.ConnectionManager;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

public class ConnectMessage extends Message
{

	private static final String TAG = ConnectMessage.class.getSimpleName();
	private String token;
	private String userName;

	public ConnectMessage(String userName, String token)
	{
		this.token = null;
		this.userName = null;
		this.userName = userName;
		this.token = token;
	}

	@Override
	public byte[] getData(Connection conn)
	{
		byte[] opt = { 0x00, 0x00 };
		byte[] data = Util.makeData((byte) 10, conn.getSendSerial(), opt,
				token.getBytes(), Global.instance().getUser().getPassword());
		return data;
	}

	@Override
	public boolean handle(byte[] opt, byte data[])
	{
		Result result = new Result();
		// A reply whose option field is not exactly two bytes is rejected as a bad server
		// response.
		if (opt.length != 2)
		{
			Log.e(TAG, "\u65E0\u6548\u7684\u8FDE\u63A5\u8FD4\u56DE");
			this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			result.setErrorCode(this.errorcode);
			Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, result, userName);
			return false;
		}

		// With no body, the two option bytes carry the error code; a code unknown to Errors is
		// replaced by the generic server response error.
		if (data == null)
		{
			int e = Util.getShort(opt, 0);
			this.errorcode = String.valueOf(e);
			this.errorMsg = Errors.instance().getError(errorcode);
			if (errorMsg == null)
				this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			result.setErrorCode(this.errorcode);
			Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, result, userName);
			return false;
		}

		// 需验证请求数据
		int mRandom = Util.getShort(opt, 0);
		int sRandom = Util.getShort(data, 0);
		// The short at offset 0 of the body must match the one in the option field, or the reply
		// is rejected.
		if(mRandom != sRandom)
		{
			Log.e(TAG, "非法的连接服务器返回"+ mRandom + "   " + sRandom);
			this.errorcode = SDKErrorCode.SDK_ERROR_SERVER_RESPONSE_ERROR;
			result.setErrorCode(this.errorcode);
			Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, result, userName);
			return false;
		}

		// The body's short at offset 2 is the heartbeat time handed to ConnectionManager.
		int heartbeatTime = Util.getShort(data, 2);
		ConnectionManager.instance().setHeartbeatTime(heartbeatTime);

		this.errorcode = SDKErrorCode.SDK_ERROR_NONE;
		result.setErrorCode(this.errorcode);
		result.setSuccess(Result.SUCCESS);
		Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, result, userName);
		Log.i(TAG , "长连接服务器登录成功！");
		return true;
	}

	@Override
	public void timeout()
	{
		Result result = new Result();
		result.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
		Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, result, userName);
		// A timed-out login also closes the server connection.
		ConnectionManager.instance().closeServerConnect();
	}
}
