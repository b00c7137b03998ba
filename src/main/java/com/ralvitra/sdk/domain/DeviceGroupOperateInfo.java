/*
 * Records which kind of group operation a reply concerns, as a DeviceGroupOptType, and the id of
 * the group it touched.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;

/** What a group request did, and to which group. */
public class DeviceGroupOperateInfo {
	private RalvitraSDKConstant.DeviceGroupOptType optType;
	/**
	 * 0 until set.
	 */
	private int groupId;

	public RalvitraSDKConstant.DeviceGroupOptType getOptType() {
		return optType;
	}

	public void setOptType(RalvitraSDKConstant.DeviceGroupOptType optType) {
		this.optType = optType;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
