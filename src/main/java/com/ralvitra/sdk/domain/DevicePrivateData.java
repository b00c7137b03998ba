/*
 * Holds data saved for a device as one String, together with its update time, also a String.
 * Nothing parses or checks either value.
 */
package com.ralvitra.sdk.domain;

public class DevicePrivateData {
    
    /**
     * Read and written through the DeviceId accessors.
     */
    private String mDid;
    private String mUpdateTime;
    private String mSavedData;
    
    public String getDeviceId() {
        return mDid;
    }
    
    public void setDeviceId(String deviceId) {
        this.mDid = deviceId;
    }
    
    public String getUpdateTime() {
        return mUpdateTime;
    }
    
    public void setUpdateTime(String updateTime) {
        this.mUpdateTime = updateTime;
    }
    
    public String getSavedData() {
        return mSavedData;
    }
    
    public void setSavedData(String savedData) {
        this.mSavedData = savedData;
    }
}
