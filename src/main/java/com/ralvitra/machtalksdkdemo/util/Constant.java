/*
 * Holds constants shared across the demo: keys for intent extras and stored settings, bind
 * operation tags, device identifiers, and fixed counts and intervals. Every field is a static
 * final literal, so any code that reads a value and code that writes it under the same key agree
 * by sharing the constant rather than repeating the string.
 */
package com.ralvitra.machtalksdkdemo.util;

public final class Constant {
    
    public final static String EXTRA_KEY_OPER_TYPE = "oper_type";
    
    public static final String SP_FILE_NAME = "yuulinksdkdemo";
    public static final String SP_KEY_USERNAME = "username";
    public static final String SP_KEY_PASSWORD = "password";
    public static final String SP_KEY_LOGIN_URL = "loginUrl";
    public static final String SP_KEY_IS_TEST_ENV = "isTestEnv";
    public static final String SP_KEY_HTTP_URL = "httpUrl";
    
    /**
     * Keys for Intent extras; the sending and receiving screens must both use the same constant
     * for a value to arrive.
     */
    public static final String INTENT_DEVICE_WIFI = "deviceWifi";
    public static final String INTENT_DEVICE_ID = "deviceId";
    public static final String INTENT_DEVICE_TYPE = "deviceType";
    public static final String INTENT_NAME_MOBILE_PHONE = "mobilePhone";
    public static final String INTENT_NAME_VALCODE = "valcode";
    
    public static final String BIND = "bind";
    public static final String REBIND = "rebind";
    public static final String INTENT_LOGIN_FAIL = "loginFail";
    public static final String INTENT_KICK_OFF = "kickOff";
    public static final String INTENT_RELOGIN = "reLogin";
    
    public static final String BIND_DEVICE_TYPE = "bindDevice";
    
    public static final int SMS_SEND_INTERVAL = 60000;
    
    public static final String AID_MODE = "2";
    public static final String AID_TEMP = "3";
    public static final String AID_SELF_ID = "17";
    public static final String AID_THIRD_ID = "26";
    
    /**
     * Holds several model identifiers in one comma-separated string, kept next to
     * PRODUCT_16A_SOCKET.
     */
    public static final String MODEL_16A_SOCKET = "ttuzor,hajkbn,yzpvhl";
    public static final String PRODUCT_16A_SOCKET = "040";
    
    public static final int MAX_DETECT_COUNT = 10;
    
}
