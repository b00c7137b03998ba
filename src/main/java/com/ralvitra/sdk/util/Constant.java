package com.ralvitra.sdk.util;

import android.os.Environment;

/**
 * Static fields are set once, when the class is first loaded. The non-final ones can be reassigned
 * at runtime, but values built from them are not recomputed.
 */
public final class Constant 
{
    public static final String APP_AD_PIC_PATH = "AdPic";

    public static final String SP_FILE_SDK_DEVICE = "spSDKDevice";

    public static final int VALIDATION_CODE_LEN = 6;

    //检查手机号码是否已经被注册
    public static final String CHECK_PHONE_IS_REGISTERED = "telephone";
    //检查邮箱是否已经被注册
    public static final String CHECK_EMAIL_IS_REGISTERED = "email";
    //检查用户名是否已经被注册
    public static final String CHECK_USERNAME_IS_REGISTERED = "userName";
    //验证码接受方式--邮箱
    public static final String VALCODE_RECEIVE_EMAIL = "email";
    //验证码接受方式--手机
    public static final String VALCODE_RECEIVE_TELEPHONE = "telephone";

    //告警等级
    public static final String LEVEL_ALARM_FIVE = "5";
    //告警等级
    public static final String LEVEL_ALARM_SIX = "6";

    //服务器地址
    public static String HTTP_SERVER = "http://newapi.devicecloud.example";
    /**
     * SERVER_API_V1_0 and SERVER_API_V2_0 copy these hosts when the class loads, so changing a
     * host afterwards also requires resetting the matching API URL.
     */
    public static String HTTP_SERVER_V1_0 = "http://api.devicecloud.example";

    //登录类型
    public static final int LOGIN_TYPE = 1;
    //绑定设备默认平台 1
    public static final int REGISTER_PLATFORM_ID_DEFAULT = 1;
    //添加设备时最大检测次数
    public static final int MAX_DETECT_COUNT = 10;

    //IR lib path
    public static final String APP_IR_LIB_PATH = "IRLibrary";
    //Add device icons path
    public static final String DEVICE_ADD_PIC_PATH = "AddPic";
    //User avatar path
    public static final String USER_AVATAR_PATH = "Avatar";

    //server addr & port
    public static String LOGIN_SERVER_ADDR = "nls.devicecloud.example";

    public static int LOGIN_SERVER_PORT = 6779;

    //LAN broadcast address of device search and Wi-Fi setup
    public static String BROADCAST_ADDR = "255.255.255.255";

    //default connect LAN device port
    public static final int CONNECT_LAN_DEVICE_PORT = 7681;

    //HTTP complete url
    public static String SERVER_API_V1_0 = Constant.HTTP_SERVER_V1_0 + "/v1.0";
    //HTTP complete url
    public static String SERVER_API_V2_0 = Constant.HTTP_SERVER + "/v2.0";

    public static final String PRODUCT_FOLDER_NAME = "products";

    public static final String MODEL_16A_SOCKET = "ttuzor,hajkbn,yzpvhl";

    public static final String PRODUCT_16A_SOCKET = "040";

    //允许wifi连接的AP wifi名称开头
    public static final String AP_WIFI_SSID_PRE = "CloudAP_";
    //AP wifi 长度
    public static final int AP_WIFI_SSID_LENGTH = 13;
    //AP wifi 名称
    public static final String AP_WIFI_SSID = "YuuLink";
    //AP wifi密码
    public static final String AP_WIFI_PASSWORD = "a12345678";
    //设备wifi登录IP
    public static final String AP_WIFI_IP = "192.168.4.1";
    //设备wifi登录端口
    public static final int AP_WIFI_PORT = 7681;

    //当前SD卡路径
    public static String SOFT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/machtalksdk";
    //存放日志的路径
    public static String LOG_PATH = SOFT_PATH + "/log";

    /**
     * Built from Global's locale the first time Constant is used, so Global must be ready by then.
     * A zh_CN locale gives "cloudwindow_zh_CN.properties", and a later locale change does not
     * update this name.
     */
    public static String ERROR_FILE_NAME = "cloudwindow_" + Global.instance().getLocale().toString() +".properties";
}
