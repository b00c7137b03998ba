/*
 * Runs one background thread that owns every socket the SDK opens: the login server, the
 * long-lived server connection and LAN device connections, all as non-blocking channels on a
 * single selector. Other threads only leave requests: messages in a locked queue, connection
 * targets in a locked list, and close flags. The loop applies them, opens sockets, reads and
 * writes frames, and times out stale messages. A login runs as a state chain: login socket and
 * handshake, then the login reply gives the server address and token, then the server socket and
 * handshake, ending in STATUS_CONNECT_OVER. Dropped server links fall back to STATUS_UNCONNECTED,
 * where reconnect() starts a new login.
 */
package com.ralvitra.sdk.service;

import com.ralvitra.sdk.connect.ConnectInfo;
import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.message.Message;
import com.ralvitra.sdk.message.channel.ConnectMessage;
import com.ralvitra.sdk.message.channel.HeartMessage;
import com.ralvitra.sdk.message.channel.LocalLoginMessage;
import com.ralvitra.sdk.message.channel.LoginMessage;
import com.ralvitra.sdk.message.device.PostMessage;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.NetworkUtil;
import com.ralvitra.sdk.util.SDKDevice;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.locks.LockSupport;

import org.json.JSONObject;

/**
 * Singleton thread; apart from the request methods, its state is meant to be touched only from
 * loop().
 */
public class ConnectionManager extends BaseThread {
    /**
     * Status values follow the login chain in order; isConnecting treats everything from 1 to 5 as
     * in progress.
     */
    public static final int STATUS_UNCONNECTED = 0;  
	public static final int STATUS_LOGIN_CONNECTING = 1;
	public static final int STATUS_LOGIN_HANDSHAKE = 2;
	public static final int STATUS_LOGIN_OVER = 3;
	public static final int STATUS_CONNECT_CONNECTING = 4;
	public static final int STATUS_CONNECT_HANDSHAKE = 5;
	public static final int STATUS_CONNECT_OVER = 6;
	/**
	 * Fixed connection ids that set the login and server connections apart from LAN devices, whose
	 * ids are device ids.
	 */
	public static final String LOGIN_SERVER_ID = "loginServer";
	public static final String SERVER_ID = "server";
	private static final String TAG = ConnectionManager.class.getSimpleName();
	/**
	 * volatile so the double-checked lock in instance() never publishes a half-built object.
	 */
	private static volatile ConnectionManager manager = null;
	private final static int RECONNECT_TIME = 20 * 1000;
	/**
	 * Shared limit for three checks: keepLive staleness, message age in judgeMessage, and the
	 * default broadcast interval.
	 */
	private final static int MESSAGE_TIMEOUT = 10 * 1000;	
	/**
	 * Time of the last automatic login attempt, compared against reconnectInterval.
	 */
	private long lastReconnectTime = 0;
	/**
	 * Stamped at the start of every loop pass so keepLive can tell whether the loop still turns.
	 */
	private long timestamp = 0;
	private int broadInterval = MESSAGE_TIMEOUT;
	private long lastBroadTime = 0;
	private List<Connection> connections = null;
	private List<ConnectInfo> connectInfos = null;
	private Selector selector = null;
	/**
	 * Request flags set by other threads and consumed by the loop at its next pass.
	 */
	private boolean closeOpera = false;
	private boolean closeServerOpera = false;
	/**
	 * Makes sure NETWORK_UNAVAILABLE and NETWORK_RECOVERY are each reported once per outage.
	 */
	private boolean hasSendNetError = false;
	private String user = null;
	private String password = null;
	private Integer platformId = null;
	private String token = null;
	private int currentStatus = STATUS_UNCONNECTED;
	/**
	 * -1 means foreground; any other value is the moment the app went to the background.
	 */
	private long inBackgroudTime = -1;
	private boolean sendBroadcast = true;
	/**
	 * Hand-off queue from caller threads; always locked on itself and drained by tryObainMessage.
	 */
	private final List<Message> messages = new ArrayList<Message>();
	private boolean needReconnect = true;
	/**
	 * Interval in milliseconds; setReconnect only accepts values of at least 10000.
	 */
	private int reconnectInterval = RECONNECT_TIME;
	
	private ConnectionManager() {
		connections = new ArrayList<Connection>();
		connectInfos = new ArrayList<ConnectInfo>();
		sleepTime = 50;
		// Backdated so the first reconnect is due about a second after start: with the 20000 ms
		// default, now minus (start - 19000) passes 20000 once 1000 ms have gone by.
		lastReconnectTime = (System.currentTimeMillis() - RECONNECT_TIME + 1000);
		lastBroadTime = System.currentTimeMillis();
		setName("ConnectionManager");
	}
	
	/**
	 * False if the loop has not stamped timestamp for more than 10 s, or if the thread has ended;
	 * the caller is expected to restart the manager.
	 */
	public boolean keepLive() {	
		boolean keepAlive = true;
		if (System.currentTimeMillis() - timestamp > MESSAGE_TIMEOUT) {
			keepAlive = false;
			Log.e(TAG, "Message manager die, restart it.", true);
		} else if (!isAlive()) {
			keepAlive = false;
			Log.e(TAG, "Message manager die, restart it.", true);
		}
		return keepAlive;
	}
	
	/**
	 * Slows the loop to one pass per 5 s, and stops LAN broadcasts while inBackgroudTime is set.
	 */
	public void runInBackGroud() {		
		Log.i(TAG, "后台运行中...");
		sleepTime = 5000;
		inBackgroudTime = System.currentTimeMillis();
	}
	
	/**
	 * Restores the 50 ms pace and marks the app as foreground again.
	 */
	public void runInFront() {
		inBackgroudTime = -1;
		sleepTime = 50;
	}
	
	/**
	 * Takes seconds and stores milliseconds on the server connection; 0 or a negative becomes 5,
	 * so 30 gives 30000. Nothing is kept if there is no server connection yet.
	 */
	public void setHeartbeatTime(int second) {
		if (second <= 0) {
			second = 5;
		}
		Log.i(TAG, "服务器要求的心跳时间间隔是" + second + "秒");
		Connection connection = getConnectionById(SERVER_ID);
		if (connection != null) {
			connection.setHeartbeatTime(second * 1000);
		}
	}
	
