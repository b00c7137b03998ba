/*
 * Holds the per-peer state of one socket channel: an id, connection and authentication flags, a
 * byte receive buffer, a message list, heartbeat timestamps and 16-bit send and receive serial
 * counters. Callers record activity through setLastSendTime and setLastRecvTime, and sendTimeout
 * and recvTimeout compare the current time against those stamps using heartbeatTime. getSendSerial
 * hands out the next outgoing serial, and judgeRecvSerial checks each incoming serial against the
 * last one it accepted. The id is compared with ConnectionManager's constants to tell whether the
 * peer is the server or the login server.
 */
package com.ralvitra.sdk.connect;

import com.ralvitra.sdk.message.Message;
import com.ralvitra.sdk.service.ConnectionManager;

import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.List;

public class Connection {
	private String id;
	private SocketChannel channel;
	private boolean connected;
	private List<Message> msgs;
	private long lastSendTime;
	private long lastRecvTime;
	private boolean isJson;
	private boolean isOld;
	private int recvSerial;
	private int sendSerial;
	private boolean isFirstRecv;
	/**
	 * Measured in milliseconds with a default of 15 000. sendTimeout uses it directly, and
	 * recvTimeout adds a 10 second grace to it.
	 */
	private int heartbeatTime;
	private ArrayList<Byte> buffer;
	private boolean authenticated;

	public Connection(String id, SocketChannel channel, boolean isOld) {
		this.id = "0";
		this.channel = null;
		this.msgs = null;
		this.connected = false;
		this.lastSendTime = 0;
		this.lastRecvTime = 0;
		this.isJson = true;
		this.recvSerial = 0;
		this.sendSerial = 0;
		this.isFirstRecv = true;
		this.heartbeatTime = 15 * 1000;

		this.buffer = null;
		
		this.authenticated = false;

		this.buffer = new ArrayList<Byte>();
		this.msgs = new ArrayList<Message>();

		this.buffer = new ArrayList<Byte>();

		this.channel = channel;
		this.id = id;
		this.isOld = isOld;
		// Both timestamps start at creation, so a peer that is not connected and never receives
		// anything times out after 10 seconds.
		this.lastRecvTime = System.currentTimeMillis();
		this.lastSendTime = System.currentTimeMillis();

		// The counter starts at a random value from 0 to 9999, and getSendSerial increments before
		// returning, so the first serial sent is 1 to 10000.
		this.sendSerial = (int) (Math.random()*10000);
	}

	public static final int DIS_REASON_ERROR = 1000;
	public static final int DIS_REASON_LOGIN_OK = 1001;
	public static final int DIS_REASON_QUIT = 1002;
	public static final int DIS_REASON_KICKOFF = 1003;
	public static final int DIS_REASON_TIMEOUT = 1004;
	public static final int DIS_REASON_LOGIC_ERROR = 1005;
	public static final int DIS_REASON_DEVICE_NOT_EXIST = 1006;

	public SocketChannel getChannel() {
		return channel;
	}

	/**
	 * Returns the live list, so whoever holds it sees the bytes that pushBuffer appends
	 * afterwards.
	 */
	public ArrayList<Byte> getBuffer() {
		return buffer;
	}

	public void pushBuffer(Byte buffer) {
		this.buffer.add(buffer);
	}

	public List<Message> getMsgs() {
		return msgs;
	}

	/**
	 * Locks on the list itself, so code that reads the list from getMsgs should hold the same lock
	 * to stay coordinated with this method.
	 */
	public void addMsg(Message msg) {
		synchronized (msgs) {
			msgs.add(msg);
		}
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}
	
	public long getLastSendTime() {
		return lastSendTime;
	}

	public void setLastSendTime(long lastSendTime) {
		this.lastSendTime = lastSendTime;
	}
	
	public boolean sendTimeout(){
		return (System.currentTimeMillis() - lastSendTime) > heartbeatTime;
	}
	
	public long getLastRecvTime() {
		return lastRecvTime;
	}

	public void setLastRecvTime(long lastRecvTime) {
		this.lastRecvTime = lastRecvTime;
	}
	
	public boolean recvTimeout(){
		// With the default 15 s heartbeat, a connected peer times out after 25 s without receiving
		// anything, and an unconnected one after 10 s.
		if(this.isConnected())
			return (System.currentTimeMillis() - lastRecvTime) > heartbeatTime + 10 * 1000;
		else
			return (System.currentTimeMillis() - lastRecvTime) > 10 * 1000;
	}
	
	public boolean isServer(){
		// The id must not be null here, or equals throws.
		return this.id.equals(ConnectionManager.SERVER_ID);
	}
	
	public boolean isLoginServer(){
		return this.id.equals(ConnectionManager.LOGIN_SERVER_ID);
	}

	public String getId() {
		return id;
	}

	public boolean isJson() {
		return isJson;
	}

	public void setJson(boolean isJson) {
		this.isJson = isJson;
	}
	
	/**
	 * The first serial is always accepted as the baseline. After that, with baseline 5, 6 or 7 is
	 * accepted, while 5 or 8 is rejected and leaves the baseline unchanged. Serials wrap within 16
	 * bits, so after 0xffff come 0 and 1.
	 */
	public boolean judgeRecvSerial(int current){
		boolean ok = true;
		
		if(isFirstRecv){
			isFirstRecv = false;
			this.recvSerial = current;
		}
		// accept the next serial, or the one after it if a single message was skipped
		else if(current == ((this.recvSerial + 1) & 0xffff) || current == ((this.recvSerial + 2) & 0xffff)){
			this.recvSerial = current;
		}
		else{
			ok = false;
		}
		
		return ok;
	}
	
	/**
	 * Each call advances the counter, so calling it twice for one message skips a serial.
	 */
	public int getSendSerial() {
		sendSerial ++;
		// serials wrap around within 16 bits
		if(sendSerial > 0xffff)
			sendSerial = 0;
		return sendSerial;
	}

	public void setSendSerial(int sendSerial) {
		this.sendSerial = sendSerial;
	}

	public void setHeartbeatTime(int heartbeatTime) {
		this.heartbeatTime = heartbeatTime;
	}

	public boolean isOld() {
		return isOld;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	public void setAuthenticated(boolean authenticated) {
		this.authenticated = authenticated;
	}
	
}
