/*
 * Pairs an Aid with its value as two Strings, filled either through the two-argument constructor
 * or through the setters.
 */
package com.ralvitra.sdk.domain;

/**
 * 
 * <p>
 * Description:用来描述AID或者AID属性的状态
 */
public class AidStatus {
    private String mAid;
    private String mValue;
    
    /**
     * The no-argument form leaves both fields null until the setters run.
     */
    public AidStatus() {
    }
    
    public AidStatus(String Aid, String Value) {
        mAid = Aid;
        mValue = Value;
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
}
