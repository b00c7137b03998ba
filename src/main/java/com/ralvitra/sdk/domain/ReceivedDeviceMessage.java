/*
 * Carries a message received from a device: the device id, who sent the data, the list of aid
 * statuses and whether it is a response message.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.DataSender;

import java.util.List;

public class ReceivedDeviceMessage {

	private String mDeviceId;
	DataSender mDataSender;
	/**
	 * Stays null until setAidStatusList is called; the getter returns it as is.
	 */
	private List<AidStatus> mDeviceAidStatusList = null;
    /**
     * Defaults to true, so a message counts as a response unless setIsRespMsg(false) is called.
     */
    private boolean mIsRespMsg=true;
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
	
    public void setIsRespMsg(boolean isRespMsg){
    	this.mIsRespMsg=isRespMsg;
    }
	
   public boolean isRespMsg(){
	   return mIsRespMsg;
   }

}
