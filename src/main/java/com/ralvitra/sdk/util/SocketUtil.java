/*
 * Holds one TCP connection that exchanges newline-terminated text lines. connect must succeed
 * before sendData or receiveData are useful: it makes a single attempt with a 30-second connect
 * timeout and a 15-second read timeout, then creates the streams. After a failed connect, sendData
 * does nothing because no stream exists, while receiveData throws. receiveData answers a "{0}"
 * heartbeat with "{1}" by itself, and closeSocket clears all state so a later connect starts
 * fresh.
 */
package com.ralvitra.sdk.util;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

public class SocketUtil {
	private static final String TAG = SocketUtil.class.getSimpleName();

	private Socket socket = null;
	private DataOutputStream dos = null;
	private BufferedReader din = null;
	private boolean isConnected = false;

	public SocketUtil() {
	}

	public boolean connect(String ip, int port) {
		boolean flag = false;
		int connectCount = 0;
		// The condition connectCount < 1 allows a single try: a failure increments the count and
		// ends the loop, and a success ends it through isConnected.
		while ((socket == null || !socket.isConnected())
				&& connectCount < 1) {
			Log.i(TAG, "第" + (connectCount + 1) + "次连接socket，ip:" + ip + " and port:" + port);
			try {
				InetAddress theAddress = InetAddress.getByName(ip);
				InetSocketAddress inetSocketAddress = new InetSocketAddress(theAddress, port);
				socket = new Socket();
				socket.connect(inetSocketAddress, 30000);
				socket.setSoTimeout(15000);
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				connectCount++;
			}
		}
		if (socket != null && socket.isConnected()) {
			isConnected = true;
			try {
				// Streams are made only when null; closeSocket nulls them so the next connect
				// wraps the new socket.
				if (dos == null) {
					dos = new DataOutputStream(socket.getOutputStream());
				}
				if (din == null) {
					din = new BufferedReader(new InputStreamReader(socket.getInputStream()));
				}
			} catch (IOException e) {
				Log.e(TAG, e.toString());
			}
			flag = true;
		}
		return flag;
	}

	public boolean isConnected() {
		return socket != null && isConnected
				&& socket.isConnected();
	}

	public void sendData(String sendStr) throws IOException {
		if (dos != null) {
			dos.write((sendStr + "\n").getBytes());
			dos.flush();
			Log.i(TAG, "Send data:" + sendStr + " length:" + sendStr.getBytes().length);
		}
	}

	public String receiveData() throws IOException {
		if (din == null)
			throw new IOException("Socket Closed!");
		
		String result = din.readLine();
		if (result == null)
		{
			throw new IOException("Error Response From Server!");
		}
		
		Log.i(TAG, "Recv data:" + result + " length:" + result.getBytes().length);
		// heartbeat: answer "{0}" with "{1}"
		if ("{0}".equals(result))
		{
			sendData("{1}");
			result = "{0}";
		}
		return result;
	}

	public synchronized void closeSocket() {
		// Cleared first so that isConnected reports false even if one of the closes below throws.
		isConnected = false;
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
			if (din != null) {
				din.close();
				din = null;
			}
			if (dos != null) {
				dos.close();
				dos = null;
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}
	}

}
