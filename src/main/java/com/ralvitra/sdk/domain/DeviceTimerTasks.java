/*
 * Wraps a list of DeviceTimerTask objects. The list is null until set, and it is kept and returned
 * by reference, not copied.
 */
package com.ralvitra.sdk.domain;

import java.util.List;

/**
 * 
 * <p>
 * Description:用来描述设备的定时任务列表
 */
public class DeviceTimerTasks {
    private List<DeviceTimerTask> mTimerTaskList;
    
    public List<DeviceTimerTask> getDeviceTimerTaskList() {
        return mTimerTaskList;
    }
    
    public void setDeviceTimerTaskList(List<DeviceTimerTask> deviceTimerTaskList) {
        this.mTimerTaskList = deviceTimerTaskList;
    }
}