	/**
	 * Double-checked locking; only the first caller builds the instance.
	 */
	public static ConnectionManager instance() {
		if (manager == null) {
			synchronized (ConnectionManager.class) {  
				if (manager == null) {
					manager = new ConnectionManager();
				}  
			}
		}
		return manager;
	}

	/**
	 * Only drops the reference; the old thread and its channels are left as they are.
	 */
	public static void reset() {
		manager = null;
	}
	
	/**
	 * 请求关闭，实际关闭由主循环执行。
	 */
	public void close() {
		// Clears the stored password that reconnect() later passes to login(). The sockets are
		// closed by tryClose on the loop thread.
		Global.instance().getUser().setPassword("");
		closeOpera = true;
	}
		
	/**
	 * Consumes the flag first so the disconnect runs once per request; disconnect ignores a null
	 * connection, and QUIT is not one of the reasons it treats specially.
	 */
	private void tryCloseServer() {
		if (closeServerOpera) {
			closeServerOpera = false;
			disconnect(getConnectionById(SERVER_ID), Connection.DIS_REASON_QUIT, true);
		}
	}
	
	/**
	 * 请求断开与长连接服务器的连接，实际断开由主循环执行。
	 */
	public void closeServerConnect() {
		// The server connection is dropped with reason QUIT in the next loop pass.
		closeServerOpera = true;
	}

	/**
	 * 服务器连接的情况下是否开启钻探。
	 * @param send
	 */
	public void sendBroadCast(boolean send){
		// Only matters while a LAN broadcast could run; during WiFi setting the flag is ignored.
		sendBroadcast = send;		
	}
	
	/**
	 * 局域网钻探的时间间隔
	 * @param interval
	 */
	public void setBroadInterval(int interval) {
		// Values under 3000 ms are ignored and the old interval stays.
		if (interval >= 3000) {
			broadInterval = interval;
		}
	}
	
	/**
	 * 接受外部发送的请求
	 * @param msg
	 */
	public void sendMsg(Message msg) {
		// Locked because callers are on other threads; the message is only routed when the loop
		// next drains the queue.
		synchronized (messages) {
			messages.add(msg);			
		}
	}
	
