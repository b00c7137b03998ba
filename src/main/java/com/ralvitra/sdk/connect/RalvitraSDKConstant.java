/*
 * Constants for the SDK: two string flags for direct versus gateway devices, a no-scan marker, and
 * nested enums naming states, event kinds, options and request types that calls and callbacks such
 * as those in RalvitraSDKListener pass around. Some enums carry an explicit int or string code,
 * read through getValue, getType, getVersion, getZipType or toString. The rest are known only by
 * name and declaration order, so reordering their constants changes their ordinal values.
 */
package com.ralvitra.sdk.connect;

public class RalvitraSDKConstant {
	/**
	 *	0:普通设备直连，1:设备网关
	 */

	public static final String DEVICE_NORMAL = "0";
	/**
	 * Both flags are Strings, not ints, so compare them with equals; == on a string built at
	 * runtime can be false even for the same text.
	 */
	public static final String DEVICE_GATEWAY = "1";
	public static final String NO_SCAN_CODE = "noScan";
	/**
	 * 远场设备在线离线状态
	 *
	 */
	public static enum DeviceOnOffline {
		/** 互联网上线 */
		DEVICE_WAN_ONLINE,
		/** 互联网离线 */
		DEVICE_WAN_OFFLINE,
		/** 局域网上线 */
		DEVICE_LAN_ONLINE,
		/** 局域网离线 */
		DEVICE_LAN_OFFLINE;
	}

	/**
	 * 服务器连接状态
	 * 
	 *
	 */
	public enum ServerConnStatus {
		/** 重新连接服务器中 */
		RECONNECTING,
		/** 登陆连接服务器超时 */
		CONNECT_TIMEOUT,
		/**
		 * 与服务器的连接断开
		 */
		CONNECT_BREAK,
		/**
		 * 登陆被踢
		 */
		LOGOUT_KICKOFF, NETWORK_UNAVAILABLE, NETWORK_RECOVERY
	}

	/**
	 * 数据发送者
	 * 
	 *
	 */
	public enum DataSender {
		/** 服务器 */
		SERVER,
		/** 设备 */
		DEVICE
	}

	/**
	 * 设备固件升级信息获取方式
	 * <p>
	 * 1.获取设备固件升级信息--MODEULE_UPDATE_CHECK(客户端主动检测) <br />
	 * 2.获取设备推送固件升级信息--MODEULE_UPDATE_POST(服务端主动推送)
	 * </p>
	 */
	public enum ModeuleUpgradeStyle {
		MODEULE_UPDATE_CHECK, MODEULE_UPDATE_POST
	}

	/**
	 * 文件下载数据类型.
	 */
	public enum FileDownloadType {
		/**
		 * 模板数据获取请求码：1
		 */
		MD5_REQ_CODE(1),
		/**
		 * 图标数据获取请求码：2
		 */
		MD5S_REQ_CODE(2),
		/**
		 * 文件获取请求码：3
		 */
		FILE_REQ_CODE(3),
		/**
		 * 数据下载进度：4
		 */
		ON_PROGRESS(4);

		/**
		 * Request code carried by each constant. It starts at 1, so it is the ordinal plus one:
		 * FILE_REQ_CODE has ordinal 2 and code 3.
		 */
		private int mValue;

		private FileDownloadType(int value) {
			mValue = value;
		}

		/**
		 * 获取下载数据类型
		 */
		public int getValue() {
			// Returns the declared code rather than ordinal(), so ON_PROGRESS yields 4 while its
			// ordinal is 3.
			return mValue;
		}
	}

	/**
	 * 设备固件升级类型
	 */
	public enum ModuleUpdateType {
		/**
		 * 设备固件可选升级
		 */
		OPTIONAL,
		/**
		 * 设备固件强制升级
		 */
		MANDATORY
	}

	/**
	 * 用户升级设备固件状态
	 * 
	 */
	public enum ModuleUpdateStatus {
		/**
		 * 设备固件开始下载
		 */
		START_DOWNLOAD,
		/**
		 * 设备固件正在下载
		 */
		DOWNLOADING,
		/**
		 * 设备固件下载成功
		 */
		DOWNLOAD_SUCCESS,
		/**
		 * 固件下载失败
		 */
		DOWNLOAD_FAIL,
		/**
		 * 设备固件开始升级
		 */
		START_UPGRADE,
		/**
		 * 设备固件正在升级
		 */
		UPGRADING,
		/**
		 * 设备固件升级成功
		 */
		UPGRADE_SUCCESS,
		/**
		 * 设备固件升级失败
		 */
		UPGRADE_FAIL
	}

