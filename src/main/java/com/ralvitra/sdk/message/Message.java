/*
 * Base type for everything sent on a connection: holds the destination, send time, error state and
 * resend counter, and supplies do-nothing defaults for getData, handle and timeout that subclasses
 * override.
 */
package com.ralvitra.sdk.message;

import com.ralvitra.sdk.connect.Connection;

public class Message
{

	protected String to;
	protected long time;
	protected String errorMsg;
	protected String errorcode;	
	protected boolean isSend;	
	protected boolean isWan;
	protected boolean needResend;
	protected int sendCount;

	public Message()
	{
		to = null;
		time = 0L;
		errorMsg = null;
		errorcode = null;
		isSend = false;
		isWan = false;
		needResend = false;
		// Starts at 1, so a single reset brings it to 0, after which isNeedResend returns false
		// even when needResend is true.
		sendCount = 1;
	}

	public byte[] getData(Connection connection)
	{
		return null;
	}

	public String getTo()
	{
		return to;
	}

	public void setTo(String to)
	{
		this.to = to;
	}

	public boolean handle(byte head[], byte body[])
	{
		return true;
	}

	public void timeout()
	{
	}

	public long getTime()
	{
		return time;
	}

	public void setTime(long time)
	{
		this.time = time;
	}

	public boolean isSend()
	{
		return isSend;
	}

	public void setSend(boolean isSend)
	{
		this.isSend = isSend;
	}

	public String getError()
	{
		return errorMsg;
	}

	public void setError(String error)
	{
		errorMsg = error;
	}

	public boolean isWan()
	{
		return isWan;
	}

	public void setWan(boolean isWan)
	{
		this.isWan = isWan;
	}

	public String getErrorCode()
	{
		return errorcode;
	}

	public void setErrorCode(String mErrorcode)
	{
		errorcode = mErrorcode;
	}

	/**
	 * Uses up one send attempt, clears the sent flag and restarts the time stamp.
	 */
	public void reset()
	{
		sendCount--;
		isSend = false;
		time = System.currentTimeMillis();
	}

	public boolean isNeedResend()
	{
		if (sendCount > 0)
			return needResend;
		return false;
	}
}
