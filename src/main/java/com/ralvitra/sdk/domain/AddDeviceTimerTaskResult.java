/*
 * Holds the outcome of adding a timer task to a device: the device id, Aid, value and task id.
 * Each is a String that stays null until its setter runs.
 */
package com.ralvitra.sdk.domain;

public class AddDeviceTimerTaskResult {
    private String mDeviceId;
    private String mAid;
    private String mValue;
    private String mTaskId;
    
    public String getDeviceId() {
        return mDeviceId;
    }
    
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }
    
    public String getAid() {
        return mAid;
    }
    
    public void setAid(String Aid) {
        this.mAid = Aid;
    }
    
    public String getValue() {
        return mValue;
    }
    
    public void setValue(String value) {
        this.mValue = value;
    }
    
    public String getTaskId() {
        return mTaskId;
    }
    
    /**
     * Nothing checks the id, so any String, null included, is stored as given.
     */
    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
    }
}
