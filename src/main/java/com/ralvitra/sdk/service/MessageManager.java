/*
 * Routes incoming JSON from a Connection. A message carrying "mid" is first matched against that
 * connection's pending messages as a reply; otherwise "cmd" picks a BusinessMessage subclass,
 * which gets its WAN flag and sender set and then handles the JSON. Outgoing messages are passed
 * to ConnectionManager. The file also builds "opt" PostMessages for IR devices and reports a
 * parameter error to the SDK listener when no value can be produced.
 */
package com.ralvitra.sdk.service;

import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.domain.IRMatchCodeInfo;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.BusinessMessage;
import com.ralvitra.sdk.message.Message;
import com.ralvitra.sdk.message.channel.ModuleProgressMessage;
import com.ralvitra.sdk.message.channel.ModuleUpdateMessage;
import com.ralvitra.sdk.message.device.PostMessage;
import com.ralvitra.sdk.message.notify.AlarmMessage;
import com.ralvitra.sdk.message.notify.FaultMessage;
import com.ralvitra.sdk.message.notify.NotifyMessage;
import com.ralvitra.sdk.message.notify.OfficialMessage;
import com.ralvitra.sdk.message.notify.OfflineMessage;
import com.ralvitra.sdk.message.notify.OnlineMessage;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.IRDeviceGlobal;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageManager {

	private static final String TAG = MessageManager.class.getSimpleName();
	/**
	 * The volatile field lets the double-checked creation in instance() publish a fully built
	 * manager to other threads.
	 */
	private static volatile MessageManager manager = null;

	private MessageManager() {

	}

	public static MessageManager instance() {
		if (manager == null) {
			synchronized (MessageManager.class) {
				if (manager == null) {
					manager = new MessageManager();
				}
			}
		}
		return manager;
	}

	public void sendMsg(Message msg) {
		ConnectionManager.instance().sendMsg(msg); 
	}

	public void recvMsg(Connection connection, JSONObject resultJson) throws JSONException {
		BusinessMessage message = null;
		// Dispatch by cmd happens when there is no "mid", or when dealMsgById found no pending
		// message with that mid.
		if(!resultJson.has("mid") || !dealMsgById(connection, resultJson)) {
			if(resultJson.has("cmd")) {
				String cmd = resultJson.getString("cmd");
				if(cmd.equals("post")) {
					// On the server connection the target device comes from "from", and a post
					// without "from" leaves message null, so it is dropped. On any other
					// connection, the connection id is used.
					if(ConnectionManager.SERVER_ID.equals(connection.getId())) {
						if(resultJson.has("from")) {
							message = new PostMessage(resultJson.getString("from"));
							((PostMessage) message).setIsRespMsg(false);
						}
					}else {
						message = new PostMessage(connection.getId());
						((PostMessage) message).setIsRespMsg(false);
					}
				}else if(cmd.equals("online")) {
					message = new OnlineMessage();
				}else if(cmd.equals("offline")) {
					message = new OfflineMessage();
				}else if(cmd.equals("addDev")) {
					// no handler for this command
				}else if("alarm".equals(cmd)) {
					message = new AlarmMessage();
				}else if(cmd.equals("message")) {//接受官方消息
					message = new OfficialMessage();
				}else if(cmd.equals("pushrom")) {//模块固件升级
					message = new ModuleUpdateMessage();
				}else if(cmd.equals("fault")) {
					message = new FaultMessage();
				}else if(cmd.equals("report")) {
					// no handler for this command
				}else if(cmd.equals("notify")) {
					message = new NotifyMessage();
				}else if (cmd.equals("acts")) {
					// no handler for this command
				} else if (cmd.equals("otaPost")) {// 升级进度
					message = new ModuleProgressMessage();
				}else{
					// Both an unknown cmd and a missing cmd fall back to a generic
					// BusinessMessage.
					message = new BusinessMessage();
				}
			}else{
				message = new BusinessMessage();
			}
			// The commands addDev, report and acts, and a server post without "from", reach this
			// point with null and are ignored.
			if(message == null) {
				return;
			}
			// The WAN flag is decided here by comparing the id with SERVER_ID, while dealMsgById
			// uses isServer().
			if(connection.getId().equals(ConnectionManager.SERVER_ID)) {
				message.setWan(true);
			}
			// The "from" field wins. Otherwise a non-server connection's id is used, and a server
			// message without "from" leaves the sender unset.
			if(resultJson.has("from")) {
				message.setFrom(resultJson.getString("from"));
			}else {
				if(!connection.isServer()) {
					message.setFrom(connection.getId());
				}
			}
			
			message.handle(resultJson);
		}
	}

	/**
	 * Returns true only when a pending BusinessMessage has the same mid; other message types in
	 * the list are skipped. The match is handled outside the lock and removed afterwards, so if
	 * handle throws, the message stays pending.
	 */
	private boolean dealMsgById(Connection connection, JSONObject resultJson) throws JSONException {
		List<Message> msgs = connection.getMsgs();
		if(msgs != null && msgs.size() != 0) {
			Message message = null;
			synchronized (msgs) {
				for(Message msg:msgs) {
					if(msg instanceof BusinessMessage) {
						BusinessMessage tmpMsg = (BusinessMessage) msg;
						if(tmpMsg.getMid().equals(resultJson.getString("mid"))) {
							message = msg;
							break;
						}
					}
				}
			}
			if(message != null && message instanceof BusinessMessage) {
				BusinessMessage businessMessage = (BusinessMessage) message;
				
				// The round-trip time since the message's getTime is only logged.
				long time = System.currentTimeMillis() - businessMessage.getTime();
				Log.i(TAG, "收发指令耗时："+time+"毫秒");
				
				if(resultJson.has("from")) {
					businessMessage.setFrom(resultJson.getString("from"));
				}else {
					if(!connection.isServer()) {
						businessMessage.setFrom(connection.getId());
					}
				}
				if(connection.isServer()) {
					businessMessage.setWan(true);
				}
				businessMessage.handle(resultJson);
				synchronized (msgs) {
					msgs.remove(message);//移除已回复的消息
				}
				return true;
			}
		}
		return false;
	}
	/**
	 * 发送红外匹配码
	 * @param did
	 */
	public void sendIRMatchCode(String did,IRMatchCodeInfo.IRMatchCode irMatchCode){
		// The match-code JSON is converted into the module's value format and sent as a single
		// aid/value pair in an "opt" command.
		PostMessage msg = new PostMessage(did);
		String aid = IRDeviceGlobal.IR_KTB_AID.SEND_THIRD_MATCH_CODE.getAid();
		String value = IRDeviceGlobal.convertJsonStrToMoudleType(irMatchCode.getMatchJsonObj().toString());
		msg.setCmd("opt");
		msg.setAidAndValue(new String[] {aid},new String[] {value});
		sendMsg(msg);
	}
	
	public void operateIRDevice(String deviceId,String aid,String value,JSONObject attrValJson){
		String sendAid = aid;
		String sendValue = value;
		// When the attribute JSON calls for conversion, both the aid and the value are replaced by
		// an operation code, and that conversion may return null.
		if(IRDeviceGlobal.needConvertCode(attrValJson)){
			//需要转换成操作码
			sendAid = IRDeviceGlobal.IR_KTB_AID.SEND_THIRD_OPT_CODE.getAid();
			sendValue = IRDeviceGlobal.getOptCodeStr(aid, value, attrValJson, false);
		}
		// A null value, whether converted or passed in, sends nothing; instead the listener
		// receives RECEIVE_DEVICE_MESSAGE with a parameter error and the device id.
		if(sendValue == null){
			Result retResult = new Result();
			ReceivedDeviceMessage receivedResult = new ReceivedDeviceMessage();
			receivedResult.setDeviceId(deviceId);
			String errorCode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			retResult.setErrorCode(errorCode);
			Global.instance().callSdkListener(SdkListenerContant.RECEIVE_DEVICE_MESSAGE,retResult,receivedResult);
		}else{
			PostMessage msg = new PostMessage(deviceId);
			msg.setCmd("opt");
			msg.setAidAndValue(new String[] {sendAid},new String[] {sendValue});
			sendMsg(msg);
		}
	}
	

}
