/*
 * Carries one alarm message for a device: its content, receive time, level and device id as
 * Strings, plus an offline flag. The fields are plain storage, and nothing checks one against
 * another.
 */
package com.ralvitra.sdk.domain;

public class AlarmMsgInfo {
    private String mContent;
    private String mRecvTime;
    private String mDeviceId;
    private String mLevel;
    /**
     * Starts false, so an alarm counts as online unless setOffline(true) is called.
     */
    private boolean isOffline = false;
    
    public String getContent() {
        return mContent;
    }
    
    public void setContent(String content) {
        this.mContent = content;
    }
    
    public String getRecvTime() {
        return mRecvTime;
    }
    
    public void setRecvTime(String recvTime) {
        this.mRecvTime = recvTime;
    }
    
    public String getDeviceId() {
        return mDeviceId;
    }
    
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }
    
    public String getLevel() {
        return mLevel;
    }
    
    public void setLevel(String level) {
        this.mLevel = level;
    }
    
    public boolean isOffline() {
        return isOffline;
    }
    
    public void setOffline(boolean isOffline) {
        this.isOffline = isOffline;
    }
}
