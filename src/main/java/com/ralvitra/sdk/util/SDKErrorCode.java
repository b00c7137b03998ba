/*
 * Defines the SDK's error codes as string constants, "0" for no error and "-1" through "-24" for
 * failures, along with a map from each failure code to a Chinese message for display. Callers
 * compare a returned code against these constants and then fetch its text from the map. The
 * success code "0" has no entry, so looking it up yields null. The map is a raw Map, so values
 * come back as Object and need a cast to String.
 */
package com.ralvitra.sdk.util;

import java.util.HashMap;
import java.util.Map;

public class SDKErrorCode {
	/**
	 * Codes are negative integers written as strings, so they must be compared with equals rather
	 * than by numeric value.
	 */
	public static final String SDK_ERROR_NONE = "0"; //无错
	public static final String SDK_ERROR_GENERAL = "-1"; //未知错误
	public static final String SDK_ERROR_SERVER_NO_RESPONSE = "-2"; // 服务器没有响应
	public static final String SDK_ERROR_GET_APIKEY_FAILED = "-3"; // 服务器apikey错误
	public static final String SDK_ERROR_OPERATION_TIMEOUT = "-4"; // 操作超时
	public static final String SDK_ERROR_ADD_DEVICE_FAILED = "-5"; //添加设备失败
	public static final String SDK_ERROR_DEVICE_WIFI_NOT_OPPEN = "-6"; // 设备wifi未开启
	public static final String SDK_ERROR_WIFI_NOT_OPPEN = "-7"; //手机wifi未开启
	public static final String SDK_ERROR_CHECK_DEVICE_TYPE_FAILED = "-8"; //设备型号不匹配
	public static final String SDK_ERROR_PARAM_ERROR = "-9"; //参数错误
	public static final String SDK_ERROR_DEVICE_NO_NEW_VERSION = "-10"; //请求设备进行固件升级时，没有发现新版本
	public static final String SDK_ERROR_VALCODE_NULL = "-11"; //验证码为空
	public static final String SDK_ERROR_AVATAR_TOO_BIG = "-12"; // 上传的用户头像图片太大，图片应该小于100K
	public static final String SDK_ERROR_CONNECT_DEVICE_EXCEPTION = "-13"; // 直连设备异常
	public static final String SDK_ERROR_CONNECT_DEVICE_NO_RESPONSE = "-14"; // 直连设备时设备无响应
	public static final String SDK_ERROR_OPERATION_EXCEPTION = "-15"; // 操作异常
	public static final String SDK_ERROR_LOGIN_AUTH_ERROR = "-16"; // 登录鉴权失败
	public static final String SDK_ERROR_SERVER_RESPONSE_ERROR = "-17"; // 服务器返回数据错误
	public static final String SDK_ERROR_NETWORK_UNAVAILABLE = "-18"; // 网络连接不可用
	public static final String SDK_ERROR_DEVICE_NOT_IN_CONFIG_MODE = "-19"; // 设备没有处于配网状态
	public static final String SDK_ERROR_DEVICE_ADDING_OR_SETTING_WIFI = "-20"; // 正在添加设备或者配置设备WiFi
	public static final String SDK_ERROR_DATA_ENCRYPT_ERROR = "-21"; // 数据加密错误
	public static final String SDK_ERROR_DEVICE_NOT_BOUND = "-22"; // 设备未绑定
	public static final String SDK_ERROR_SERVER_UNCONNECT = "-23"; // 连接不到服务器
	public static final String SDK_ERROR_OPERATION_FAIL = "-24"; // 操作失败
	
	/**
	 * 自定义错误码map
	 */
	public final static Map CUSTOM_ERROR_CODE_MAP = new HashMap<String, String>() {{
		// Filled by an instance initializer inside an anonymous HashMap subclass, which runs once
		// when the class loads; it holds 24 entries, one for each code from -1 to -24.
		put(SDK_ERROR_GENERAL, "未知错误");
		put(SDK_ERROR_SERVER_NO_RESPONSE, "服务器没有响应");
		put(SDK_ERROR_GET_APIKEY_FAILED, "服务器apikey错误");
		put(SDK_ERROR_OPERATION_TIMEOUT, "操作超时");
		put(SDK_ERROR_ADD_DEVICE_FAILED, "添加设备失败");
		put(SDK_ERROR_DEVICE_WIFI_NOT_OPPEN, "设备wifi未开启");
		put(SDK_ERROR_WIFI_NOT_OPPEN, "手机wifi未开启");
		put(SDK_ERROR_CHECK_DEVICE_TYPE_FAILED, "设备型号不匹配");
		put(SDK_ERROR_PARAM_ERROR, "参数错误");
		put(SDK_ERROR_DEVICE_NO_NEW_VERSION, "请求设备进行固件升级时，没有发现新版本");
		put(SDK_ERROR_VALCODE_NULL, "验证码为空");
		put(SDK_ERROR_AVATAR_TOO_BIG, "上传的用户头像图片太大，图片应该小于100K");
		put(SDK_ERROR_CONNECT_DEVICE_EXCEPTION, "直连设备异常");
		put(SDK_ERROR_CONNECT_DEVICE_NO_RESPONSE, "直连设备时设备无响应");
		put(SDK_ERROR_OPERATION_EXCEPTION, "操作异常");
		put(SDK_ERROR_LOGIN_AUTH_ERROR, "登录鉴权失败");
		put(SDK_ERROR_SERVER_RESPONSE_ERROR, "服务器返回数据错误");
		// This message and the one for -23 add a request to check and retry, so they differ from
		// the constants' own comments.
		put(SDK_ERROR_NETWORK_UNAVAILABLE, "网络连接不可用,请检查后重试");
		put(SDK_ERROR_DEVICE_NOT_IN_CONFIG_MODE, "设备没有处于配网状态");
		put(SDK_ERROR_DEVICE_ADDING_OR_SETTING_WIFI, "正在添加设备或者配置设备WiFi");
		put(SDK_ERROR_DATA_ENCRYPT_ERROR, "数据加密错误");
		put(SDK_ERROR_DEVICE_NOT_BOUND, "设备未绑定");
		put(SDK_ERROR_SERVER_UNCONNECT, "连接不到服务器，请检查后重试");
		put(SDK_ERROR_OPERATION_FAIL, "操作失败");
	}};
}
