/*
 * Holds the details for sending a validation code: the receiver, a platform id, how the code is
 * received and its type.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.ValcodeReceiveType;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.ValcodeType;

public class SentValcodeInfo {

	private String mReceiver;
	/**
	 * Starts at 1 and stays there unless a non-null id is set.
	 */
	private int mPlatformId = 1;

	ValcodeReceiveType mReceiveType;
	ValcodeType mType;

	public int getPlatformId() {
		return mPlatformId;
	}

	/**
	 * Takes a boxed Integer so null can be passed; null leaves the current id, such as the default
	 * 1, unchanged.
	 */
	public void setPlatformId(Integer pid) {
		if (pid != null) {
			this.mPlatformId = pid;
		}
	}

	public String getReceiver() {
		return mReceiver;
	}

	public void setReceiver(String receiver) {
		this.mReceiver = receiver;
	}

	public ValcodeReceiveType getValcodeReceiveType() {
		return mReceiveType;
	}

	public void setValcodeReceiveType(ValcodeReceiveType receiveType) {
		mReceiveType = receiveType;
	}

	public ValcodeType getValcodeType() {
		return mType;
	}

	public void setValcodeType(ValcodeType type) {
		this.mType = type;
	}
}
