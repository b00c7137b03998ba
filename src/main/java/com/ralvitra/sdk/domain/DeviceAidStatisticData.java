/*
 * Holds statistics for one Aid of one device: a map of entries, plus max, min and total as longs.
 * All of them are set from outside, and none is derived from another; the three longs default to
 * 0.
 */
package com.ralvitra.sdk.domain;

import java.util.Map;
import java.util.TreeMap;

public class DeviceAidStatisticData {
    
    private String mDeviceId;
    private String mAid;
    /**
     * A TreeMap keeps its keys in ascending String order, so iteration is sorted. A map passed to
     * setStatisticData replaces it and keeps its own ordering.
     */
    private Map<String, String> mStatisticDataMap = new TreeMap<String, String>();
    private long mMax;
    private long mMin;
    private long mTotal;
    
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
    
    public Map<String, String> getStatisticData() {
        return mStatisticDataMap;
    }
    
    public void setStatisticData(Map<String, String> statisticDataMap) {
        this.mStatisticDataMap = statisticDataMap;
    }
    
    public long getMax() {
        return mMax;
    }
    
    public void setMax(long Max) {
        this.mMax = Max;
    }
    
    public long getMin() {
        return mMin;
    }
    
    public void setMin(long Min) {
        this.mMin = Min;
    }
    
    public long getTotal() {
        return mTotal;
    }
    
    public void setTotal(long Total) {
        this.mTotal = Total;
    }
}