	/**
	 * 设备分组操作类型
	 * <p>
	 * 1.增加设备组 2 修改设备组 3 保存设备组 4 删除设备组
	 * </p>
	 */
	public enum DeviceGroupOptType {
		/**
		 * 增加设备组
		 */
		ADD,
		/**
		 * 修改设备组
		 */
		MODIFY,
		/**
		 * 保存设备组
		 */
		SAVE,
		/**
		 * 删除设备组
		 */
		DELETE
	}

	/**
	 * 通知消息类型
	 * <p>
	 * 1. 绑定通知消息 <br />
	 * 2. 解绑通知消息 <br />
	 * 3. 转移通知消息 <br />
	 * 4. 重置通知消息
	 * </p>
	 */
	public enum NotifyMessageType {
		/**
		 * 绑定
		 */
		BIND,
		/**
		 * 解绑
		 */
		UNBIND,
		/**
		 * 转移
		 */
		TRANSFER,
		/**
		 * 重置
		 */
		RESET,

	}

	/**
	 * 远场设备固件下载升级推送方式
	 */
	public enum MODULE_UPGRADE_PUSH_TYPE {
		/**
		 * 服务器推送
		 */
		SERVER_POST,
		/**
		 * 客户端主动查询
		 */
		CLIENT_CHECK
	}

	/**
	 * 远程升级类型
	 */
	public enum MODULE_UPGRADE_TYPE {
		MODULE, DEVICE, ERROR
	}

	/**
	 * 日志输出等级
	 * <p>
	 * 1.关闭日志输出<br />
	 * 2.ERROR等级错误日志输出<br />
	 * 3.WARNING等级警告日志输出<br />
	 * 4.Verbose等级日志输出
	 * </p>
	 */
	public enum LOG_LEVEL {
		/**
		 * Declared from least to most output, so ordinal rises with verbosity: LOG_LEVEL_NO is 0
		 * and LOG_LEVEL_ALL is 3, one less than the numbering in the comment above.
		 */
		LOG_LEVEL_NO, LOG_LEVEL_ERROR, LOG_LEVEL_WARNING, LOG_LEVEL_ALL
	}

	/**
	 * 解绑类型
	 */
	public enum UnbindType {
		/**
		 * 主机解绑主机版本接口 0
		 */
		HOST_UNBIND,
		/**
		 * 主机解绑客户端版本接口 1
		 */
		HOST_UNBIND_CLIENT,
		/**
		 * 解绑远场设备 2
		 */
		UNBIND,
		/**
		 * 解绑网关设备 3
		 */
		GATE_WAY_UNBIND

	}

	/**
	 * 反馈类型
	 */
	public enum FeedbackType {
		APP, DEVICE
	}

	/**
	 * 开发服务器
	 * 
	 */
	public enum DevelopServer {
		RALVITRA_SERVER, RALVITRA_TEST_SERVER,
	}

	/**
	 * 设备当前工作状态
	 */
	public enum DEVICE_CURRENT_WORK_STATUS {
		/**
		 * 不能获取设备当前工作状态
		 */
		CANNOT_GET,
		/**
		 * 设备正在设置WiFi参数
		 */
		SETTING_WIFI,
		/**
		 * 设备处于工作状态并处于连接状态
		 */
		WORK_CONNECTED,
		/**
		 * 设备处于工作状态并未处于连接状态
		 */
		WORK_NOT_CONNECTED
	}

	public enum SetDeviceWiFiType {
		SET_WIFI_SMART,
	}

	public enum RegisterType {
		/**
		 * Each constant carries the lowercase text that toString returns, so concatenating
		 * TELEPHONE into a string gives "telephone", not the constant name.
		 */
		TELEPHONE("telephone"), EMAIL("email");

		private String mValue;

		RegisterType(String val) {
			mValue = val;
		}

		/**
		 * name() and valueOf still use the constant names, so valueOf("telephone") throws
		 * IllegalArgumentException; to map text back, compare toString values.
		 */
		@Override
		public String toString() {
			return mValue;
		}
	}

