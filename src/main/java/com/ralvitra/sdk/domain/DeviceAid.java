/*
 * Describes one Aid of a device model: its number, name, value type, allowed numeric range, an
 * optional value-to-label map, a symbol, a unit and whether it can only be read. The TYPE_
 * constants give five type codes, 1 to 5. setAidType accepts any int and does not check it against
 * them.
 */
package com.ralvitra.sdk.domain;

import java.util.Map;

/**
 * 
 * <p>
 * Description:用来描述AID，AID指令的属性信息
 */
public class DeviceAid {
    public static final int TYPE_INT = 1;
    public static final int TYPE_BOOLEAN = 2;
    public static final int TYPE_GPS = 3;
    public static final int TYPE_TEXT = 4;
    public static final int TYPE_ENUM = 5;
    
    private int mAid;
    private String mAidName;
    private int mAidType;
    /**
     * Stays null until setAidValueMap is called, so readers must check for null before looking up
     * entries.
     */
    private Map<String, String> mAidValueMap = null;
    /**
     * The fields are longs, but the default range is the int range, from -2147483648 to
     * 2147483647. The setters can widen it beyond that.
     */
    private long mValueMax = Integer.MAX_VALUE;
    private long mValueMin = Integer.MIN_VALUE;
    private String mSymbol;
    private String mUnit;
    /**
     * Defaults to true, so an Aid counts as read-only unless setReadOnly(false) is called.
     */
    private boolean mReadOnly = true;
    
    public int getAid() {
        return mAid;
    }
    
    public void setAid(int Aid) {
        this.mAid = Aid;
    }
    
    public String getAidName() {
        return mAidName;
    }
    
    public void setAidName(String AidName) {
        this.mAidName = AidName;
    }
    
    public int getAidType() {
        return mAidType;
    }
    
    public void setAidType(int AidType) {
        this.mAidType = AidType;
    }
    
    public long getAidValueMax() {
        return mValueMax;
    }
    
    public void setAidValueMax(long AidValueMax) {
        this.mValueMax = AidValueMax;
    }
    
    public long getAidValueMin() {
        return mValueMin;
    }
    
    public void setAidValueMin(long AidValueMin) {
        this.mValueMin = AidValueMin;
    }
    
    public Map<String, String> getAidValueMap() {
        return mAidValueMap;
    }
    
    public void setAidValueMap(Map<String, String> AidValueMap) {
        this.mAidValueMap = AidValueMap;
    }
    
    public String getSymbol() {
        return mSymbol;
    }
    
    public void setSymbol(String symbol) {
        this.mSymbol = symbol;
    }
    
    public String getUnit() {
        return mUnit;
    }
    
    public void setUnit(String unit) {
        this.mUnit = unit;
    }
    
    public boolean isReadOnly() {
        return mReadOnly;
    }
    
    public void setReadOnly(boolean readOnly) {
        this.mReadOnly = readOnly;
    }
}
