/*
 * Listens for incoming SMS broadcasts while registered and passes the text of any message
 * containing both the signature tag and the verification-code keyword to an ISmsHandler.
 * registerMonitor registers a receiver at maximum priority through the stored context, and
 * unregisterMonitor removes it. The isRegisted flag and the receiver field let either call be
 * repeated safely. isContains and subString are standalone string helpers for matching and cutting
 * text.
 */
package com.ralvitra.machtalksdkdemo.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.ralvitra.machtalksdkdemo.view.ISmsHandler;

public class SmsMonitor {
    private static final String ACTION_SMS_BROADCAST = "android.provider.Telephony.SMS_RECEIVED";
    /*
     * 短信接收器。
     */
    public HFSmsReceiver hfSmsService;
    public long startInterceptTime;
    public long lastDuration;
    //上下文。
    public Context mContext;
    /**
     * Guards against registering the receiver twice or unregistering one that was never
     * registered.
     */
    boolean isRegisted = false;
    //收到验证码短信时的回调。
    ISmsHandler iSmsHandler;
    
    public void setISmsHandler(ISmsHandler iSmsHandler){
    	this.iSmsHandler = iSmsHandler;
    }
    
    
    public SmsMonitor(Context mContext){
    	this.mContext = mContext;
    }
    
    
    public void setInterceptPara(){
    	
    }
    /*
     * 注册短信接收器。
     */
    public void registerMonitor(){
    	//尚未注册时才注册，并使用最高优先级。
    	if(hfSmsService == null &&  !isRegisted){
    		IntentFilter myIntentFilter = new IntentFilter(ACTION_SMS_BROADCAST);
    		// Integer.MAX_VALUE gives this filter the highest ordering priority among receivers of
    		// the same broadcast.
    		myIntentFilter.setPriority(Integer.MAX_VALUE);
    		myIntentFilter.addCategory(Intent.CATEGORY_DEFAULT);
    		hfSmsService = new HFSmsReceiver();
    		mContext.registerReceiver(hfSmsService, myIntentFilter);
    		isRegisted = true;
    	}
    }
    
    /*
     * 注销短信接收器
     */
    public void unregisterMonitor(){
    	if(hfSmsService != null &&  isRegisted){
    		mContext.unregisterReceiver(hfSmsService);
    	}
    	// Reset even when nothing was registered, so a later registerMonitor call can run again.
    	hfSmsService = null; 
    	isRegisted = false;
    }
    
    public class HFSmsReceiver extends BroadcastReceiver {

        
        public void onReceive(Context context, Intent intent) {
        	if (ACTION_SMS_BROADCAST.equalsIgnoreCase(intent.getAction())) {
        		handleSMS(intent);
        	}
        }
        public void abort(){
        	// Only has an effect during an ordered broadcast.
        	this.abortBroadcast();
        }
    }
    
    /*
     * 短信处理
     */
	 private void handleSMS(Intent intent){
		StringBuilder body = new StringBuilder();//短信内容
		StringBuilder number = new StringBuilder();//短信发信人手机号
		SmsMessage[] message = null;
		Bundle bundle = intent.getExtras(); // 读取接受的消息
		if (bundle != null) {
			Object[] pdus = (Object[]) bundle.get("pdus"); // 获得短信PDU
			// One PDU per part; a long SMS split into parts arrives as several PDUs.
			message = new SmsMessage[pdus.length];
			for (int i = 0; i < pdus.length; i++) {
				message[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
			}
			// Parts are joined in order, so a split message is checked as one text; the sender
			// addresses are joined the same way.
			for (SmsMessage currentMessage : message) {
				body.append(currentMessage.getDisplayMessageBody()); // 获得短信内容
				number.append(currentMessage.getDisplayOriginatingAddress());
			}
			// 短信内容同时包含签名和验证码时回调
			String smsContent = body.toString();
			if(smsContent.indexOf("【云链】")>=0 && smsContent.indexOf("验证码") >= 0){
				// setISmsHandler must be called before a matching message arrives, or this call
				// throws.
				iSmsHandler.onSmsReceive(smsContent);
			}
		}
	}
	
	/**
	 * Returns true if any element is a prefix of temp (isStart true) or occurs anywhere in it
	 * (isStart false); returns false for null or empty input.
	 */
	public boolean isContains(String[] sArray, String temp,boolean isStart){
		boolean result = false;
		if(temp!=null && sArray!=null && sArray.length!=0){
			for(String s : sArray){
				if(isStart){
					if(temp.startsWith(s)){
						result =true;
						break;
					}
				}else{
					if(temp.indexOf(s)!=-1){
						result =true;
						break;
					}
				}
			}
		}
		
		return result;
	}

	public String subString(String org,String startStr,String endStr){
		// 未找到分隔串时返回原文本
		String value = org;
		if(org==null){
			return null;
		}else if(startStr==null && endStr==null){
			return org;
		}else if(startStr!=null && endStr==null){
			int s = org.indexOf(startStr);
			if(s>=0){
				value = org.substring(s+startStr.length());
				return value;
			}
		}else if(startStr==null && endStr!=null){
			int e = org.indexOf(endStr);
			if(e>=0){
				value = org.substring(0,e);
				return value;
			}
			
		}else if(startStr!=null && endStr!=null){
			int s = org.indexOf(startStr);
			if(s>=0){
				// Looks for endStr only after the end of startStr, so for "a[1]b[2]" with "[" and
				// "]" the result is "1".
				int e = org.indexOf(endStr, s + startStr.length());
				if(e>=0){
					value = org.substring(s + startStr.length(), e);
				}
			}
		}
		return value;
		
	}
	
}
