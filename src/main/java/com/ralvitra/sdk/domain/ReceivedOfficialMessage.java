/*
 * Carries a message with a device id, a sender, a level, a timestamp and an aid status list. It
 * has the same shape as ReceivedDeviceMessage, but with level and timestamp in place of the
 * response flag.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.DataSender;

import java.util.List;

public class ReceivedOfficialMessage{

	private String mDeviceId;
	DataSender mDataSender;
	/**
	 * Kept as a string and defaults to "0" until setLevel replaces it; setLevel also accepts null.
	 */
	private String level = "0";
	/**
	 * Held as the raw string given; nothing here parses it or checks its format.
	 */
	private String mTimestamp;
	private List<AidStatus> mDeviceAidStatusList = null;

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public DataSender getDataSender() {
		return mDataSender;
	}

	public void setDataSender(DataSender dataSender) {
		this.mDataSender = dataSender;
	}

	public List<AidStatus> getAidStatusList() {
		return mDeviceAidStatusList;
	}

	public void setAidStatusList(List<AidStatus> aidStatusList) {
		this.mDeviceAidStatusList = aidStatusList;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(String timestamp) {
		this.mTimestamp = timestamp;
	}
}
