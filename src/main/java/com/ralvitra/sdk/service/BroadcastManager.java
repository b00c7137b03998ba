/*
 * Runs as a background thread that, while Wi-Fi is connected, broadcasts a UDP probe and reads the
 * replies until none arrives for 2 seconds. Binary replies are checked for length, header bytes,
 * command byte, declared length and checksum before their payload goes to BroadcastMessage.handle.
 * Unless Global reports that a device is being added or Wi-Fi is being set, a second round then
 * probes another port and parses each reply as JSON. Each round opens its own socket and closes it
 * in finally.
 */
package com.ralvitra.sdk.service;

import com.ralvitra.sdk.message.channel.BroadcastMessage;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.NetworkUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.json.JSONObject;

public class BroadcastManager extends Thread {

	private static final String TAG = BroadcastManager.class.getSimpleName();

	private static final int DEFAULT_PORT = 7680;
	
	private static final int DEFAULT_PORT_FOR_OLD = 7682;

	public BroadcastManager() {
		this.setName("Broadcast");
	}

	@Override
	public void run() {
		// Without Wi-Fi the thread ends without sending anything; the second round runs only after
		// the first round's receive loop has ended.
		if (NetworkUtil.isWifiConnected(Global.instance().getContext())) {
			sendBroadcast();
			if(!Global.instance().isAddingDevice() && !Global.instance().isSettingWiFi()){
				sendBroadcastForOld();
			}
		}
	}

	private void sendBroadcast() {
		DatagramSocket udpSocket = null;
		try {
			Log.i(TAG, "发送广播包");
			udpSocket = new DatagramSocket();
			// The 2000 ms timeout is what ends the endless receive loop below: receive throws once
			// the replies stop, and the catch block exits.
			udpSocket.setSoTimeout(2000);
			BroadcastMessage msg = new BroadcastMessage();
			byte[] data = msg.getData(null);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length,
					InetAddress.getByName(Constant.BROADCAST_ADDR), DEFAULT_PORT);
			for (int i = 0; i < 1; i++) {
				udpSocket.send(sendPacket);
				Thread.sleep(200);
			}

			byte[] buffer = new byte[512];
			for (;;) {
				DatagramPacket recvPacket = new DatagramPacket(buffer,
						buffer.length);
				udpSocket.receive(recvPacket);
				// The one BroadcastMessage is reused for every reply, and its IP is set to the
				// current sender before the packet is validated.
				msg.setIp(recvPacket.getAddress().getHostAddress());
				int received = recvPacket.getLength();
				// The fixed header has 2 header bytes, a command byte, a length byte, a checksum
				// byte and 2 skipped bytes, which is 7 bytes, so shorter packets cannot hold it.
				if (received < 7) {
					Log.e(TAG, "广播包数据长度错误.");
					continue;
				}
				if (buffer[0] != (byte) 0xAA || buffer[1] != (byte) 0xBB) {
					Log.e(TAG, "广播包数据头错误.");
					continue;
				}
				int offset = 2;
				int cmd = buffer[offset++] & 0xff;
				if (cmd != 11) {
					Log.e(TAG, "广播命令码错误.");
					continue;
				}

				int length = buffer[offset++] & 0xff;
				int checkSum = buffer[offset++] & 0xff;
				// The payload starts at offset 7.
				offset += 2;
				// For example, a 10-byte packet leaves 3 payload bytes, so a declared length of 4
				// is rejected.
				if (length > received - offset) {
					Log.e(TAG, "广播包数据长度错误.");
					continue;
				}

				byte[] optPayload = new byte[length];
				System.arraycopy(buffer, offset, optPayload, 0, length);
				// The checksum is the low 8 bits of the sum of the unsigned payload bytes; for
				// example, 0x80 and 0x90 sum to 272, and 272 & 0xff = 16 must equal the checksum
				// byte.
				int localCheckSum = 0;
				for (byte b : optPayload) {
					localCheckSum += (b & 0xff);
				}
				if ((localCheckSum & 0xff) != checkSum) {
					Log.e(TAG, "广播包数据校验和错误" + (localCheckSum & 0xff) + "  "
							+ checkSum);
					continue;
				}

				msg.handle(optPayload, null);
			}
		} catch (Exception e) {
			// a receive timeout ends the listening loop; errors are ignored
		} finally {
			if (udpSocket != null) {
				udpSocket.close();
			}
		}
	}
	
	/**
	 * Sends the probe three times, 200 ms apart, to the second port. Each reply is read as JSON
	 * text, and a reply that fails to parse throws, which ends the whole receive loop.
	 */
	private void sendBroadcastForOld() {
		DatagramSocket udpSocket = null;
		try {
			Log.i(TAG, "发送广播包");
			udpSocket = new DatagramSocket();
			udpSocket.setSoTimeout(2000);
			BroadcastMessage msg = new BroadcastMessage();
			DatagramPacket sendPacket = new DatagramPacket(msg.getBytes(), msg.getBytes().length, InetAddress.getByName(Constant.BROADCAST_ADDR), DEFAULT_PORT_FOR_OLD);
			for (int i = 0; i < 3; i++) {
				udpSocket.send(sendPacket);
				Thread.sleep(200);
			}
			
			byte[] recvBuff = new byte[512];
			for (;;) {
				DatagramPacket recvPacket = new DatagramPacket(recvBuff, recvBuff.length);
				udpSocket.receive(recvPacket);
				InetAddress sendIP = recvPacket.getAddress();
				msg.setIp(sendIP.getHostAddress());
				// Only the received length is decoded, using the platform default charset.
				String recvMessage = new String(recvPacket.getData(), 0, recvPacket.getLength());
				JSONObject resultJson = new JSONObject(recvMessage);
				
				msg.handle(resultJson);
			}
		} catch (Exception e) {
			// a receive timeout ends the listening loop; errors are ignored
		} finally {
			if (udpSocket != null) {
				udpSocket.close();
			}
		}

	}

}
