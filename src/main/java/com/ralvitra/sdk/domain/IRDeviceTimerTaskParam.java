/*
 * Extends the timer task parameters of DeviceTimerTaskParam with two library ids and a JSON
 * snapshot of device status. The full constructor passes device id, aid, value and repeat up to
 * the superclass and keeps the other three fields here.
 */
package com.ralvitra.sdk.domain;

import org.json.JSONObject;

public class IRDeviceTimerTaskParam extends DeviceTimerTaskParam {
	private String mDeviceLibId;
	private String mCurrentAppLibId;
	private JSONObject mCurrentDeviceStatus;

	/**
	 * Leaves all three fields of this class null; set them through the setters before use.
	 */
	public IRDeviceTimerTaskParam() {

	}

	public IRDeviceTimerTaskParam(String deviceId, String aid, String val,
			int repeat, String deviceLibId, String currentAppLibId,
			JSONObject currentDeviceStatus) {
		super(deviceId, aid, val, repeat);
		mDeviceLibId = deviceLibId;
		mCurrentAppLibId = currentAppLibId;
		mCurrentDeviceStatus = currentDeviceStatus;
	}

	public void setDeviceLibId(String deviceLibId) {
		mDeviceLibId = deviceLibId;
	}

	public String getDeviceLibId() {
		return mDeviceLibId;
	}

	public void setCurrentAppLibId(String currentAppLibId) {
		mCurrentAppLibId = currentAppLibId;
	}

	public String getCurrentAppLibId() {
		return mCurrentAppLibId;
	}

	/**
	 * Stores the reference as given, so later edits to that JSONObject show through
	 * getDeviceStatus.
	 */
	public void setDeviceStatus(JSONObject currentStatus) {
		mCurrentDeviceStatus = currentStatus;
	}

	public JSONObject getDeviceStatus() {
		return mCurrentDeviceStatus;
	}

}
