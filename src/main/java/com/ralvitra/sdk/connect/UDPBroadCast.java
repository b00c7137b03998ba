/*
 * Finds devices on the local network by UDP broadcast. Each run does nothing unless Wi-Fi is
 * connected; otherwise it sends a binary probe to port 7680, then a second probe to port 7682,
 * each on its own short-lived socket. Replies are read until the 2-second receive timeout ends the
 * loop. Each accepted reply goes to the BroadcastMessage that built the probe, with the sender's
 * IP set on it first.
 */
package com.ralvitra.sdk.connect;

import com.ralvitra.sdk.message.channel.BroadcastMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.NetworkUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.TimerTask;

import org.json.JSONObject;

public class UDPBroadCast extends TimerTask {

	private static final String TAG = UDPBroadCast.class.getSimpleName();
	
	/** 广播的目的UDP端口 */
	private static final int DEFAULT_PORT = 7680;
	private static final int DEFAULT_PORT_FOR_OLD = 7682;
	
	@Override
	public void run() {
		if (NetworkUtil.isWifiConnected(Global.instance().getContext())) {
			sendBroadcast();
			sendBroadcastForOld();
		}
	}
	
	private void sendBroadcast() {
		DatagramSocket udpSocket = null;
		try {
			com.ralvitra.sdk.util.Log.i(TAG, "发送广播包");
			udpSocket = new DatagramSocket();
			// Without this timeout, receive would block forever. The SocketTimeoutException it
			// throws ends the loop, the catch swallows it, and finally closes the socket.
			udpSocket.setSoTimeout(2000);
			BroadcastMessage msg = new BroadcastMessage();
			byte[] data = msg.getData(null);
			DatagramPacket sendPacket = new DatagramPacket(data, data.length,
					InetAddress.getByName("255.255.255.255"), DEFAULT_PORT);
			// The loop runs once, so this probe goes out a single time before listening.
			for (int i = 0; i < 1; i++) {
				udpSocket.send(sendPacket);
				Thread.sleep(200);
			}
			
			byte[] buffer = new byte[512];
			DatagramPacket recvPacket = null;
			// 接收应答直到超时抛出异常
			while (true) {
				recvPacket = new DatagramPacket(buffer, buffer.length);
				udpSocket.receive(recvPacket);
				// Set before handle so each reply is tied to its sender; the same msg is reused
				// for every reply.
				msg.setIp(recvPacket.getAddress().getHostAddress());
				
				int offset = 0;
				// Bytes 0–1 form a big-endian header, so 0xAA,0xBB gives 0xAABB. Byte 2 is the
				// command, 3 the payload length, 4 the checksum, 5–6 are skipped, and the payload
				// starts at 7.
				int head = (buffer[offset++] & 0xFF) << 8 | (buffer[offset++] & 0xFF);
				if (head != 0xAABB) {
					com.ralvitra.sdk.util.Log.e(TAG, "广播包数据头错误.");
					continue;
				}
				
				int cmd = buffer[offset++] & 0xFF;
				if (cmd != 0x0B) {
					com.ralvitra.sdk.util.Log.e(TAG, "广播命令码错误.");
					continue;
				}
				
				int optLength = buffer[offset++] & 0xFF;
				int checksum = buffer[offset++] & 0xFF;
				offset+=2;
				byte[] opt = new byte[optLength];
				System.arraycopy(buffer, offset, opt, 0, optLength);
				
				int localCheck = 0;
				for(byte b: opt) {
					localCheck += (b&0xFF);
				}
				// The checksum is the low byte of the unsigned sum of the payload: 0x10,0xF5 sums
				// to 0x105, giving 0x05.
				if ((localCheck & 0xFF) != checksum) {
					com.ralvitra.sdk.util.Log.e(TAG, "广播包数据校验和错误" + (localCheck & 0xFF) + "  " + checksum);
					continue;
				}
				
				msg.handle(opt, null);
			}
		} catch (Exception e) {
		} finally {
			if (udpSocket != null) {
				udpSocket.close();
			}
		}
	}
	
	private void sendBroadcastForOld() {
		DatagramSocket udpSocket = null;
		try {
			com.ralvitra.sdk.util.Log.i(TAG, "发送广播包");
			
			udpSocket = new DatagramSocket();
			udpSocket.setSoTimeout(2000);
			BroadcastMessage msg = new BroadcastMessage();
			DatagramPacket sendPacket = new DatagramPacket(msg.getBytes(), msg.getBytes().length,
					InetAddress.getByName("255.255.255.255"), DEFAULT_PORT_FOR_OLD);

			// The older probe is sent three times, 200 ms apart, before listening.
			for (int i = 0; i < 3; i++) {
				udpSocket.send(sendPacket);
				Thread.sleep(200);
			}
			
			byte[] recvBuff = new byte[512];
			DatagramPacket recvPacket = null;
			// 接收应答直到超时抛出异常
			while (true) {
				recvPacket = new DatagramPacket(recvBuff, recvBuff.length);
				udpSocket.receive(recvPacket);
				InetAddress sendIP = recvPacket.getAddress();
				msg.setIp(sendIP.getHostAddress());
				// Only getLength bytes are decoded, so bytes left in the reused buffer by a longer
				// earlier reply are ignored. A reply that is not JSON throws and ends listening.
				String recvMessage = new String(recvPacket.getData(), 0, recvPacket.getLength());
				JSONObject resultJson = new JSONObject(recvMessage);
				msg.handle(resultJson);
			}
		} catch (Exception e) {
		} finally {
			if (udpSocket != null) {
				udpSocket.close();
			}
		}
	}
}
