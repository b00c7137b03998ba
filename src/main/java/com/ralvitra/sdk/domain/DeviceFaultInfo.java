/*
 * Pairs a device id with its fault strings. The array is stored and returned without copying, so
 * edits made by either side are shared.
 */
package com.ralvitra.sdk.domain;

public class DeviceFaultInfo {
    
    private String mDid;
    private String[] mFaults;
    
    public String getDeviceId() {
        return mDid;
    }
    
    public void setDeviceId(String deviceId) {
        this.mDid = deviceId;
    }
    
    public String[] getDeviceFaults() {
        return mFaults;
    }
    
    public void setDeviceFaults(String[] deviceFaults) {
        this.mFaults = deviceFaults;
    }
}
