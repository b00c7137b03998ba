/*
 * Describes one timer task already set on a device: its task id, the Aid and value it applies,
 * when and how often it runs, its action type, a note, and whether it is enabled or expired.
 * Fields are stored as given, and nothing checks one against another, such as type against period.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.DeviceTimeTaskActionType;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.DeviceTimeTaskType;

/**
 * 
 * <p>
 * Description:用来描述设备的定时任务
 */
public class DeviceTimerTask {
    private String mDeviceId;
    /**
     * A task starts enabled and not expired until the setters change that.
     */
    private boolean mEnable = true;
    private boolean mExpired = false;
    private String mAid;
    private String mTaskId;
    private String mValue;
    /**
     * Defaults to a one-time task with action type OPT.
     */
    private DeviceTimeTaskType mType = DeviceTimeTaskType.ONCE;
    private DeviceTimeTaskActionType mActionType = DeviceTimeTaskActionType.OPT;
    /**
     * Period and time both start at 0. They are ints, and nothing here checks their range.
     */
    private int mPeriod = 0;
    private int mTime = 0;
    private String mNote;
    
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
    
    public boolean isExpired() {
        return mExpired;
    }
    
    public void setExpired(boolean expired) {
        this.mExpired = expired;
    }
    
    public String getAid() {
        return mAid;
    }
    
    public void setAid(String Aid) {
        this.mAid = Aid;
    }
    
    public String getTaskId() {
        return mTaskId;
    }
    
    /**
     * The task id arrives only through this setter and stays null until then.
     */
    public void setTaskId(String taskId) {
        this.mTaskId = taskId;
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
    
    public String getNote() {
        return mNote;
    }
    
    public void setNote(String note) {
        this.mNote = note;
    }
}
