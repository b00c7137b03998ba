/*
 * Names a group by number and name and lists its members as device id strings rather than Device
 * objects.
 */
package com.ralvitra.sdk.domain;

import java.util.List;

/** A group of devices. */
public class Group {
	private int groupId;
	private String name;
	private List<String> didList;

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<String> getDidList() {
		return didList;
	}

	public void setDidList(List<String> didList) {
		this.didList = didList;
	}
}
