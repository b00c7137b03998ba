/*
 * Groups a device model name with the list of DeviceAid entries that describe its Aids.
 */
package com.ralvitra.sdk.domain;

import java.util.List;

/**
 * 
 * <p>
 * Description:用来描述设备属性信息
 */
public class DeviceAttributeInfo {
    private String mDeviceModel; // 设备型号
    private List<DeviceAid> mDeviceAidList = null; // 设备AID指令属性列表信息
    
    public String getDeviceModel() {
        return mDeviceModel;
    }
    
    public void setDeviceModel(String deviceModel) {
        this.mDeviceModel = deviceModel;
    }
    
    public List<DeviceAid> getAidList() {
        return mDeviceAidList;
    }
    
    /**
     * The list reference is stored as given, not copied, so later changes to it show through
     * getAidList.
     */
    public void setAidList(List<DeviceAid> AidList) {
        this.mDeviceAidList = AidList;
    }
}
