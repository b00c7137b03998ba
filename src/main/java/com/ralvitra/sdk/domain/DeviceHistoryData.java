/*
 * Holds history for one device as a list of AidHistoryData, each mapping times to values for one
 * Aid. The outer list has no setter: it starts empty, and callers fill it through the list that
 * getAidHistoryDataList returns.
 */
package com.ralvitra.sdk.domain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>
 * Description:用来描述设备历史数据
 */
public class DeviceHistoryData {
    
    private String mDeviceId;
    private List<AidHistoryData> mAidHistoryDataList = new ArrayList<AidHistoryData>();
    
    public String getDeviceId() {
        return mDeviceId;
    }
    
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }
    
    public List<AidHistoryData> getAidHistoryDataList() {
        return mAidHistoryDataList;
    }
    
    public static class AidHistoryData {
        /**
         * Starts at Integer.MIN_VALUE until setAid is called.
         */
        private int mAid = Integer.MIN_VALUE;
        /**
         * This is a HashMap, so iterating over the times gives no particular order.
         */
        Map<String, String> mTimeValueMap = new HashMap<String, String>();
        
        public int getAid() {
            return mAid;
        }
        
        public void setAid(int Aid) {
            this.mAid = Aid;
        }
        
        public Map<String, String> getTimeValueMap() {
            return mTimeValueMap;
        }
        
        public void setTimeValueMap(Map<String, String> timeValueMap) {
            this.mTimeValueMap = timeValueMap;
        }
    }
}