	/**
	 * 关闭操作在主循环线程中处理，便于处理多线程同步问题。
	 */
	private void tryClose() {
		// Closes every channel directly, without disconnect(), so no listener events fire and
		// status goes straight to UNCONNECTED. The selector itself stays open for later
		// connections.
		if (closeOpera) {
			closeOpera = false;	
			for (Connection conection : connections) {
				SocketChannel channel = conection.getChannel();
				if (channel != null) {
					SelectionKey key = channel.keyFor(selector);
					if (key != null) {
						key.cancel();
					}
					try {
						channel.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			connections.clear();			
			currentStatus = STATUS_UNCONNECTED;
		}
	}
	
	/**
	 * True while any login or connect step is under way.
	 */
	public boolean isConnecting() {
		return currentStatus != STATUS_UNCONNECTED && currentStatus != STATUS_CONNECT_OVER;
	}
	
	public boolean isConnected() {	
		return currentStatus == STATUS_CONNECT_OVER;
	}
	
	/**
	 * 连接到应用服务器
	 * @param ip 服务器地址
	 * @param port 服务器端口
	 * @param token 登录返回的令牌
	 */
	private void connectServer(String ip, int port, String token) {
		// Only valid right after a successful login reply; recvMsg calls it after setting
		// STATUS_LOGIN_OVER.
		if (currentStatus != STATUS_LOGIN_OVER) {
			Log.e(TAG, "当前连接状态有误." + currentStatus);
			return;
		}
		
		this.token = token;
		currentStatus = STATUS_CONNECT_CONNECTING;
		connect(SERVER_ID, ip, port, false);
	}
	
	/**
	 * 登录
	 * @param user
	 * @param password
	 * @param platformId
	 */
	public void login(String user, String password, Integer platformId) {
		// Refused unless fully unconnected, so a second login during a running chain is only
		// logged. A null platformId becomes 1, and the same value is reused by reconnect().
		if (currentStatus != STATUS_UNCONNECTED) {
			Log.e(TAG, "当前连接状态有误." + currentStatus);
			return;
		}
		
		this.user = user;
		this.password = password;
		if (platformId == null) {
			this.platformId = 1;
		} else {
			this.platformId = platformId;
		}
		currentStatus = STATUS_LOGIN_CONNECTING;
		// Only queues the target; the socket is opened by buildConnect on the loop thread.
		connect(LOGIN_SERVER_ID, Constant.LOGIN_SERVER_ADDR, Constant.LOGIN_SERVER_PORT, false);
	}
	
	/**
	 * 连接到设备
	 * @param id 设备ID
	 * @param ip 设备IP
	 * @param port 设备端口
	 * @param old 是否是老协议设备
	 */
	public void connect(String id, String ip, int port, boolean old) {
		// Queues a connect request keyed by id; a second request for an id still in the queue is
		// refused, and buildConnect later skips ids that already have a live connection.
		if (id == null) {
			Log.e(TAG, "无效的设备，建立局域网连接失败");
			return;
		}
		Log.d(TAG, "connect server:" + ip + " port:" + port);
		synchronized (connectInfos) {
			for (ConnectInfo connectInfo : connectInfos) {
				if (connectInfo.getId() != null && connectInfo.getId().equals(id)) {
					Log.e(TAG, "连接正在队列中，不能重复发送." + id);
					return;
				}				
			}
			connectInfos.add(new ConnectInfo(id, ip, port, old));
		}
	}
	
	/**
	 * Linear search over connections by id; null for a null id or no match.
	 */
	public Connection getConnectionById(String id) {
		if (id == null) {
			return null;
		}
		for (Connection connection : connections) {
			if (connection.getId().equals(id)) {
				return connection;
			}				
		}
		return null;
	}
	
	/**
	 * 所有的连接操作都在主循环线程中操作
	 */	
	private void buildConnect() {
		// Each queued target gets a non-blocking channel registered for OP_CONNECT, with the id
		// attached so select() can map the key back to its Connection. The Connection is added
		// whether or not the connect finished at once, because select() completes it.
		synchronized (connectInfos) {
			Result retResult = null;
			Iterator<ConnectInfo> iterator = connectInfos.iterator();  
			while (iterator.hasNext()) {  
				ConnectInfo connectInfo = iterator.next();
				if (getConnectionById(connectInfo.getId()) != null) {
					Log.e(TAG, "连接已经存在" + connectInfo.getId());
					continue;
				}
				try {
					SocketAddress remote = new InetSocketAddress(connectInfo.getIp(), connectInfo.getPort());
					SocketChannel socketChannel = SocketChannel.open();
					if (socketChannel != null) { 
						if (selector == null) {
							// Created on first use; select() does nothing while it is null.
							selector = Selector.open();
						}
						socketChannel.configureBlocking(false);
						SelectionKey connKey = socketChannel.register(selector, SelectionKey.OP_CONNECT);
						connKey.attach(connectInfo.getId());
						// Non-blocking connect usually returns false here; select() then sees the
						// key become connectable.
						if(socketChannel.connect(remote)){  
							Log.i(TAG, "连接" + connectInfo.getId() + "成功");
						}
						connections.add(new Connection(connectInfo.getId(), socketChannel, connectInfo.isOld()));
					}
				} catch (Exception e) {
					// A failure on the login or server target resets the chain and reports a
					// USER_LOGIN failure; a failed device connect is only printed.
					if (LOGIN_SERVER_ID.equals(connectInfo.getId()) ||
							SERVER_ID.equals(connectInfo.getId())) {
						currentStatus = STATUS_UNCONNECTED;
						retResult = new Result();
						retResult.setSuccess(Result.FAILED);
						retResult.setErrorCode(SDKErrorCode.SDK_ERROR_SERVER_UNCONNECT);
						Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, retResult, user);
					}
					e.printStackTrace();
				}
			}  
			// Clears the whole queue, including skipped duplicates, so each request is tried once.
			connectInfos.clear();
		}
	}
		
	/**
	 * 只有登录和连接到应用服务器才发广播
	 */
	private void trySendBroadCast() {
		// No broadcasts in the background, and only while logged in or fully connected.
		if (inBackgroudTime != -1) {
			return;
		}
		
		if (currentStatus != STATUS_LOGIN_OVER && 
				currentStatus != STATUS_CONNECT_OVER) {
			return;
		}
				
		int interval = broadInterval;
		// While WiFi is being set, broadcasts run every 3000 ms even if sendBroadcast is off.
		if (Global.instance().isSettingWiFi()) {
			interval = 3000;
		} else if (sendBroadcast == false) {
			return;
		}
		
		long val = System.currentTimeMillis() - lastBroadTime;
		// A negative gap means the clock went back, which also restarts the timer. With the
		// default 10000 ms, a gap of 12000 starts a new BroadcastManager thread and resets
		// lastBroadTime.
		if (val > interval || val < 0) {
			lastBroadTime = System.currentTimeMillis();
			BroadcastManager broadcastManager = new BroadcastManager();
			broadcastManager.start();
		}	
	}
	
	/**
	 * 消息处理流程的主循环，处理所有的其他操作。
	 */
	@Override
	protected void loop() throws InterruptedException {
		timestamp = System.currentTimeMillis(); // keepLive checks that the loop still turns
		trySendBroadCast();        //发送局域网钻探消息
		tryCloseServer();          //关闭长连接
		tryClose();                //关闭所用连接
		tryObainMessage();         //从外边消息队列获取消息
		buildConnect();            //建立队列中的连接
		judgeConnect();		
		select();                  //选择，在select函数中处理所有的IO操作。
		judgeMessage();            //超时消息处理
		reconnect();               //断线重连
	}
	
	/**
	 * 判断该消息是否是需要发送到长连接服务器
	 * @param message
	 * @return
	 */
	private boolean isServerMsg(Message message) {
		// BusinessMessage commands "upgrade" and "report" always go to the server, whatever their
		// target id.
		if (message instanceof BusinessMessage &&
				("upgrade".equals(((BusinessMessage)message).getCmd()) || 
				"report".equals(((BusinessMessage)message).getCmd()))) {
			return true;
		}
		return false;
	}
	
	/**
	 * 从外部交换队列中获取消息。
	 */
	private void tryObainMessage() {
		// Routes each message to the connection named by its target id. It falls back to the
		// server connection when that one is missing, not yet authenticated, or the message is
		// server-bound. If there is still no authenticated connection, the message gets timeout()
		// and is dropped. Routed messages only go into the connection's queue; writeMessage sends
		// them later.
		synchronized (messages) {
			for (Message message : messages) {
				String toId = message.getTo();
				Connection connection = getConnectionById(toId);
				if (connection == null || 
						!connection.isAuthenticated() ||
						isServerMsg(message)) { //upgrade和report消息发送到服务器上
					connection = getConnectionById(SERVER_ID);
				} 
				
				if (connection == null || !connection.isAuthenticated()) {
					Log.e(TAG, "没有有效连接，消息丢弃" + message);
					message.timeout();
					continue;
				}
				
				if (message instanceof PostMessage) {
					PostMessage postMessage = (PostMessage)message;
					boolean sameMsg = false; 
					List<Message> sendMsgs = connection.getMsgs();
					String postDeviceId = postMessage.getDeviceId();
					synchronized (sendMsgs) {
						for (Message sendMsg : sendMsgs) {
							if (!(sendMsg instanceof PostMessage)) {
								continue;
							}							
							PostMessage sendPostMsg = (PostMessage)sendMsg;
							String deviceId = sendPostMsg.getDeviceId();
							// A PostMessage is a duplicate when a queued one has the same device
							// id, aid string and value string; queued entries with a null field
							// never match. A duplicate is skipped without timeout(), so its sender
							// gets no reply.
							if (deviceId != null && sendPostMsg.getAidStr() != null  && sendPostMsg.getValueStr() != null
									&& deviceId.equals(postDeviceId)
									&& sendPostMsg.getAidStr().equals(postMessage.getAidStr())
									&& sendPostMsg.getValueStr().equals(postMessage.getValueStr())) {
								sameMsg = true;
								break;
							}
						}
					}		
					if (sameMsg) {
						Log.e(TAG, "相同的消息已经在发送中，请等待结果后，再尝试发送.");
						continue;
					}
				}
				// Starts the 10 s timeout clock; writeMessage stamps it again when the bytes
				// actually go out.
				message.setTime(System.currentTimeMillis());
				message.setSend(false);				
				if (connection.isConnected()) {
					connection.addMsg(message);
				} else {
					message.timeout();
					Log.e(TAG, "没有连接，消息丢弃");
				}
			}
			// Everything taken from the queue is removed, whether it was sent, timed out or
			// skipped as a duplicate.
			messages.clear();
		}
	}
	
	/**
	 * 处理在消息队列的消息，处理过程中有超时的消息，返回给用户超时错误。
	 */
	private void judgeMessage() {
		// Messages stay in their connection's queue after sending while they wait for a reply, so
		// this also ends requests nobody answered. Sent at t=1000 and checked at t=11001, the gap
		// of 10001 is over 10000, so timeout() is called and the message removed.
		if (connections == null || connections.size() == 0) {
			return;
		}
		
		long curTime = System.currentTimeMillis();
		List<Message> delMsgs = new ArrayList<Message>();
		for (Connection conn : connections) {
			List<Message> msgs = conn.getMsgs();
			if (msgs == null || msgs.size() == 0) {
				continue;
			}
			
			synchronized (msgs) {
				for(Message msg : msgs) {
					long val = curTime - msg.getTime();
					if (val > MESSAGE_TIMEOUT) {
						msg.timeout();
						delMsgs.add(msg);
					}
				}
				msgs.removeAll(delMsgs);
			}	
		}
	}

	/**
	 * 检测所有的连接，长时间没有通信或对应设备已不存在的连接判定为断开，
	 * 关闭连接并将其中的消息作超时处理。
	 */
	private void judgeConnect() {
		// Collects dead connections first and removes them after the loop, which is why disconnect
		// is called with isRemove false. Removing inside the for-each would break the iteration.
		ArrayList<Connection> delConns = new ArrayList<Connection>();
		for(Connection conn: connections) {
			if(conn.recvTimeout()) {
				disconnect(conn, Connection.DIS_REASON_TIMEOUT, false);
				delConns.add(conn);
			}
			
			// A LAN connection is also dropped once DeviceManager no longer knows its device id.
			if (!conn.isLoginServer() && !conn.isServer()) {
				SDKDevice device = DeviceManager.getInstance().getDevice(conn.getId());
				if (device == null) {
					Log.i(TAG, "judgeConnect 设备不存在：" + conn.getId());
					disconnect(conn, Connection.DIS_REASON_DEVICE_NOT_EXIST, false);
					delConns.add(conn);
				}
			}	
		}
		
		List<Message> msgs = null;
		// Every message still queued on a dropped connection gets timeout(), so callers get a
		// reply.
		for(Connection con: delConns) {
			 msgs = con.getMsgs();
			 if (msgs != null) {
				for(Message msg: msgs) {
					msg.timeout();
				}				 
			 }
		}
		
		connections.removeAll(delConns);
	}
	
	/**
	 * 处理所有的IO操作，包括连接、写操作、读操作。
	 */
	private void select() {
		try {
			if (selector == null || connections == null || connections.size() == 0) {
				return;
			}
				
			// Blocks for up to 2000 ms; removing each key from the selected set keeps it from
			// being handled again on the next pass.
			selector.select(2000);            
			Set<SelectionKey> selectedKeys = selector.selectedKeys();  
			Iterator<SelectionKey> it = selectedKeys.iterator();  
			while(it.hasNext()){  
				SelectionKey key = it.next();  
				it.remove();	
				
				// Connect completion. finishConnect throws on a refused connect, which ends the
				// whole pass in the catch below. On success, the connection type decides the first
				// step: a LoginMessage, a ConnectMessage, a LocalLoginMessage, or, for
				// old-protocol devices, instant authentication with an online report.
				if (key.isConnectable()) { 
					SocketChannel client = (SocketChannel)key.channel();
					if (client == null) {
						continue;
					}
					String id = (String)key.attachment();
					Connection connection = getConnectionById(id);
					if (client.isConnectionPending()) {
						client.finishConnect();
					}  
                    if (client.isConnected()) {
                    	connection.setConnected(true);
                    	// Starts the receive clock so judgeConnect does not time out the handshake
                    	// at once.
                    	connection.setLastRecvTime(System.currentTimeMillis());
						if (connection.isLoginServer()) {
							Log.i(TAG, "连接到登录服务器，发送登录握手消息！");
							currentStatus = STATUS_LOGIN_HANDSHAKE;
							connection.addMsg(new LoginMessage(user, password, platformId));
							writeMessage(key);
						} else if (connection.isServer()) {
							Log.i(TAG, "连接到长连接服务器，发送连接握手消息！");
							currentStatus = STATUS_CONNECT_HANDSHAKE;
							connection.addMsg(new ConnectMessage(user, token));
							writeMessage(key);
						} else if (connection.isOld()) {
							Log.i(TAG, "select 连接" + key.attachment() + "成功");
							connection.setAuthenticated(true);
							Result retResult = new Result();
							retResult.setSuccess(Result.SUCCESS);
							retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
							Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, retResult, id);
							Global.instance().callSdkListener(SdkListenerContant.DEVICE_ONLINE_STATUS, 
									id, RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_ONLINE);
						} else {
							Log.i(TAG, "连接" + key.attachment() + "成功，发送连接鉴权消息！");
							connection.addMsg(new LocalLoginMessage(id));
							writeMessage(key);
						}
                    	
                    	// Registering the same channel again on this selector changes the key's
                    	// interest from connect to read and write. OP_WRITE stays set, so
                    	// writeMessage runs on every pass where the socket can take data.
                    	SelectionKey readKey = client.register(selector, SelectionKey.OP_READ | SelectionKey.OP_WRITE);  
                    	readKey.attach(id);
					}
					continue;
				}
				if (key.isReadable()) {
					readMessage(key);
				}
				// readMessage may have disconnected and cancelled the key; writing after that
				// would fail.
				if (!key.isValid()) {
					Log.e(TAG, "Socket通道无效");
					continue;
				}
				if (key.isWritable()) {		
					writeMessage(key);
				}			
			}
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}	
	}
	
	/**
	 * Marks the connection down, cancels its key and closes the channel, then reports by
	 * connection type. isRemove must be false while the caller iterates over connections. A
	 * connection without a channel is left unchanged.
	 */
	private void disconnect(Connection conn, int reason, boolean isRemove) {
		if (conn != null) {
			SocketChannel channel = conn.getChannel();
			if (channel != null) {
				conn.setConnected(false);
				SelectionKey key = channel.keyFor(selector);
				if (key != null) {
					key.cancel();
				}
				try {
					channel.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage());
				}
				Result retResult = new Result();
				if (conn.isLoginServer()) {
					// A login socket closed after STATUS_LOGIN_OVER is the normal hand-over to the
					// server, so nothing is reported and the status stays. A logic error is not
					// reported here, since the handshake result has already decided it.
					if (currentStatus != STATUS_LOGIN_OVER) {
						if (reason == Connection.DIS_REASON_TIMEOUT) {
							Global.instance().callSdkListener(SdkListenerContant.SERVER_CONNECT_STATUS,
                                RalvitraSDKConstant.ServerConnStatus.CONNECT_TIMEOUT);
						} else if (reason != Connection.DIS_REASON_LOGIC_ERROR) {
							retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION);
							Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, retResult, user);
						}
						currentStatus = STATUS_UNCONNECTED;
					}
				} else if (conn.isServer()) {
					// Before the handshake ends, a drop is a failed connect; after it, a drop is
					// reported as a broken link. Either way status returns to UNCONNECTED so
					// reconnect() can start over.
					if (currentStatus != STATUS_CONNECT_OVER) {
						if (reason == Connection.DIS_REASON_TIMEOUT) {
							Global.instance().callSdkListener(SdkListenerContant.SERVER_CONNECT_STATUS,
                                RalvitraSDKConstant.ServerConnStatus.CONNECT_TIMEOUT);	
						} else if (reason != Connection.DIS_REASON_LOGIC_ERROR) {
							retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_EXCEPTION);
							Global.instance().callSdkListener(SdkListenerContant.USER_LOGIN, retResult, user);
						}
					} else {
						Global.instance().callSdkListener(SdkListenerContant.SERVER_CONNECT_STATUS,
                            RalvitraSDKConstant.ServerConnStatus.CONNECT_BREAK);
					}
					currentStatus = STATUS_UNCONNECTED;
					Global.instance().setAPIkey("");
				} else {
					Global.instance().callSdkListener(SdkListenerContant.DEVICE_ONLINE_STATUS, 
							conn.getId(), RalvitraSDKConstant.DeviceOnOffline.DEVICE_LAN_OFFLINE);
				}
				if (isRemove) {
					connections.remove(conn);
				}
			}
		}
	}	
	
	/**
	 * 检测断开的服务器连接是否需要重新连接。
	 * @throws InterruptedException
	 */
	private void reconnect() throws InterruptedException {		
		// Checks the network on every pass; while it is down, each pass adds a 1500 ms sleep, and
		// the loss and the recovery are each reported once.
		boolean canConnect = NetworkUtil.isNetworkAvailable(Global.instance().getContext());
		if (!canConnect) {
			if (hasSendNetError == false) {
				Global.instance().callSdkListener(SdkListenerContant.SERVER_CONNECT_STATUS,
                    RalvitraSDKConstant.ServerConnStatus.NETWORK_UNAVAILABLE);
				hasSendNetError = true;
			}
			// Interruption leaves loop() through the thrown InterruptedException.
			Thread.sleep(1500);
		} else {
			if (hasSendNetError) {
				hasSendNetError = false;
				Global.instance().callSdkListener(SdkListenerContant.SERVER_CONNECT_STATUS,
                    RalvitraSDKConstant.ServerConnStatus.NETWORK_RECOVERY);
			}
			
			if (!needReconnect) {
				return;
			}
			
			// Automatic login needs four things: no connection chain running, no WiFi setting in
			// progress, the interval passed, and Global allowing login.
			if (currentStatus == STATUS_UNCONNECTED) {
				long val = System.currentTimeMillis() - lastReconnectTime;
				if (Global.instance().isSettingWiFi() == false) {
					// With a 20000 ms interval and the last try 25000 ms ago, a new login starts.
					// lastReconnectTime is set first, so a failed attempt waits the full interval
					// again.
					if (val > reconnectInterval && Global.instance().canLogin()) {
						lastReconnectTime = System.currentTimeMillis();
						Log.i(TAG, "正在重连中..");
						Global.instance().callSdkListener(SdkListenerContant.SERVER_CONNECT_STATUS,
                            RalvitraSDKConstant.ServerConnStatus.RECONNECTING);
						login(Global.instance().getUser().getUsername(),
                            Global.instance().getUser().getPassword(), platformId);
					}
				}
			}
		}
	}
	
	/**
	 * Reads one frame per call. A frame has two sync bytes 0xAA 0xBB, then five header bytes:
	 * type, option length, checksum, and a two-byte big-endian payload length. Options and the
	 * encrypted payload follow. The payload is decrypted with the key for the connection's role,
	 * and its first two bytes are a sequence number. The rest goes to recvMsg with the type and
	 * options.
	 */
	private boolean readMessage(SelectionKey key) {
		if (key == null) {
			return false;
		}
		
		SocketChannel socketChannel = (SocketChannel)key.channel();
		String id = (String)key.attachment();
		Connection connection = getConnectionById(id);
		if (connection == null || socketChannel == null) {
			return false;
		}
		
		connection.setLastRecvTime(System.currentTimeMillis());
		if (connection.isOld()) {
			readMessageForOld(connection, socketChannel);
		} else {
			try {				
				// One byte at a time while hunting for the sync pair, so nothing past the sync
				// bytes is consumed.
				ByteBuffer header = ByteBuffer.allocate(1);
				header.clear();
				int step = 0;
				int count = 0;
				int ret = 0;
				while(true) {
					ret = socketChannel.read(header);
					if (ret < 0) {
						Log.e(TAG, "读取时Socket错误，删除连接");					
						disconnect(connection, Connection.DIS_REASON_ERROR, true);
						return false;
					} else if (ret == 0) {
						// No byte ready at the moment; partial sync progress is lost, since step
						// is local to this call.
						return false;
					} else {
						// Unmatched bytes while hunting for 0xAA are not counted, so arbitrary
						// junk before a frame is skipped. Only a byte after 0xAA that is not 0xBB
						// adds to count, and 100 such misses end the link.
						if (step == 0) {
							if (header.get(0) == (byte)0xAA) {
								step++;
							} 
							header.clear();
							// 寻找包头第一个字节时不计入失败次数
							continue;
						} else if (step == 1) {
							if (header.get(0) == (byte)0xBB) {
								step++;
								header.clear();
								break;
							} else {
								step = 0;
							}
							header.clear();
						}						
					}
					
					count++;
					if (count > 100) {
						Log.e(TAG, "无法读取到有效数据.");
						disconnect(connection, Connection.DIS_REASON_ERROR, true);
						return false;
					}
				}
				
				boolean needSaveData = true;
				byte[] receive = null;
				if (needSaveData) {
					// Holds the sync bytes plus the five header bytes so the whole frame can be
					// hex-logged below.
					receive = new byte[7];
					receive[0] = (byte)0xAA;
					receive[1] = (byte)0xBB;
				}				
				if (step == 2) {
					int dataLen = 0;
					byte[] encryptData = null;
					header = ByteBuffer.allocate(5);
					ret = readFully(socketChannel, header);
					if (ret < 0) {
						Log.e(TAG, "读取时Socket错误，删除连接");					
						disconnect(connection, Connection.DIS_REASON_ERROR, true);
						return false;
					} else if (ret == 0) {
						return false;
					} else {
						header.clear();
						if (needSaveData) {
							// Copies the header into receive[2..6]; the second clear rewinds the
							// buffer so the fields can be parsed from its start.
							header.get(receive, 2, 5);
						}
						
						header.clear();
						int type = header.get();    
						int optLen = header.get() & 0xff;     
						int crc = header.get() & 0xff;    
						// Masked to 0..65535, so a length of 0x8000 or more does not become
						// negative.
						dataLen = 0xffff & header.getShort();   
						// The checksum starts with the two length bytes. For dataLen 0x0102 it is
						// 1 + 2 = 3, and each option byte and decrypted byte is added after that.
						int validation = ((dataLen >> 8) & 0xFF) + (dataLen & 0xFF);
						
						byte[] optData = null;
						byte[] data = null;
						byte[] recv = null;
						if (optLen > 0) {
							ByteBuffer optBuffer = ByteBuffer.allocate(optLen);
							ret = readFully(socketChannel, optBuffer);
							if (ret < 0) {
								Log.e(TAG, "读取时Socket错误，删除连接");					
								disconnect(connection, Connection.DIS_REASON_ERROR, true);
								return false;
							} else if (ret == 0) {
								return false;
							} else {
								int i = 0;
								optBuffer.clear();
								optData = new byte[optLen];
								optBuffer.get(optData);
								for (i = 0; i < optLen; i++) {
									validation += (0xFF & optData[i]);
								}
							}			
						}	
						
						if (dataLen > 0) {
							ByteBuffer dataBuffer = ByteBuffer.allocate(dataLen);
							ret = readFully(socketChannel, dataBuffer);
							if (ret < 0) {
								Log.e(TAG, "读取时Socket错误，删除连接");					
								disconnect(connection, Connection.DIS_REASON_ERROR, true);
								return false;
							} else if (ret == 0) {
								return false;
							} else {			
								dataBuffer.clear();
								encryptData = new byte[dataLen];
								dataBuffer.get(encryptData);
								// The login socket uses the password given to login(); the server
								// connection uses the stored user password; a device uses its full
								// LAN pin. An unknown device or missing pin drops the frame but
								// keeps the link.
								if (LOGIN_SERVER_ID.equals(id)) {
									recv = Util.decrypt(encryptData, password);
								} else if (SERVER_ID.equals(id)) {
									recv = Util.decrypt(encryptData, Global.instance().getUser().getPassword());
								} else {
									SDKDevice device = DeviceManager.getInstance().getDevice(id);
									if (device == null) {
										Log.e(TAG, "设备不存在" + id);
										return false;
									}
									if (device.getFullLanPin() == null) {
										Log.e(TAG, "设备lanPin为空" + id);
										return false;
									}
									recv = Util.decrypt(encryptData, device.getFullLanPin());
								}
								
								if (recv == null) {
									Log.i(TAG, "数据解密错误");
									return false;
								}
								
								for (byte b : recv) {
									validation += (0xFF & b);
								}		
								
								// The first two plaintext bytes are the sequence, checked by the
								// connection; a rejected frame is dropped.
								int sequence = Util.getShort(recv, 0);
								if (!connection.judgeRecvSerial(sequence)) {
									Log.e(TAG, "数据包序号错误");
									return false;
								}
								
								if (recv.length > 2) {
									data = new byte[recv.length - 2];
									System.arraycopy(recv, 2, data, 0, recv.length - 2);
								}
							}
						}
						
						if (needSaveData) {
							// The logged frame holds the decrypted payload, so its length comes
							// from recv rather than the encrypted length.
							dataLen = recv == null ? 0 : recv.length;
							byte[] finalData = new byte[7 + optLen + dataLen];
							System.arraycopy(receive, 0, finalData, 0, 7);
							if (optData != null) {
								System.arraycopy(optData, 0, finalData, 7, optLen);
							}
							if (recv != null) {
								System.arraycopy(recv, 0, finalData, 7 + optLen, recv.length);
							}	
							if (connection.isLoginServer() || connection.isServer()) {
								Log.i(TAG, "RECV：");
							} else {
								Log.i(TAG, "LOCAL RECV：");
							}
							Util.printHex(finalData);
						}
						
						// The low byte of the sum must equal the header checksum. For example, 3 +
						// option 0x10 + plaintext {0x00, 0x05, 0xFF} gives 279, and 279 & 0xFF =
						// 23. The check runs after logging, so bad frames still show in the log.
						if ((validation & 0xFF) != crc) {
							Log.e(TAG, "数据校验和错误" + (validation & 0xFF) + "  " + crc);
							return false;
						}			
						
						recvMsg(connection, type, optData, data);						
					}	
				}
			} catch (IOException e) {
				Log.e(TAG, "读取时Socket连接异常，删除连接" + e.getMessage());
				disconnect(connection, Connection.DIS_REASON_ERROR, true);
				return false;
			}
		}	
		return true;
	}
	
	/**
	 * Reads until the buffer is full, since a frame may come in several segments. Returns -1 at
	 * the end of the stream, and 0 when the rest has not come within about a second.
	 */
	private int readFully(SocketChannel channel, ByteBuffer buffer) throws IOException {
		int waits = 0;
		while (buffer.hasRemaining()) {
			int ret = channel.read(buffer);
			if (ret < 0) {
				return ret;
			} else if (ret == 0) {
				if (++waits > 100) {
					return 0;
				}
				LockSupport.parkNanos(10000000);
			}
		}
		// With the fresh buffers the callers pass, a full read returns the requested length.
		return buffer.position();
	}

	/**
	 * 处理老协议
	 * @param connection
	 * @param socketChannel
	 */
	private void readMessageForOld(Connection connection, SocketChannel socketChannel) {
		// Old-protocol devices send text lines. Bytes pile up in the connection's own buffer
		// across calls, CR is dropped and LF ends a line. Each line is decoded as UTF-8 JSON and
		// passed to MessageManager, except the literal "{1}", which is read and ignored. At most
		// one line is handled per call, and any parse error drops the link.
		if (connection == null || socketChannel == null) {
			return;
		}

		try {
			ByteBuffer readBuffer = ByteBuffer.allocate(1);
			readBuffer.clear();
			ArrayList<Byte> recBuffer = connection.getBuffer();
			int ret = 0;
			while(true) {
				ret = socketChannel.read(readBuffer);
				if (ret < 0) {
					Log.e(TAG, "读取时Socket错误，删除连接");					
					disconnect(connection, Connection.DIS_REASON_ERROR, true);
					return;
				} else if (ret == 0) {
					return;
				} else { 
					if (ret > 0) {
						if (readBuffer.get(0) == '\n') {
							byte[] bytes = new byte[recBuffer.size()];
							for (int i = 0; i < recBuffer.size(); i++) {
								bytes[i] = recBuffer.get(i);
							}
							String str = new String(bytes, "utf-8");  
							recBuffer.clear();
							if (connection.isLoginServer() || connection.isServer()) {
								Log.i(TAG, "RECV：" + str);
							} else {
								Log.i(TAG, "LOCAL RECV：" + str);
							}
							if (!"{1}".equals(str)) {						
								MessageManager.instance().recvMsg(connection, new JSONObject(str));	
							}
							return;							
						} else {
							if (readBuffer.get(0) != '\r') {
								recBuffer.add(readBuffer.get(0));
							}
						}
						readBuffer.clear();
					}
				}
			}	
		} catch (Exception e) {
			Log.e(TAG, "读取时Socket连接异常，删除连接" + e.getMessage());
			disconnect(connection, Connection.DIS_REASON_ERROR, true);
		}
	}
	
	/**
	 * 发送连接消息队列中尚未发送的消息，需要时先加入心跳包。
	 * @param key
	 * @return
	 */
	private boolean writeMessage(SelectionKey key) {		
		// Sends every queued message not yet marked sent, each one whole, then marks it sent and
		// restamps its time. Most messages stay queued for reply matching and judgeMessage
		// timeouts. Heartbeats are removed once sent and update the connection's last send time.
		SocketChannel socketChannel = (SocketChannel)key.channel();
		String id = (String)key.attachment();
		Connection connection = getConnectionById(id);
		if (connection == null || socketChannel == null) {
			Log.e(TAG, "发送消息时，连接为空");
			return false;
		}
		
		try {
			HeartMessage heartMessage = null;
			// The login connection never gets heartbeats; other connections get one when
			// Connection.sendTimeout says the link has been quiet.
			if (!connection.isLoginServer() && connection.sendTimeout()) {
				if (!connection.isServer()) {
					Log.i(TAG, "向设备 " + id + " 发送心跳包.");
				}	
				heartMessage = new HeartMessage();
			}	
			List<Message> msgs = connection.getMsgs();			
			if (heartMessage != null) {
				connection.addMsg(heartMessage);
			}
			if (msgs.size() == 0) {
				return true;
			}	
			byte[] data = null;
			synchronized (msgs) {
				for(Iterator<Message> it=msgs.iterator();it.hasNext();) {
					Message msg = it.next();
					if (msg.isSend()) {
						continue;
					}
					data = msg.getData(connection);
					// A message that cannot build its bytes is removed without timeout().
					if (data == null) {
						Log.e(TAG, "数据异常." + msg.getClass());
						it.remove();
						continue;
					}
					
					if (connection.isLoginServer() || connection.isServer()) {
						Log.i(TAG, "SEND：");
					} else {
						Log.i(TAG, "LOCAL SEND：");
					}
					Util.printHex(data);
					ByteBuffer buffer = ByteBuffer.wrap(data); 
					buffer.clear();
					int waits = 0;
					while(buffer.hasRemaining()) {
						int ret = socketChannel.write(buffer);
						if (ret < 0) {
							disconnect(connection, Connection.DIS_REASON_ERROR, true);
							Log.e(TAG, "写入时Socket错误，删除连接");
							return false;
						} else if (ret == 0 && buffer.position() == 0) {
							Log.e(TAG, "写缓冲区不可用,结束本次写操作");
							return false;
						} else if (ret == 0) {
							// Part of the message is out, so the rest must follow it; a buffer that
							// stays full for about a second breaks the link.
							if (++waits > 100) {
								disconnect(connection, Connection.DIS_REASON_ERROR, true);
								return false;
							}
							LockSupport.parkNanos(10000000);
						}
					};
					msg.setTime(System.currentTimeMillis());
					msg.setSend(true);
					if (msg instanceof HeartMessage) {
						connection.setLastSendTime(System.currentTimeMillis());
					}
					
					if(msg instanceof HeartMessage) {
						it.remove();
					}
				}
			}
		} catch (IOException e) {
			Log.e(TAG, "写入时Socket连接异常，删除连接" + e.getMessage());
			disconnect(connection, Connection.DIS_REASON_ERROR, true);
			return false;
		}		
		
		return true;
	}
	
	/**
	 * 处理接受到的数据包。
	 * @param connection
	 * @param type
	 * @param options
	 * @param data
	 */
	private void recvMsg(Connection connection, int type, byte[] options, byte[] data) {		
		// Dispatches a decoded frame by type. Types 2 and 16 are accepted and ignored. Type 3
		// reports a kick-off, requests close() and clears the user. Type 11 carries handshake
		// replies, and type 17 carries a UTF-8 JSON payload for MessageManager. Unknown types are
		// logged.
		switch (type) {		
		case 2:
		case 16:
			break;
		case 3:
			Global.instance().callSdkListener(SdkListenerContant.SERVER_CONNECT_STATUS,
                RalvitraSDKConstant.ServerConnStatus.LOGOUT_KICKOFF);
			
			instance().close();
			Global.instance().clearUser();			
			break;
		case 11:
			if (connection.isServer() || connection.isLoginServer()) {
				// Which handshake this reply belongs to is decided by the current status, then
				// checked against the connection id.
				if (currentStatus == STATUS_LOGIN_HANDSHAKE) {
					if (!connection.getId().equals(LOGIN_SERVER_ID)) {
						disconnect(connection, Connection.DIS_REASON_ERROR, true);
						Log.e(TAG, "收到登陆包，但当前连接不是登陆连接，系统异常.");
						return;
					}
					
					List<Message> msgs = connection.getMsgs();
					synchronized (msgs) {
						if (msgs == null || msgs.size() == 0) {
							Log.e(TAG, "无法在消息发送缓冲区中发现登陆消息.");
							disconnect(connection, Connection.DIS_REASON_ERROR, true);
							return;
						}
						
						LoginMessage msg = null;
						for (Message message : msgs) {
							if (message instanceof LoginMessage) {
								msg = (LoginMessage)message;
								break;
							}
						}
						if (msg == null) {
							Log.e(TAG, "无法在消息发送缓冲区中发现登陆消息.");
							disconnect(connection, Connection.DIS_REASON_ERROR, true);
							return;
						}
						
						// STATUS_LOGIN_OVER is set before the login socket closes, so disconnect
						// reports nothing. connectServer then accepts the call and queues the
						// server connection with the address and token from the reply.
						if (msg.handle(options, data)) {
							currentStatus = STATUS_LOGIN_OVER;
							disconnect(connection, Connection.DIS_REASON_LOGIN_OK, true); 
							connectServer(msg.getIp(), msg.getPort(), msg.getToken());
						} else {
							disconnect(connection, Connection.DIS_REASON_LOGIC_ERROR, true);
						}
					}
				} else if (currentStatus == STATUS_CONNECT_HANDSHAKE) {
					if (!connection.getId().equals(SERVER_ID)) {
						disconnect(connection, Connection.DIS_REASON_ERROR, true);
						Log.e(TAG, "收到连接包，但当前连接不是到长连接服务器的连接，系统异常.");
						return;
					}
					
					List<Message> msgs = connection.getMsgs();
					if (msgs.size() == 0) {
						Log.e(TAG, "无法在消息发送缓冲区中发现连接消息.");
						disconnect(connection, Connection.DIS_REASON_ERROR, true);
						return;
					}
					
					Message ct = null;
					for (Message message : msgs) {
						if (message instanceof ConnectMessage) {
							ct = message;
							break;
						}
					}
					if (ct == null) {
						Log.e(TAG, "无法在消息发送缓冲区中发现连接消息.");
						disconnect(connection, Connection.DIS_REASON_ERROR, true);
						return;
					}
					
					ConnectMessage msg = (ConnectMessage)ct;					
					boolean ret = msg.handle(options, data);
					// The ConnectMessage is removed whatever the result, so judgeMessage never
					// times it out.
					msgs.remove(msg);
					if (ret) {
						currentStatus = STATUS_CONNECT_OVER;
						connection.setAuthenticated(true);
					} else {
						disconnect(connection, Connection.DIS_REASON_LOGIC_ERROR, true);
					}
				}
			} else {
				// 局域网设备的鉴权应答
				List<Message> msgs = connection.getMsgs();
				if (msgs.size() == 0) {
					Log.e(TAG, "无法在消息发送缓冲区中发现连接消息.");
					disconnect(connection, Connection.DIS_REASON_LOGIC_ERROR, true);
					return;
				}
				
				Message localLogin = null;
				for (Message message : msgs) {
					if (message instanceof LocalLoginMessage) {
						localLogin = message;
						break;
					}
				}
				if (localLogin == null) {
					Log.e(TAG, "无法在消息发送缓冲区中发现局域网认证包.");
					disconnect(connection, Connection.DIS_REASON_LOGIC_ERROR, true);
					return;
				}
				
				boolean ret = localLogin.handle(options, data);
				msgs.remove(localLogin);
				if (ret) {
					connection.setAuthenticated(true);
				} else {
					disconnect(connection, Connection.DIS_REASON_LOGIC_ERROR, true);
				}
			}
			break;
		case 17:
			try {
				// Payload decoding and parsing errors are printed and the frame is dropped, but
				// the link stays up.
				MessageManager.instance().recvMsg(connection, new JSONObject(new String(data, "utf-8")));
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			Log.e(TAG, "未识别的包类型" + type);
			break;
		}
	}
	
    /**
     * Takes seconds and stores milliseconds: 30 gives 30000, and anything up to 10 gives 10000.
     * Turning reconnect off leaves the interval unchanged.
     */
    public void setReconnect(boolean needReconnect, int reconnectInterval) {
        this.needReconnect = needReconnect;
        if (needReconnect) {
            if (reconnectInterval > 10) {
                this.reconnectInterval = reconnectInterval * 1000;
            } else {
                this.reconnectInterval = 10000;
            }
        }
    }
}
