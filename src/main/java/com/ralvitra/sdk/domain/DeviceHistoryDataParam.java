/*
 * Collects a query for device history: device id, Aids, start and end time strings, and paging.
 */
package com.ralvitra.sdk.domain;

import java.util.List;

/**
 * 
 * <p>
 * Description:用来描述查询设备历史数据的参数信息
 */
public class DeviceHistoryDataParam {
    
    private String mDeviceId;
    /**
     * Null until setAidList is called, and the reference is kept, not copied.
     */
    private List<String> mAidList;
    /**
     * Times are kept as Strings exactly as given; nothing checks their format or that the start
     * comes before the end.
     */
    private String mStartTime;
    private String mEndTime;
    /**
     * Paging defaults to page 0 with 50 entries per page, and neither setter rejects negative or
     * zero values.
     */
    private int mStartPage = 0;
    private int mOnePageCount = 50;
    
    public String getDeviceId() {
        return mDeviceId;
    }
    
    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }
    
    public String getStartTime() {
        return mStartTime;
    }
    
    public void setStartTime(String startTime) {
        mStartTime = startTime;
    }
    
    public String getEndTime() {
        return mEndTime;
    }
    
    public void setEndTime(String endTime) {
        mEndTime = endTime;
    }
    
    public int getStartPage() {
        return mStartPage;
    }
    
    public void setStartPage(int startPage) {
        mStartPage = startPage;
    }
    
    public int getOnePageCount() {
        return mOnePageCount;
    }
    
    public void setOnePageCount(int onePageCount) {
        mOnePageCount = onePageCount;
    }
    
    public List<String> getAidList() {
        return mAidList;
    }
    
    public void setAidList(List<String> AidList) {
        this.mAidList = AidList;
    }
}
