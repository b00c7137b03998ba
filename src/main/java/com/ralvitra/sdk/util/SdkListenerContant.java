/*
 * Assigns an int identifier to each SDK request and pushed event, covering user accounts, device
 * binding and control, firmware upgrades, timer tasks and infrared code libraries. The 69
 * constants take each value from 0 to 68 exactly once, so an identifier maps back to a single
 * operation. Values do not follow source order, so a new constant needs a value not already taken
 * if it is to stay distinct.
 */
package com.ralvitra.sdk.util;

public final class SdkListenerContant {

    //用户相关
    public static final int USER_LOGIN = 0;
    public static final int USER_REGISTER = 1;
    public static final int CHECK_IS_REGISTERED = 2;
    public static final int SEND_VALCODE = 3;

    //设备相关
    public static final int GET_DEVICE_LIST = 4;
    public static final int QUERY_DEVICE_STATUS = 5;
    public static final int QUERY_DEVICE_DESCRIPTION = 6;
    /**
     * ADD_DEVICE takes 54, which falls between 53 and 55 in the later block, so the device group
     * here is not a contiguous range.
     */
    public static final int ADD_DEVICE = 54;
    public static final int RECEIVE_DEVICE_MESSAGE = 7;
    public static final int DEVICE_ONLINE_STATUS = 16;
    
    //用户相关
    public static final int GET_USER_INFO = 8;
    public static final int EDIT_USER_INFO = 9;
    public static final int MODIFY_PASSWORD = 10;
    public static final int SET_DEVICE_WIFI = 11;
    public static final int BIND_DEVICE = 12;
    public static final int UNBIND_DEVICE = 13;
    public static final int SEARCH_LAN_DEVICE = 14;
    public static final int CONNECT_LAN_DEVICE = 15;
    public static final int SERVER_CONNECT_STATUS = 17;
    public static final int USER_LOGINOUT = 18;
    
    //厂商设备接口
    public static final int DOWNLOAD_PRODUCT_CATALOG = 19;
    public static final int QUERY_OFFLINE_MESSAGES = 20;
    public static final int QUERY_DEVICE_USERS = 21;
    public static final int DEVICE_PERMISSION_CHANGED = 22;
    public static final int TRANSFER_DEVICE_HOST = 23;
    public static final int RECEIVE_OFFICIAL_MESSAGE = 24;
    /**
     * One code covers every group operation, so this value alone does not say which group action
     * is meant.
     */
    public static final int DEVICE_GROUP_OPT = 25; // 所有分组相关操作
    public static final int QUERY_ALL_MODULE_VERSION = 26; // 一次查询所有模块的版本和服务器更新
    public static final int DEVICE_MODULE_UPDATE = 27; // 设备固件升级
    public static final int DEVICE_MODULE_UPDATE_PROGRESS = 28; // 设备升级进度查询
    public static final int MODIFY_DEVICE_NAME = 29; // 设备重命名
    public static final int FIND_PASSWORD = 30; // 找回密码
    /**
     * Kept separate from GET_APP_LATEST_VERSION (51); the two are distinct codes even though their
     * purposes look alike.
     */
    public static final int GET_APP_LATEST_VERSION_INFO = 31; // APP最新版本更新
    public static final int GET_DEVICE_GUIDE_INFO = 32; // 获取设备配网引导
    public static final int GET_DEVICE_GUIDE_PICTURE = 33; // 获取设备配网引导图片
    public static final int GET_DEVICE_SHARE_CODE = 34; // 获取设备分享码
    public static final int COMMIT_FEEDBACK = 35; // 提交意见反馈
    public static final int GET_APP_START_PAGE = 36; // 获取APP启动页
    public static final int GET_OFFICIAL_MSG_DETAIL = 37; // 获取官方消息详情
    public static final int MODIFY_OFFICIAL_SUBSCRIBE = 38; // 修改官方消息订阅
    public static final int GET_DEVICE_MODULE_VERSION = 39; // 获取设备模块版本
    public static final int GET_DEVICE_HISTORY_DATA = 40; // 获取该app绑定的用户的所有历史设备信息
    public static final int REORDER_DEVICE = 41; // 该接口用于重新对绑定设备排序
    public static final int GET_WEATHER_INFO = 42; // 获取天气信息
    public static final int REQUEST_DEVICE_MODULE_UPGRADE = 43; //请求设备进行固件升级
    public static final int UPLOAD_USER_AVATAR = 44; // 上传用户头像
    public static final int CHANGE_USER_TELEPHONE = 45; // 更改用户电话
    public static final int CHANGE_USER_EMAIL = 46; // 更改用户邮箱
    public static final int RESTORE_DEVICE_FACTORY = 47; // 恢复设备出厂设置
    public static final int RECEIVE_ALARM_MSG = 48; // 接收设备报警信息
    public static final int RECEIVE_DEVICE_FAULT = 49; // 接收设备故障信息
    public static final int GET_USER_AVATAR = 50; // 获取用户头像
    public static final int GET_APP_LATEST_VERSION = 51; //获取APP最新版本信息
    public static final int SUBSCRIBE_DEVICE_MSG = 52; //订阅设备消息
    public static final int UNSUBSCRIBE_DEVICE_MSG = 53; //取消订阅设备消息
    public static final int GET_DEVICE_AID_STATISTIC_DATA = 55; // 获取设备协助请求统计数据
    public static final int ADD_DEVICE_TIMER_TASK = 56; // 添加设备定时任务
    public static final int MODIFY_DEVICE_TIMER_TASK = 57; // 修改设备定时任务
    public static final int REMOVE_DEVICE_TIMER_TASK = 58; // 删除设备定时任务
    public static final int GET_DEVICE_TIMER_TASK_LIST = 59; // 获取设备定时任务列表
    public static final int GET_DEVICE_TIMER_TASK_DETAIL = 60; // 获取设备定时任务详情
    public static final int GET_IR_DEVICE_BRAND_LIST = 61; // 获取红外设备品牌列表
    public static final int GET_IR_MATCH_CODE = 62; // 获取红外设备匹配码
    public static final int GET_IR_DEVICE_LIB = 63; // 获取红外设备信号码库
    /**
     * Values 64 to 68 extend the timer task and infrared groups, with private data save and fetch
     * paired at 66 and 67.
     */
    public static final int GET_DEVICE_TIMER_TASK_COUNT = 64; //获取定时任务个数
    public static final int REMOVE_DEVICE_ALL_TIMER_TASK = 65; //清除设备所有定时任务
    public static final int SAVE_DEVICE_PRIVATE_DATA = 66; //上传云端
    public static final int GET_DEVICE_PRIVATE_DATA = 67; //获取云端数据
    public static final int GET_FIRST_LIB_MATCHED_LIST = 68; // 获取各功能码信号码库区域已匹配好的列表
}
