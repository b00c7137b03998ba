/*
 * Holds the id, address, port and old flag for one connection target, and only the id can be
 * changed after construction.
 */
package com.ralvitra.sdk.connect;

public class ConnectInfo {
	private String mId;
	private String mIp;
	private int mPort;
	private boolean mIsOld;

	public ConnectInfo(String id, String ip, int port, boolean isOld){
		this.mId = id;
		this.mIp = ip;
		this.mPort = port;
		this.mIsOld = isOld;
	}

	public String getId() {
		return mId;
	}

	public void setId(String id) {
		mId = id;
	}

	public String getIp() {
		return mIp;
	}

	public int getPort() {
		return mPort;
	}

	public boolean isOld() {
		return mIsOld;
	}
}
