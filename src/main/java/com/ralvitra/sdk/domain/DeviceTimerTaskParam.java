/*
 * Collects what is needed to add a timer task: device, Aid, value and time, plus type, action
 * type, period, an enabled flag and a note. Unlike DeviceTimerTask, it has no task id or expired
 * flag. The four-argument constructor sets device id, Aid, value and time and leaves the rest at
 * their defaults.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.DeviceTimeTaskActionType;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.DeviceTimeTaskType;

/**
 * 
 * <p>
 * Description:用来描述添加定时任务的相关信息
 */
public class DeviceTimerTaskParam {
    private String mDeviceId;
    /**
     * A new param defaults to enabled, a one-time type and action OPT, with period and time of 0.
     */
    private boolean mEnable = true;
    private String mAid;
    private String mValue;
    private DeviceTimeTaskType mType = DeviceTimeTaskType.ONCE;
    private DeviceTimeTaskActionType mActionType = DeviceTimeTaskActionType.OPT;
    private int mPeriod = 0;
    private int mTime = 0;
    private String mNote;
    
    /**
     * Leaves every String null and the other fields at their defaults until the setters run.
     */
    public DeviceTimerTaskParam() {
    }
    
    /**
     * For example, new DeviceTimerTaskParam("d1", "5", "on", 600) gives time 600, period 0, type
     * ONCE and enabled true.
     */
    public DeviceTimerTaskParam(String deviceId, String AID, String value,
            int time) {
        mDeviceId = deviceId;
        mAid = AID;
        mValue = value;
        mTime = time;
    }
    
    public String getDeviceId() {
        return mDeviceId;
    }
    
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }
    
    public boolean isEnable() {
        return mEnable;
    }
    
    public void setEnable(boolean enable) {
        this.mEnable = enable;
    }
    
    public String getAid() {
        return mAid;
    }
    
    public void setAid(String Aid) {
        this.mAid = Aid;
    }
    
    public String getNote() {
        return mNote;
    }
    
    public void setNote(String note) {
        this.mNote = note;
    }
    
    public String getValue() {
        return mValue;
    }
    
    public void setValue(String value) {
        this.mValue = value;
    }
    
    public DeviceTimeTaskType getType() {
        return mType;
    }
    
    public void setType(DeviceTimeTaskType type) {
        this.mType = type;
    }
    
    public DeviceTimeTaskActionType getActionType() {
        return mActionType;
    }
    
    public void setActionType(DeviceTimeTaskActionType actionType) {
        this.mActionType = actionType;
    }
    
    public int getPeriod() {
        return mPeriod;
    }
    
    public void setPeriod(int period) {
        this.mPeriod = period;
    }
    
    public int getTime() {
        return mTime;
    }
    
    public void setTime(int time) {
        this.mTime = time;
    }
}
