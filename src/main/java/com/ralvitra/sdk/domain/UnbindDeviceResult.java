/*
 * Reports an unbind outcome for one device: the unbind type, the device id and a uid.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.UnbindType;

public class UnbindDeviceResult {
	/**
	 * Defaults to UNBIND, so the type is null only if setUnbindType(null) is called.
	 */
	private UnbindType mType = UnbindType.UNBIND;
	private String mDeviceId;// device ID
	private String mUid;

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public UnbindType getUnbindType() {
		return mType;
	}

	public void setUnbindType(UnbindType type) {
		mType = type;
	}

	public String getUid() {
		return mUid;
	}

	public void setUid(String uid) {
		this.mUid = uid;
	}

}
