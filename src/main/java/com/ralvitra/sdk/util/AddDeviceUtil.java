/*
 * Provisions a device onto the phone's Wi-Fi network by one of three routes and reports the
 * outcome through sendResult. smartStart picks the route from the scan code: a "101" prefix hands
 * ssid and password to EasyLinkAPI under a 60-second Timer. Any other code starts
 * SearchDeviceThread, which broadcasts and multicasts the makeData payload, while
 * WaitBroadcastThread (UDP) and WaitConnectThread (TCP) wait for the device's JSON reply. startAP
 * instead joins the device's own access point and sends a setWifi command over a socket. The
 * threads share the addOver flag, the server socket, port and retResult; retResult is created only
 * by smartStart, which is why every write to it is null-checked.
 */
package com.ralvitra.sdk.util;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SearchedLanDevice;
import com.ralvitra.sdk.message.device.AddDeviceMessage;
import com.mxchip.easylink.EasyLinkAPI;
import com.mxchip.easylink.FTCListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.MulticastSocket;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class AddDeviceUtil {
	private static final String TAG = AddDeviceUtil.class.getSimpleName();
	/**
	 * Set by cancle, by timeouts and on success; the SearchDeviceThread and WaitBroadcastThread
	 * loops end at their next check once it is true.
	 */
	private boolean addOver = false;
	/**
	 * Created by SearchDeviceThread, polled by WaitConnectThread until it is non-null, and closed
	 * by whichever thread finishes first.
	 */
	private ServerSocket server = null;
	/**
	 * Random TCP port in 10000..49999; the UDP listener binds port + 1. Zero means all five bind
	 * attempts failed.
	 */
	private int port = 0;
	private Context context = null;
	private String ssid = null;
	private String password = null;
	private WifiUtil wifiUtil = null;
	private String deviceSSID;
	private String scanCode = null;	
	private EasyLinkAPI elapi;
	private Result retResult = null;
	private Timer addTimeoutWatcher = null;
	/**
	 * True only for three letter/digit groups of 12, 18 and 32 characters joined by hyphens, 64
	 * characters in all. Null or empty input returns false before matching.
	 */
	public static boolean canAddDirect(String scanCode){
		boolean ret = false;
		if(TextUtils.isEmpty(scanCode)){
			return false;
		}
		String patten = "^[a-zA-Z0-9]{12}-[a-zA-Z0-9]{18}-[a-zA-Z0-9]{32}$";
		Pattern p = Pattern.compile(patten);
		Matcher m = p.matcher(scanCode);
		ret = m.matches();
		return ret;
	}
	
	/**
	 * Matches exactly 32 letters or digits with no separators.
	 */
	public static boolean isShareCode(String scanCode){
		String patten = "^[a-zA-Z0-9]{32}$";
		Pattern p = Pattern.compile(patten);
		Matcher m = p.matcher(scanCode);
		return m.matches();
	}
	
	/**
	 * The empty middle alternative can only match empty input, which is already rejected. So a
	 * code passes as either 12 characters (a digit 1-9, two digits, then nine letters or digits)
	 * or exactly six letters.
	 */
	public static boolean checkScanCode(String scanCode){		
		boolean ret = false;
		if(TextUtils.isEmpty(scanCode)){
			return false;
		}else{
			String patten = "^[1-9][0-9]{2}[a-zA-Z0-9]{9}||[a-zA-Z]{6}$";
			Pattern p = Pattern.compile(patten);
			Matcher m = p.matcher(scanCode);
			ret = m.matches();
		}
		return ret;
	}	
	
	/**
	 * Returns the type to store, or null when the scanned code and the device's product code
	 * disagree. NO_SCAN_CODE accepts the device's code. Six-character and "300"-prefixed codes
	 * must equal it exactly. Any other code needs only the first nine characters to match, and
	 * then the scan code itself is returned: scan "101abcdef123" with product "101abcdefXYZ" gives
	 * "101abcdef123". A code shorter than nine characters throws inside the try and yields null.
	 */
	public static String getRealCode(String scanCode, String proCode){
		Log.d(TAG, "Scan code = " + scanCode + "    product code = " + proCode);
		if(!scanCode.equals(RalvitraSDKConstant.NO_SCAN_CODE)){
			if(scanCode.length() == 6){
				if(scanCode.equals(proCode)){
					return proCode;
				}
			}else if(scanCode.startsWith("300")){
				if(scanCode.equals(proCode)){
					return proCode;
				}
			}else{
				try{
					String proType = proCode.substring(0, 9);
					String scanProType = scanCode.substring(0, 9);
					if(proType.equals(scanProType)){
						return scanCode;
					}
				}catch(Exception e){
					Log.e(TAG, "getRealCode exception:" + e.getMessage());
				}
			}	
			return null;
		}else{
			return proCode;
		}
	}
	
	public AddDeviceUtil(Context context){
		this.context = context;
	}
	
	/**
	 * ssid and password are the router credentials sent to the device; scanCode selects the route
	 * in smartStart and is checked again by getRealCode.
	 */
	public AddDeviceUtil(Context context, String ssid, String password, String scanCode){
		this.context = context;
		this.ssid = ssid;
		this.password = password;
		this.scanCode = scanCode;
	}
	
	/**
	 * Cancels the pending timeout and, on the "101" route only, stops EasyLink and FTC. The search
	 * threads stop on their own when they next read addOver.
	 */
	public void cancle() {
		Log.i(TAG, "取消添加");
		addOver = true;	
		if (addTimeoutWatcher != null) {
			addTimeoutWatcher.cancel();
		}
		if(scanCode != null){
			if(scanCode.startsWith("101") && elapi != null){
				elapi.stopFTC();
				elapi.stopEasyLink();
				elapi = null;
			}
		}
	}

	
	
	/**
	 * Must be called before startAP if retResult is wanted, because only this method creates it.
	 */
	public void smartStart(){
		addOver = false;
		retResult = new Result();
		if(scanCode != null && scanCode.startsWith("101")){
			// The Timer is created before EasyLink starts so the FTC callback can always cancel
			// it.
			addTimeoutWatcher = new Timer();
			elapi = new EasyLinkAPI(context);
			elapi.startEasyLink_FTC(context,this.ssid,this.password,"GPLUS",new FTCListener() {
				public void onFTCfinished(String addr,
						String responseStr) {
					Log.d("FTCEnd", addr + " " + responseStr);
					AddDeviceMessage msg = new AddDeviceMessage();
					try {
						JSONObject resultJson = new JSONObject(responseStr);
						// handle returning true means the device reported itself. The timeout is
						// then cancelled first, so a late timer cannot report a second, failed
						// result.
						if (msg.handle(resultJson)) {
							addTimeoutWatcher.cancel();
    						Log.i(TAG, "Receive add success broadcast.", true);
							if (null != retResult) {
								retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
								retResult.setSuccess(Result.SUCCESS);
							}
	        				sendResult(msg);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
						// A reply that is not JSON stops both EasyLink and FTC and reports
						// nothing; the 60-second timer then reports the timeout.
						if(elapi != null){
							elapi.stopEasyLink();			
							elapi.stopFTC();
							elapi = null;
						}
					}	
					
					// EasyLink transmission stops after any callback. elapi is nulled, so a later
					// cancle or timeout skips the FTC stop calls.
					if (elapi != null) {
						elapi.stopEasyLink();			
						elapi = null;
					}
				}
				public void isSmallMTU(int MTU){
					
				}
			});
			// Fires once after 60 000 ms (60 s) and reports SDK_ERROR_OPERATION_TIMEOUT with no
			// device info.
			addTimeoutWatcher.schedule(new TimerTask(){
				@Override
				public void run() {
					Log.i(TAG, "添加设备超时");
					addTimeoutWatcher.cancel();
			        if (null != retResult) {
			        	retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
			        	retResult.setSuccess(Result.FAILED);
			        }
			        sendResult(null);
			        if(elapi != null){
						elapi.stopFTC();
						elapi.stopEasyLink();
						elapi = null;
					}
				}		
			}, 60000);
        } else {
          // Both threads start together; WaitConnectThread polls until SearchDeviceThread has
          // created the server socket.
          new SearchDeviceThread().start();
          new WaitConnectThread().start();
        }
	}
    
	
	/**
	 * 响应添加结果
	 * 
	 * @param msg 消息中存放了设备信息
	 */
    private void sendResult(AddDeviceMessage msg){
    	// With a null msg the device object stays empty, so failure reports carry an empty
    	// SearchedLanDevice or its unset id.
    	SearchedLanDevice addeddeviceInfo = new SearchedLanDevice();
    	if (msg != null){
			// Seconds since the epoch, truncated to int, stored with the pin.
			String timestamp = (int)(System.currentTimeMillis()/1000) + "";
			addeddeviceInfo.setDeviceId(msg.getDid());
			addeddeviceInfo.setDevicePin(msg.getPin(), timestamp, true);
			addeddeviceInfo.setDeviceModel(msg.getType());
			addeddeviceInfo.setCurrentStatus(RalvitraSDKConstant.DEVICE_CURRENT_WORK_STATUS.SETTING_WIFI);
    	}

		// In add mode, success is passed to bindDevice, which reports onward, and only failure
		// clears the adding flag here. In Wi-Fi-setting mode both outcomes go to the
		// SET_DEVICE_WIFI listener.
		if(Global.instance().isAddingDevice()){
			if (msg != null){
				RalvitraSDK.getInstance().bindDevice(addeddeviceInfo);
			} else {
				Global.instance().callSdkListener(SdkListenerContant.ADD_DEVICE, retResult, addeddeviceInfo.getDeviceId());
				Global.instance().setAddingDevice(false);
			}
		} else if(Global.instance().isSettingWiFi()) {
			Global.instance().callSdkListener(SdkListenerContant.SET_DEVICE_WIFI, retResult, addeddeviceInfo);
		}
		// Always cleared. This is what ends the SearchDeviceThread and WaitBroadcastThread loops
		// after any result.
		Global.instance().setSettingWiFi(false);
		
		return;
	}

	/**
	 * 开启
	 */
	 public void startAP() {
		 // The device's own network is the first "CloudAP_" one in the scan.
		 wifiUtil = new WifiUtil(context);
		 List<String> deviceSSIDs = getDeviceSSIDList(context);
		 // An empty scan leaves deviceSSID null, and BindDeviceThread's availability check then
		 // reports the device network as not open.
		 deviceSSID = deviceSSIDs.isEmpty() ? null : deviceSSIDs.get(0);
		 // Runs on its own thread because every following step blocks on Wi-Fi switching or socket
		 // I/O.
		 new BindDeviceThread().start();
	}
	
	/**
	 * The steps run in order: check both networks are visible, join the device AP, send setWifi,
	 * parse did/pin/type, check the type, rejoin the router. Each failure rejoins the previous
	 * network with a null password and reports SDK_ERROR_ADD_DEVICE_FAILED, or the type-check
	 * error.
	 */
	class BindDeviceThread extends Thread {
		private static final int MAX_TIMES_RECEIVE_DEVICE_SOCKET_RESPONSE = 20;

		@Override
		public void run() {
			if(!Util.isSSIDAvailable(wifiUtil, deviceSSID)){
		        if (null != retResult) {
		        	retResult.setErrorCode(SDKErrorCode.SDK_ERROR_DEVICE_WIFI_NOT_OPPEN);
		        	retResult.setSuccess(Result.FAILED);
		        }
		        sendResult(null);
				return;
			}else{
		        Log.i(TAG, "设备wifi开启: " + deviceSSID, true);
			}
			if(!Util.isSSIDAvailable(wifiUtil, ssid)){
		        if (null != retResult) {
		        	retResult.setErrorCode(SDKErrorCode.SDK_ERROR_WIFI_NOT_OPPEN);
		        	retResult.setSuccess(Result.FAILED);
		        }
		        sendResult(null);
				return;
			}else{
				Log.i(TAG, "路由器wifi开启:"+ssid, true);
			}
			
			
			// Remembered so that every failure branch can return the phone to the network it
			// started on.
			String oldSSID = wifiUtil.getCurrentSSID();
			Log.i(TAG, "绑定前手机wifi=" + oldSSID, true);

			boolean connectFlag = wifiUtil.connect(deviceSSID, Constant.AP_WIFI_PASSWORD);
			if (connectFlag) {
				// connect only starts the switch; isConnectWifiSuccess confirms that the phone is
				// really on the device network.
				connectFlag = wifiUtil.isConnectWifiSuccess(deviceSSID);
			}
			if (!connectFlag) {
				wifiUtil.connect(oldSSID, null);
				Log.e(TAG, "连接ap失败 " + deviceSSID, true);

				if (null != retResult) {
					retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
					retResult.setSuccess(Result.FAILED);
				}
				sendResult(null);
			} else {
				Log.i(TAG, "连接ap成功 " + deviceSSID, true);
				SocketUtil socket = new SocketUtil();
				String deviceResponse = null;
				boolean connect = socket.connect(Constant.AP_WIFI_IP, Constant.AP_WIFI_PORT);
				if (!connect) {
					wifiUtil.connect(oldSSID, null);

					if (null != retResult) {
						retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
						retResult.setSuccess(Result.FAILED);
					}
					sendResult(null);
				} else {
					Log.i(TAG, "设备连接成功", true);
					deviceResponse = getDeviceInfoFromAP(socket);
					if (deviceResponse == null) {
						wifiUtil.connect(oldSSID, null);

						if (null != retResult) {
							retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
							retResult.setSuccess(Result.FAILED);
						}
						sendResult(null);
					} else {
						AddDeviceMessage msg = new AddDeviceMessage();
						try {
							JSONObject strJson = new JSONObject(deviceResponse);
							// getString throws JSONException when a key is missing, which takes
							// the same failure path as malformed JSON.
							String deviceId = strJson.getString("did");
							String pin = strJson.getString("pin");
							String type = strJson.getString("type");
							if (TextUtils.isEmpty(deviceId)
									|| TextUtils.isEmpty(pin)
									|| TextUtils.isEmpty(type)) {

								wifiUtil.connect(oldSSID, null);

								if (null != retResult) {
									retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
									retResult.setSuccess(Result.FAILED);
								}
								sendResult(null);
								return;
							}

							msg.setDid(deviceId);
							msg.setPin(pin);
							msg.setType(type);
						} catch (JSONException e) {
							e.printStackTrace();
							wifiUtil.connect(oldSSID, null);

							if (null != retResult) {
								retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
								retResult.setSuccess(Result.FAILED);
							}
							sendResult(null);
							return;
						}

						// 校验设备类型
						String realCode = getRealCode(scanCode, msg.getType());
						if (realCode != null) {
							msg.setType(realCode);
						} else {
							Log.e(TAG, "绑定设备时，校验设备的类型不正确.");
							wifiUtil.connect(oldSSID, null);

							if (null != retResult) {
								retResult.setErrorCode(SDKErrorCode.SDK_ERROR_CHECK_DEVICE_TYPE_FAILED);
								retResult.setSuccess(Result.FAILED);
							}
							sendResult(null);
							return;
						}

						// The device now holds the router credentials, so the phone rejoins the
						// router with the user's password.
						connectFlag = wifiUtil.connect(ssid, password);

						if (connectFlag) {
							connectFlag = wifiUtil.isConnectWifiSuccess(ssid);
						}
						Log.i(TAG, "重新连接到路由wifi:" + connectFlag);

						if (!connectFlag) {
							WifiConfiguration config = wifiUtil
									.isExsits(ssid);

							// Drops the saved router profile that just failed. The phone rejoins
							// the old network only if it differs from the router.
							if (config != null) {
								wifiUtil.getConfiguration().remove(config);
							}
							if (!ssid.equals(oldSSID)) {
								wifiUtil.connect(oldSSID, null);
							}
				        	if (null != retResult) {
								retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
								retResult.setSuccess(Result.FAILED);
				        	}
							sendResult(null);
						} else {
							// On success the device AP profile is removed so the phone does not
							// join it again on its own.
							wifiUtil.getConfiguration().remove(wifiUtil.isExsits(deviceSSID));
							
				        	if (null != retResult) {
								retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
								retResult.setSuccess(Result.SUCCESS);
				        	}
		    				sendResult(msg);
						}
					}
				}
			}
		}

		/**
		 * Sends {cmd:setWifi, ssid, pwd, auth} with auth as the router's cipher index, then
		 * discards replies without "setWifi". One read plus at most 20 more (21 in all) happen
		 * before null is returned. An IOException returns the last reply read, possibly null, and
		 * the socket is closed in every case.
		 */
		private String getDeviceInfoFromAP(SocketUtil socket) {

			String[] keys = { "cmd", "ssid", "pwd", "auth" };
			int wifiCipherType = wifiUtil.checkWifiCipherIndex(ssid);
			Object[] values = { "setWifi", ssid, password, wifiCipherType };
			String orderJson = Util.getJsonString(keys, values);

			int connectCount = 1;
			String deviceResponse = null;
			try {
				socket.sendData(orderJson);
				deviceResponse = socket.receiveData();
				// 等待设备对setWifi命令的应答
				while (!deviceResponse.contains("setWifi")) {
					if (connectCount++ > MAX_TIMES_RECEIVE_DEVICE_SOCKET_RESPONSE) {
						return null;
					}
					deviceResponse = socket.receiveData();
				}
			} catch (IOException e) {
				e.printStackTrace();
				return deviceResponse;
			} finally {
				socket.closeSocket();
			}

			return deviceResponse;
		}
	}
	
	/**
	 * Encodes data in packet lengths on port 7683. Three empty packets lead, then index 0 sends
	 * the array length at position 1, and index k sends results[k-1] at position k+1. Indices past
	 * 63 are skipped, sends are 5 ms apart, and a 100 ms pause ends the round.
	 */
	private void sendBroadcast(int[] results){		
		DatagramSocket udpSocket = null;
		DatagramPacket[] packArr;
		DatagramPacket pack;
		try {
			udpSocket = new DatagramSocket();
			pack = new DatagramPacket(new byte[0], 0, InetAddress.getByName(Constant.BROADCAST_ADDR), 7683);
			udpSocket.send(pack);
			udpSocket.send(pack);
			udpSocket.send(pack);
			Thread.sleep(5);
			for(int i=0; i<=results.length; i++){
				if(i>63) continue;
				if(i==0){
					packArr = getPackage(results.length, 1);
				}else{
					packArr = getPackage(results[i-1], i+1);
				}	
				udpSocket.send(packArr[0]);
				Thread.sleep(5);
				udpSocket.send(packArr[1]);
				Thread.sleep(5);
				udpSocket.send(packArr[2]);
				Thread.sleep(5);				
			}
			Thread.sleep(100);
			
		} catch (Exception e) {
			Log.e(TAG, "发送广异常" + e.getMessage(), true);
		} finally {
			if (null != udpSocket) {
				udpSocket.close();
			}
		}
	}
	
	/**
	 * 获取要发送的数据包
	 * 
	 * @param data
	 *            数据的一个字节
	 * @param pos
	 *            数据的位置
	 * @return 一个消息里需要发送3次数据包, 信息由包的长度表示: [0]位置包 [1]数据包 [2]校验包(位置与数据异或, 取低7位并置最高位)
	 * @throws UnknownHostException
	 */
	private DatagramPacket[] getPackage(int data, int pos) throws UnknownHostException {
		DatagramPacket packArr[] = new DatagramPacket[3];
		DatagramPacket pack;
		// Worked example: data 65, pos 3 gives lengths 3, 193 (65+128) and 194
		// ((3^193)&0x7f|0x80). Data 200, pos 2 gives 66 (2+64), 200 and 138. The +64 flags values
		// whose top bit is set, since the data packet is always at least 128.
		int size = pos;
		if (data >= 128) {
			size = size + 64;
		}
		byte[] dataOut = new byte[size];
		pack = new DatagramPacket(dataOut, dataOut.length, InetAddress.getByName(Constant.BROADCAST_ADDR), 7683);
		packArr[0] = pack;

		if (data < 128) {
			data = data + 128;
		}
		dataOut = new byte[data];
		pack = new DatagramPacket(dataOut, dataOut.length, InetAddress.getByName(Constant.BROADCAST_ADDR), 7683);
		packArr[1] = pack;

		int check = size ^ data;
		check = check & 0x7f;
		check = check | 0x80; // 确保最高位是1标示校验包

		dataOut = new byte[check];
		pack = new DatagramPacket(dataOut, dataOut.length, InetAddress.getByName(Constant.BROADCAST_ADDR), 7683);
		packArr[2] = pack;
		return packArr;
	}

	/**
	 * 组装要发送的数据: 本机IP和端口、密码和SSID、配置标记, 最后一个字节为异或校验
	 * 
	 * @param ip
	 *            本机IP
	 * @param port
	 *            本机监听端口
	 */
	private int[] makeData(int ip, int port) {
		// Layout: four IP bytes lowest first, port high then low, then password, a 0 separator,
		// ssid, a 0, the tag, and a final XOR checksum. Length is the byte count of
		// password+0+ssid plus 9: password "ab" with ssid "x" gives 4 + 9 = 13 entries.
		int ipInfo[] = new int[6];
		ipInfo[0] = ip & 0xff;
		ipInfo[1] = (ip >> 8) & 0xff;
		ipInfo[2] = (ip >> 16) & 0xff;
		ipInfo[3] = (ip >> 24) & 0xff;
		ipInfo[4] = (port >> 8) & 0xff;
		ipInfo[5] = port & 0xff;
		String wifiInfo = password + (char) 0 + ssid;
		int result[] = new int[wifiInfo.getBytes().length + 7 + 2];
		int i;

		for (i = 0; i < wifiInfo.getBytes().length + 6; i++) {
			if (i < 6) {
				result[i] = ipInfo[i];
			} else {
				result[i] = wifiInfo.getBytes()[i - 6];
			}
			// Bytes from getBytes are signed, so non-ASCII values are shifted into 0..255.
			if (result[i] < 0) {
				result[i] += 256;
			}
		}
		result[wifiInfo.getBytes().length + 6] = 0;
		// Platform id in the low bits, config type shifted left by 5.
		byte tag = (byte) (Global.sModulePlatformId | (Global.sConfigType << 5));
		result[wifiInfo.getBytes().length + 6 + 1] = tag;
		// The last entry starts at 0 and becomes the XOR of every earlier entry.
		for (i = 0; i < result.length - 1; i++) {
			result[result.length - 1] ^= result[i];
		}
		return result;
	}

	private void sendMuiltcast(int[] result) {
		DatagramPacket pack;
		MulticastSocket udpSocket = null;
		try {
			InetAddress ipaddr;
			udpSocket = new MulticastSocket();
			ipaddr = InetAddress.getByName("234.126." + result.length + ".170");
			pack = new DatagramPacket(" ".getBytes(), 1, ipaddr, 1234);

			for (int i = 0; i < result.length; i += 2) {
				if (i == 0) {
					pack.setAddress(ipaddr);
					udpSocket.send(pack);
					Thread.sleep(5);
					udpSocket.send(pack);
					Thread.sleep(5);
				}
				if (i + 1 >= result.length) {
					ipaddr = InetAddress.getByName("234." + i + "." + result[i] + ".0");
				} else {
					ipaddr = InetAddress.getByName("234." + i + "."	+ result[i] + "." + result[i + 1]);
				}
				pack.setAddress(ipaddr);
				udpSocket.send(pack);
				Thread.sleep(5);
			}
			Thread.sleep(100);
		} catch (UnknownHostException e) {
			Log.e(TAG, "发送多异常" + e.getMessage(), true);
		} catch (IOException e) {
			Log.e(TAG, "发送多异常" + e.getMessage(), true);
		} catch (Exception e) {
			Log.e(TAG, "发送多异常" + e.getMessage(), true);
		} finally {
			if (null != udpSocket) {
				udpSocket.close();
			}
		}
	}

	class SearchDeviceThread extends Thread {

		@Override
		public void run() {
			int ip = 0;
			int times = 0;
			DatagramSocket udpSocket = null;
			while (times < 5) {
				try {
					times++;
					// Math.random() * 40000 is in [0, 40000), so ports range over 10000..49999 for
					// TCP and one higher for UDP.
					port = (int) (Math.random() * 40000) + 10000;
					server = new ServerSocket(port); // TCP
					udpSocket = new DatagramSocket(port + 1);
					// The 5 s receive timeout lets WaitBroadcastThread recheck its loop flags
					// instead of blocking forever.
					udpSocket.setSoTimeout(5000);
					break;
				} catch (Exception e) {
					port = 0;
					Log.e(TAG, "搜索设备异常" + e);
				}
			}
			if (port == 0) {
				addOver = true;
				if (null != retResult) {
					retResult.setErrorCode(SDKErrorCode.SDK_ERROR_ADD_DEVICE_FAILED);
					retResult.setSuccess(Result.FAILED);
				}
				sendResult(null);
				return;
			}
			// Started before sending begins so no early device reply is missed.
			new WaitBroadcastThread(udpSocket).start();

			// 开始发送广播包和多播包
			ip = NetworkUtil.getLocalIp(context);
			int[] result = makeData(ip, port);
			long lTime = System.currentTimeMillis();
			int m = 0;
			// One broadcast round to every three multicast rounds (m = 0, 4, 8…). The 60 s
			// deadline counts from the start of sending.
			while (!addOver && Global.instance().isSettingWiFi()) {
				if (System.currentTimeMillis() - lTime > 60 * 1000) {
					addOver = true;
					if (null != retResult) {
						retResult.setErrorCode(SDKErrorCode.SDK_ERROR_OPERATION_TIMEOUT);
						retResult.setSuccess(Result.FAILED);
					}
					sendResult(null);
					break;
				}
				if (m % 4 == 0) {
					Log.d(TAG, "添加设备之广播包", true);
					sendBroadcast(result);
				} else {
					Log.d(TAG, "添加设备之多播包", true);
					sendMuiltcast(result);
				}
				m++;
			}

			// Closing the server makes a pending accept in WaitConnectThread throw, which ends
			// that thread.
			if (null != server) {
				try {
					server.close();
					server = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	class WaitBroadcastThread extends Thread {
		private DatagramSocket udpSocket;

		public WaitBroadcastThread(DatagramSocket udpSocket) {
			this.udpSocket = udpSocket;
		}

		@Override
		public void run() {

			if (null != udpSocket) {
				byte[] buffer;
				DatagramPacket packet;
				Log.i(TAG, "接收添加设备广播包");
				buffer = new byte[512];

				AddDeviceMessage msg = new AddDeviceMessage();
				// Receive timeouts, malformed JSON and truncated datagrams over 512 bytes all land
				// in the catch, and the loop goes on.
				while (!addOver && Global.instance().isSettingWiFi()) {
					packet = new DatagramPacket(buffer, buffer.length);
					try {
						udpSocket.receive(packet);
						String recvMessage = new String(packet.getData(), 0, packet.getLength());
						Log.i(TAG, recvMessage);
						JSONObject resultJson = new JSONObject(recvMessage);
						if (msg.handle(resultJson)){
							String realCode = getRealCode(scanCode, msg.getType());
							if (realCode != null) {
								msg.setType(realCode);
							}else{
								Log.e(TAG, "绑定设备时，校验设备的类型不正确.", true);

					        	if (null != retResult) {
									retResult.setErrorCode(SDKErrorCode.SDK_ERROR_CHECK_DEVICE_TYPE_FAILED);
									retResult.setSuccess(Result.FAILED);
					        	}
								sendResult(null);
								return;
							}
							
				        	if (null != retResult) {
								retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
								retResult.setSuccess(Result.SUCCESS);
				        	}
		    				sendResult(msg);

		    				addOver = true;

							// Closing the shared server ends WaitConnectThread's pending accept,
							// so only one success is reported.
							if (null != server) {
								try {
									server.close();
									server = null;
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							break;
						}
					}catch (Exception e) {
						Log.i(TAG, "接收异常 " + e.getMessage(), true);
					} 
				}
			}

			if (null != udpSocket) {
				udpSocket.close();
			}
		}

	}

	class WaitConnectThread extends Thread {
		@Override
		public void run() {
			ServerSocket server1 = null;
			Socket client = null;
			DataOutputStream dos = null;
			BufferedReader din = null;
			boolean outputInit = false;
			boolean inputInit = false;
			try {
				// 等待SearchDeviceThread创建TCP服务
				while (server == null) {
					// Polls once per second because the server socket is created asynchronously by
					// SearchDeviceThread.
					Thread.sleep(1000);
				}
				server1 = server;
				// accept gives up after 60 s, in line with the sender's deadline, and the timeout
				// exception ends the thread.
				server1.setSoTimeout(60000);
				client = server1.accept();

				Log.i(TAG, "设备连接中", true);
				if (!outputInit) {
					dos = new DataOutputStream(client.getOutputStream());
				}
				if (!inputInit) {
					din = new BufferedReader(new InputStreamReader(client.getInputStream()));
				}
				// Expects one newline-terminated JSON object from the device.
				String recvMessage = din.readLine();
				JSONObject resultJson = new JSONObject(recvMessage);
				AddDeviceMessage msg = new AddDeviceMessage();
				if (msg.handle(resultJson)) {
					// The reply is written before the type check, so the device is acknowledged
					// even when the check then fails.
					dos.write(msg.getReplyMsg());
					dos.flush();
					String realCode = getRealCode(scanCode, msg.getType());
					if (realCode != null) {
						msg.setType(realCode);
					} else {
						Log.e(TAG, "绑定设备时，校验设备的类型不正确.");

						if (null != retResult) {
							retResult.setErrorCode(SDKErrorCode.SDK_ERROR_CHECK_DEVICE_TYPE_FAILED);
							retResult.setSuccess(Result.FAILED);
						}
						sendResult(null);
						return;
					}
					if(null != retResult){
						retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
						retResult.setSuccess(Result.SUCCESS);
					}
					sendResult(msg);
					addOver = true;
				}
			} catch (Exception e) {
				Log.e(TAG, "接收异常" + e.getMessage(), true);
			}finally {
				try {
					if (din != null) {
						din.close();
						din = null;
					}
					if (dos != null) {
						dos.close();
						dos = null;
					}
					if (client != null) {
						client.close();
						client = null;
					}
					// Closes the shared field, which may already be null if WaitBroadcastThread or
					// SearchDeviceThread closed it first.
					if (null != server) {
						server.close();
					}
				} catch (IOException e) {
				}
			}
		}
	}
	
	/**
	 * 获取要添加设备的SSID
	 * 
	 * @return 以"CloudAP_"开头的SSID列表
	 */
	@SuppressWarnings("unchecked")
	static public List<String> getDeviceSSIDList(Context context) {

		WifiUtil wifiUtil = new WifiUtil(context);
		if (wifiUtil != null) {
			wifiUtil.openWifi();
			wifiUtil.startScan();
		}

		// The clone is iterated so the filter works on a snapshot of the scan list.
		List<String> allSSIDList = (List<String>) wifiUtil.getmWifiSSIDList().clone();
		ArrayList<String> deviceSSIDList = new ArrayList<String>();

		for (String ssid : allSSIDList) {
			// 用来保存找到的设备SSID。
			if (ssid.startsWith(Constant.AP_WIFI_SSID_PRE)) {
				deviceSSIDList.add(ssid);
			}
		}
		return deviceSSIDList;
	}
}
