/*
 * Bundles a query for Aid statistics: device id, Aid, the algorithm and period types, and an
 * optional date. The no-argument constructor keeps the SUM and DAY defaults. The five-argument
 * constructor overwrites every field, so passing null there leaves a null type rather than a
 * default.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.DeviceAidStatisticAlgType;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.DeviceAidStatisticPeriodType;

/**
 * 
 * <p>
 * Description:用来描述统计数据参数信息
 */
public class DeviceAidStatisticDataParam {
    
    private String mDeviceId;
    private String mAid;
    private DeviceAidStatisticAlgType mAlgType = DeviceAidStatisticAlgType.SUM;
    private DeviceAidStatisticPeriodType mPeriodType = DeviceAidStatisticPeriodType.DAY;
    /**
     * Null by default, and nothing here fills it in.
     */
    private String mDate = null;
    
    public DeviceAidStatisticDataParam() {
    }
    
    /**
     * The parameters share names with the fields, which is why the body writes through this.
     * Without it, each parameter would be assigned to itself and the fields would stay unchanged.
     */
    public DeviceAidStatisticDataParam(String deviceId, String Aid,
            DeviceAidStatisticAlgType mAlgType,
            DeviceAidStatisticPeriodType mPeriodType, String mDate) {
        this.mDeviceId = deviceId;
        this.mAid = Aid;
        this.mAlgType = mAlgType;
        this.mPeriodType = mPeriodType;
        this.mDate = mDate;
    }
    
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
    
    public DeviceAidStatisticAlgType getAlgType() {
        return mAlgType;
    }
    
    public void setAlgType(DeviceAidStatisticAlgType algType) {
        mAlgType = algType;
    }
    
    public void setPeriodType(DeviceAidStatisticPeriodType periodType) {
        mPeriodType = periodType;
    }
    
    public DeviceAidStatisticPeriodType getPeriodType() {
        return mPeriodType;
    }
    
    public String getDate() {
        return mDate;
    }
    
    public void setDate(String date) {
        this.mDate = date;
    }
}