	/**
	 * Same two texts as RegisterType, but a separate type, so a value of one cannot be passed
	 * where the other is expected.
	 */
	public enum ValcodeReceiveType {
		TELEPHONE("telephone"), EMAIL("email");

		private String mValue;

		ValcodeReceiveType(String val) {
			mValue = val;
		}

		@Override
		public String toString() {
			return mValue;
		}
	}

	/**
	 * No explicit codes; SMS_TYPE_UNDEFINED has ordinal 0 and the rest follow in declaration
	 * order.
	 */
	public enum ValcodeType {
		/** 未定义 **/
		SMS_TYPE_UNDEFINED,
		/** 注册 **/
		SMS_TYPE_REGISTER,
		/** 重置密码 **/
		SMS_TYPE_RESET_PW,
		/** 更新用户信息中的email **/
		SMS_TYPE_CHANGE_EMAIL,
		/** 更新用户信息中的telephone **/
		SMS_TYPE_CHANGE_PHONE
	}

	public enum UserIsRegisteredType {
		/**
		 * EMAIL is declared first here, so its ordinal is 0, unlike in RegisterType and
		 * ValcodeReceiveType; the toString texts still match theirs.
		 */
		EMAIL("email"), TELEPHONE("telephone");

		private String mValue;

		UserIsRegisteredType(String val) {
			mValue = val;
		}

		@Override
		public String toString() {
			return mValue;
		}
	}

	/**
	 * 设置支持二进制协议状态
	 */
	public enum DEVICE_SUPPORT_PROTOCOL {
		JSON, BINARY
	}

	/**
	 * 设置是否支持局域网模式状态
	 */
	public enum DEVICE_CONTROL_MODEL {
		/**
		 * 支持局域网模式
		 */
		SUPPORT_LAN,
		/**
		 * 不支持局域网模式
		 */
		NOT_SUPPORT_LAN,
		/**
		 * 当前用户未被授权
		 */
		NOT_AUTHORIZED
	}

	/**
	 * 统计周期类型
	 */
	public enum DeviceAidStatisticPeriodType {

		/**
		 * getType returns the lowercase text, so MONTH gives "month"; toString is not overridden
		 * and still returns "MONTH".
		 */
		YEAR("year"), MONTH("month"), WEEK("week"), DAY("day");
		private String mType;

		DeviceAidStatisticPeriodType(String str) {
			mType = str;
		}

		public String getType() {
			return mType;
		}
	}

	/**
	 * 统计算法类型
	 */
	public enum DeviceAidStatisticAlgType {

		SUM("sum");
		private String mType;

		DeviceAidStatisticAlgType(String str) {
			mType = str;
		}

		public String getType() {
			return mType;
		}
	}

	/**
	 * 设备计划任务类型
	 */
	public enum DeviceTimeTaskType {
		/**
		 * 设备单次任务
		 */
		ONCE(2),
		/**
		 * 设备周期任务
		 */
		PERIOD(1);

		/**
		 * ONCE carries 2 and PERIOD carries 1, although their ordinals are 0 and 1, so read the
		 * code through getType, not ordinal().
		 */
		private int mType;

		DeviceTimeTaskType(int value) {
			mType = value;
		}

		public int getType() {
			return mType;
		}
	}

	/**
	 * 设备计划任务中操作类型
	 */
	public enum DeviceTimeTaskActionType {

		OPT;

	}

	/**
	 * 红外设备类型
	 */
	public enum IRDeviceType {
		/**
		 * 空调
		 */
		AIR_CONDITION(7);

		private int mType;

		IRDeviceType(int value) {
			mType = value;
		}

		/**
		 * Returns the declared 7 for AIR_CONDITION, not its ordinal 0.
		 */
		public int getType() {
			return mType;
		}
	}

	/**
	 * 红外库格式版本
	 */
	public enum IRLibVersion {
		/**
		 * IRLibVersion and IRLibZipType each have one constant whose value 1 differs from its
		 * ordinal 0.
		 */
		VERSION_1(1);

		private int mVersion;

		IRLibVersion(int value) {
			mVersion = value;
		}

		public int getVersion() {
			return mVersion;
		}
	}

	/**
	 * 红外库格式压缩方式
	 */
	public enum IRLibZipType {
		ZIP_1(1);

		private int mZipType;

		IRLibZipType(int value) {
			mZipType = value;
		}

		public int getZipType() {
			return mZipType;
		}
	}
}
