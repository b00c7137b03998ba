/*
 * Describes a device found on the local network: id, model, protocol, control model, work status,
 * IP, port, and a pin with its timestamp. The status starts as CANNOT_GET and the port as
 * Constant.CONNECT_LAN_DEVICE_PORT.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.DEVICE_CONTROL_MODEL;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.DEVICE_CURRENT_WORK_STATUS;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.DEVICE_SUPPORT_PROTOCOL;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Util;

public class SearchedLanDevice {
	private String mDid;
	private String mModel;
	private DEVICE_SUPPORT_PROTOCOL mProtocol;
	private DEVICE_CONTROL_MODEL mControlModel;
	private DEVICE_CURRENT_WORK_STATUS mCurrentStatus;
	private String mIp;
	/**
	 * No setter exists, so every instance reports this constant port.
	 */
	private int mPort=Constant.CONNECT_LAN_DEVICE_PORT;
	private String mPin;
	private String mTimeStamp;

	public SearchedLanDevice() {
		// Until a real status is set, the device reads as CANNOT_GET rather than null.
		mCurrentStatus = DEVICE_CURRENT_WORK_STATUS.CANNOT_GET;
	}

	public String getDeviceId() {
		return mDid;
	}

	public void setDeviceId(String deviceId) {
		mDid = deviceId;
	}

	public String getDeviceModel() {
		return mModel;
	}

	public void setDeviceModel(String deviceModel) {
		mModel = deviceModel;
	}

	public DEVICE_SUPPORT_PROTOCOL getSupportProtocol() {
		return mProtocol;
	}

	public void setSupportProtocol(DEVICE_SUPPORT_PROTOCOL protocol) {
		mProtocol = protocol;
	}

	public DEVICE_CONTROL_MODEL getControlModel() {
		return mControlModel;
	}

	public void setControlModel(DEVICE_CONTROL_MODEL control) {
		mControlModel = control;
	}

	public DEVICE_CURRENT_WORK_STATUS getCurrentStatus() {
		return mCurrentStatus;
	}

	public void setCurrentStatus(DEVICE_CURRENT_WORK_STATUS status) {
		mCurrentStatus = status;
	}

	/**
	 * Set only through setDevicePin, so it stays null until that method is called.
	 */
	public String getTimeStamp() {
		return mTimeStamp;
	}

	public void setIp(String ip) {
		this.mIp = ip;
	}

	public String getIp() {
		return mIp;
	}

	public String getDevicePin() {
		return mPin;
	}

	/**
	 * With needPinEncode, the stored pin is the result of Util.encodeHexStr over the timestamp's
	 * bytes in the platform default charset together with the pin, so timeStamp must not be null
	 * in that case. Otherwise the pin is stored raw. The timestamp is kept either way.
	 */
	public void setDevicePin(String pin, String timeStamp, boolean needPinEncode) {
		if (needPinEncode) {
            this.mPin = Util.encodeHexStr( timeStamp.getBytes(), pin);
		}else{
			this.mPin=pin;
		}
		this.mTimeStamp = timeStamp;
	}

	public int getPort() {
		return mPort;
	}

}
