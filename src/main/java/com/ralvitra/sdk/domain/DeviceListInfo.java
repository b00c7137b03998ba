/*
 * Carries the device list and the group list as a pair; groups name their members by id through
 * Group's didList.
 */
package com.ralvitra.sdk.domain;

import java.util.List;

/** The device list and its groups; either may be null. */
public class DeviceListInfo {
	private List<Device> deviceList;
	private List<Group> deviceGroupList;

	public List<Device> getDeviceList() {
		return deviceList;
	}

	public void setDeviceList(List<Device> deviceList) {
		this.deviceList = deviceList;
	}

	public List<Group> getDeviceGroupList() {
		return deviceGroupList;
	}

	public void setDeviceGroupList(List<Group> deviceGroupList) {
		this.deviceGroupList = deviceGroupList;
	}
}
