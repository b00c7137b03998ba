/*
 * Reports that a device's permission changed: which device, the notify message type, a nickname
 * and an offline flag.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;

public class DevicePermissionChangedNotification {
    private String mDeviceId;
    /**
     * Package-private and null until setType runs, so classes in this package can also set it
     * directly.
     */
    RalvitraSDKConstant.NotifyMessageType mType;
    private String mNickName;
    /**
     * Starts false unless setOffline(true) is called.
     */
    private boolean isOffline = false;
    
    public String getDeviceId() {
        return mDeviceId;
    }
    
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }
    
    public RalvitraSDKConstant.NotifyMessageType getType() {
        return mType;
    }
    
    public void setType(RalvitraSDKConstant.NotifyMessageType type) {
        this.mType = type;
    }
    
    public String getNickName() {
        return mNickName;
    }
    
    public void setNickName(String nickName) {
        this.mNickName = nickName;
    }
    
    public boolean isOffline() {
        return isOffline;
    }
    
    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }
}
