/*
 * Builds the keep-alive packet: the text {0} plus a newline on old connections, otherwise a fixed
 * three-byte frame; timeout does nothing.
 */
package com.ralvitra.sdk.message.channel;

import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.message.Message;

public class HeartMessage extends Message
{

	@Override
	public byte[] getData(Connection conn)
	{
		if (conn.isOld())
		{
			String sendMsg = "{0}\n";
			return sendMsg.getBytes();
		}

		byte[] data = new byte[3];
		data[0] = (byte) 0xaa;
		data[1] = (byte) 0xbb;
		data[2] = 1;
		return data;
	}

	@Override
	public void timeout()
	{
	}

}
