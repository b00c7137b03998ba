/*
 * Routes SDK results and pushed events to app-supplied listeners. Code elsewhere calls one static
 * method per event type, passing the listener list and the raw values. Each method unpacks those
 * values and invokes the single matching RalvitraSDKListener callback on every listener. The class
 * has no fields, so calls share no state and need no particular order. Most events pair a Result
 * with one payload, others carry a Result alone, two add a count, and a few pushed events (LAN
 * search, online status, server connection, module update message and progress) carry no Result at
 * all.
 */
package com.ralvitra.sdk.util;

import android.graphics.drawable.Drawable;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.AddDeviceTimerTaskResult;
import com.ralvitra.sdk.domain.AlarmMsgInfo;
import com.ralvitra.sdk.domain.AppLatestVersionInfo;
import com.ralvitra.sdk.domain.AppStartPageInfo;
import com.ralvitra.sdk.domain.Category;
import com.ralvitra.sdk.domain.DeviceAidStatisticData;
import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.DeviceFaultInfo;
import com.ralvitra.sdk.domain.DeviceGroupOperateInfo;
import com.ralvitra.sdk.domain.DeviceGuideInfo;
import com.ralvitra.sdk.domain.DeviceGuidePicture;
import com.ralvitra.sdk.domain.DeviceHistoryData;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.DevicePermissionChangedNotification;
import com.ralvitra.sdk.domain.DevicePrivateData;
import com.ralvitra.sdk.domain.DeviceShareCode;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.DeviceTimerTask;
import com.ralvitra.sdk.domain.DeviceTimerTasks;
import com.ralvitra.sdk.domain.DeviceUsersInfo;
import com.ralvitra.sdk.domain.DevicesModuleVersionInfo;
import com.ralvitra.sdk.domain.IRBrandInfo;
import com.ralvitra.sdk.domain.IRMatchCodeInfo;
import com.ralvitra.sdk.domain.ModuleUpdateProgress;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.OfficialMessageDetail;
import com.ralvitra.sdk.domain.OfficialMessageSummary;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SearchedLanDevice;
import com.ralvitra.sdk.domain.SentValcodeInfo;
import com.ralvitra.sdk.domain.UnbindDeviceResult;
import com.ralvitra.sdk.domain.User;

import java.util.List;

import org.json.JSONObject;

/**
 * Static dispatchers that turn a positional Object... argument list into typed calls on every
 * registered RalvitraSDKListener. Each method has its own fixed slot layout. Slot 0 is usually the
 * Result, and later slots carry the payload. Every slot is checked with instanceof before the
 * cast, so a missing, null or wrong-typed value reaches listeners as null, or as the stated
 * default, instead of throwing ClassCastException or ArrayIndexOutOfBoundsException. Positions
 * never shift: a value in the wrong slot is dropped, not matched elsewhere. Extra trailing values
 * are ignored. The varargs array itself must not be null, because obj.length is read without a
 * check. Listeners run in list order on the caller's thread, and an exception from one stops the
 * rest and reaches the caller.
 */
public class SDKListenerCaller {

	// User login
	public static void callUserLoginListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		// Both locals start as null, and the listener receives whatever they still hold when
		// unpacking ends.
		Result result = null;
		String uid = null;
		// index names the slot being read. The short-circuit && below tests it against obj.length
		// before obj[index] is touched, which is how a list shorter than the layout avoids an
		// out-of-bounds read.
		int index = 0;
		// Trace: (list, r, "u1") sets result to r and uid to "u1". With (list, "u1"), slot 0 holds
		// a String, so result stays null, and slot 1 is absent, so uid is null too; the id is not
		// picked up from slot 0.
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		// The increment runs whether or not slot 0 matched, so uid is always read from slot 1.
		index += 1;
		// Any String passes; its content is not checked here.
		if (index < obj.length && obj[index] instanceof String) {
			uid = (String) obj[index];
		}
		// A null list skips dispatch, and the unpacked values are discarded. Each element must be
		// non-null, because the callback is invoked on it directly.
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				// Every listener receives the same result and uid references, in the list's
				// iteration order.
				listener.onUserLogin(result, uid);
			}
		}
	}

	// Register user
	public static void callRegisterUserListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		User user = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Only a User instance fills slot 1; a String user id here fails the test and
		// onRegisterUser gets null.
		if (index < obj.length && obj[index] instanceof User) {
			user = (User) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onRegisterUser(result, user);
			}
		}
	}

	// Check whether the user is register
	public static void callCheckUserIsRegisteredListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String phone = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 is forwarded as the phone argument of onCheckUserIsRegistered, with no content
		// check.
		if (index < obj.length && obj[index] instanceof String) {
			phone = (String) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onCheckUserIsRegistered(result, phone);
			}
		}
	}

	// Send valcode
	public static void callSendValcodeListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		SentValcodeInfo info = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// A SentValcodeInfo must sit in slot 1 for info to be non-null; any other object there is
		// dropped.
		if (index < obj.length && obj[index] instanceof SentValcodeInfo) {
			info = (SentValcodeInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onSendValcode(result, info);
			}
		}
	}

	// Query device list
	public static void callDeviceListListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceListInfo deviceListInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// A DeviceListInfo must sit in slot 1. A plain java.util.List of devices would fail the
		// instanceof test and deliver null.
		if (index < obj.length && obj[index] instanceof DeviceListInfo) {
			deviceListInfo = (DeviceListInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onQueryDeviceList(result, deviceListInfo);
			}
		}
	}

	// Query device status
	public static void callQueryDeviceStatusListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceStatus deviceStatus = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a DeviceStatus; slot 0 is still read as the Result even if it holds
		// something else.
		if (index < obj.length && obj[index] instanceof DeviceStatus) {
			deviceStatus = (DeviceStatus) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onQueryDeviceStatus(result, deviceStatus);
			}
		}
	}

	// Query device description
	public static void callQueryDeviceDescriptionListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceAttributeInfo deviceAttributeInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		if (index < obj.length && obj[index] instanceof DeviceAttributeInfo) {
			deviceAttributeInfo = (DeviceAttributeInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				// Despite the method's name, this forwards to onGetDeviceAttribute with the
				// DeviceAttributeInfo from slot 1.
				listener.onGetDeviceAttribute(result, deviceAttributeInfo);
			}
		}
	}

	// Receive device messages
	public static void callReceiveDeviceMessageListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		ReceivedDeviceMessage deviceMessage = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// A ReceivedDeviceMessage in slot 1 becomes deviceMessage; the same Result-then-payload
		// layout as the query callbacks.
		if (index < obj.length && obj[index] instanceof ReceivedDeviceMessage) {
			deviceMessage = (ReceivedDeviceMessage) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onReceiveDeviceMessage(result, deviceMessage);
			}
		}
	}

	// Get user information
	public static void callGetUserInfoListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		User user = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Same User type and slot as callRegisterUserListener, but forwarded to onGetUserInfo.
		if (index < obj.length && obj[index] instanceof User) {
			user = (User) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetUserInfo(result, user);
			}
		}
	}

	// Set user information
	public static void callEditUserInfoListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		// Only slot 0 is examined. Trace: (list, r, user) still calls onEditUserInfo(r) and drops
		// user.
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onEditUserInfo(result);
			}
		}
	}

	// Modify password
	public static void callModifyPwdListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				// Forwards to onModifyUserPassword with the Result alone.
				listener.onModifyUserPassword(result);
			}
		}
	}

	// Smart-link
	public static void callAddDeviceSmartListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		SearchedLanDevice canAddDevice = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		if (index < obj.length && obj[index] instanceof SearchedLanDevice) {
			canAddDevice = (SearchedLanDevice) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				// Forwards to onSetDeviceWiFi. Slot 1 must be a SearchedLanDevice, the same type
				// callSearchLanDeviceListener reads from slot 0.
				listener.onSetDeviceWiFi(result, canAddDevice);
			}
		}
	}

	// Bind device
	public static void callBindDeviceListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String did = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// The String in slot 1 is forwarded to onBindDevice as did.
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onBindDevice(result, did);
			}
		}
	}

	// Unbind device
	public static void callUnbindDeviceListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		UnbindDeviceResult detail = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be an UnbindDeviceResult, a separate object from the Result in slot 0.
		if (index < obj.length && obj[index] instanceof UnbindDeviceResult) {
			detail = (UnbindDeviceResult) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onUnbindDevice(result, detail);
			}
		}
	}

	// Search lan device
	public static void callSearchLanDeviceListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		SearchedLanDevice device = null;
		// This layout has no Result; the device is read from slot 0. A call shaped like the
		// others, (list, r, device), finds a Result in slot 0 and delivers null.
		if (0 < obj.length && obj[0] instanceof SearchedLanDevice) {
			device = (SearchedLanDevice) obj[0];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onSearchLanDevice(device);
			}
		}
	}

	// Connect to lan device
	public static void callConnectLanDeviceListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String did = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Same Result-then-String layout as callBindDeviceListener, forwarded to
		// onConnectLanDevice.
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onConnectLanDevice(result, did);
			}
		}
	}

	// Get device online/offline status
	public static void callDeviceOnOfflineListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		int index = 0;
		String did = null;
		RalvitraSDKConstant.DeviceOnOffline status = null;
		// Here did comes first and status second, with no Result slot. (list, did, status) works,
		// while (list, r, did, status) finds a Result where the String belongs and delivers null
		// for both.
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		index += 1;
		// Any instance of RalvitraSDKConstant.DeviceOnOffline is accepted; no particular value is
		// filtered out.
		if (index < obj.length
				&& obj[index] instanceof RalvitraSDKConstant.DeviceOnOffline) {
			status = (RalvitraSDKConstant.DeviceOnOffline) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onDeviceOnOffline(did, status);
			}
		}
	}

	// Server connection status change
	public static void callServerConnectStatusChangedListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		int index = 0;
		RalvitraSDKConstant.ServerConnStatus status = null;
		// The only slot read is the connection status. A Result passed first would leave status
		// null.
		if (index < obj.length
				&& obj[index] instanceof RalvitraSDKConstant.ServerConnStatus) {
			status = (RalvitraSDKConstant.ServerConnStatus) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onServerConnectStatusChanged(status);
			}
		}
	}

	// User logout
	public static void callUserLogoutChangedListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		// Forwards to onUserLoginOut with the Result alone.
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onUserLoginOut(result);
			}
		}
	}

	// Get products catalog info
	public static void callDownloadProductCatalogInfoListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		Category category = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a Category, passed to onDownloadProductCatalogInfo as the catalog
		// payload.
		if (index < obj.length && obj[index] instanceof Category) {
			category = (Category) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onDownloadProductCatalogInfo(result, category);
			}
		}
	}

	// Query offline messages
	public static void callQueryOfflineMessagesListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		// No payload slot is read, so onQueryOfflineMessages receives the Result alone.
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onQueryOfflineMessages(result);
			}
		}
	}

	// Query users of sharing device info
	public static void callQueryDeviceUsersInfoListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceUsersInfo deviceUsersInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// A DeviceUsersInfo in slot 1 is forwarded to onQueryDeviceUsersInfo.
		if (index < obj.length && obj[index] instanceof DeviceUsersInfo) {
			deviceUsersInfo = (DeviceUsersInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onQueryDeviceUsersInfo(result, deviceUsersInfo);
			}
		}
	}

	// Notify the user about his sharing permission has been changed
	public static void callDevicePermissionChangedNotifyListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DevicePermissionChangedNotification notification = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a DevicePermissionChangedNotification; the Result still comes first even
		// though this is a pushed notice.
		if (index < obj.length
				&& obj[index] instanceof DevicePermissionChangedNotification) {
			notification = (DevicePermissionChangedNotification) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onDevicePermissionChangedNotify(result, notification);
			}
		}
	}

	// Transfer device host
	public static void callTransferDeviceHostListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		// Forwards to onTransferDeviceHost with the Result alone; extra arguments are not read.
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onTransferDeviceHost(result);
			}
		}
	}

	// Receive official message
	public static void callReceiveOfficialMessageListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		OfficialMessageSummary messageSummary = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// An OfficialMessageSummary in slot 1 is forwarded. The detail variant,
		// callGetOfficialMessageDetailListener, reads OfficialMessageDetail instead.
		if (index < obj.length
				&& obj[index] instanceof OfficialMessageSummary) {
			messageSummary = (OfficialMessageSummary) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onReceiveOfficialMessage(result, messageSummary);
			}
		}
	}

	// Device group operate
	public static void callDeviceGroupOperateListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceGroupOperateInfo info = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a DeviceGroupOperateInfo.
		if (index < obj.length
				&& obj[index] instanceof DeviceGroupOperateInfo) {
			info = (DeviceGroupOperateInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onDeviceGroupOperate(result, info);
			}
		}
	}

	// Query all modules version info from the device
	public static void callQueryAllModuleVersionInfoListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DevicesModuleVersionInfo info = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a DevicesModuleVersionInfo, which is not the single-module
		// ModuleVersionInfo type used by the module update methods.
		if (index < obj.length
				&& obj[index] instanceof DevicesModuleVersionInfo) {
			info = (DevicesModuleVersionInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onQueryAllDevicesModuleVersionInfo(result, info);
			}
		}
	}

	// When a new module can be upgraded, the notification push
	public static void callReceiveModuleUpdateMessageListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		ModuleVersionInfo info = null;
		int index = 0;
		// Push layout: the ModuleVersionInfo sits in slot 0 with no Result before it.
		// callQueryDeviceModuleVersionListener and callRequestDeviceModuleUpgrade read the same
		// type from slot 1, so passing (list, r, info) here delivers null.
		if (index < obj.length && obj[index] instanceof ModuleVersionInfo) {
			info = (ModuleVersionInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onReceiveModuleUpdateMessage(info);
			}
		}
	}

	// When there is an upgrade module ,the progress has changed so we need to
	// push the progress to the user
	public static void callReceiveModuleUpdateProgressListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		ModuleUpdateProgress moduleProgress = null;
		int index = 0;
		// Progress also occupies slot 0 with no Result, so each update forwards a single value.
		if (index < obj.length && obj[index] instanceof ModuleUpdateProgress) {
			moduleProgress = (ModuleUpdateProgress) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onReceiveModuleUpdateProgress(moduleProgress);
			}
		}
	}

	// Modify device name
	public static void callModifyDeviceNameListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String did = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// The String in slot 1 is forwarded as onModifyDeviceName's second argument; only this one
		// String is read.
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onModifyDeviceName(result, did);
			}
		}
	}

	// Reset user password
	public static void callFindUserPasswordListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				// Forwards to onResetUserPassword with the Result alone.
				listener.onResetUserPassword(result);
			}
		}
	}

	// Check APP version
	public static void callGetAppLatestVersionInfoListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		AppLatestVersionInfo appInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be an AppLatestVersionInfo; the Result-only callGetAppLatestVersion reads no
		// payload.
		if (index < obj.length && obj[index] instanceof AppLatestVersionInfo) {
			appInfo = (AppLatestVersionInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetAppLatestVersionInfo(result, appInfo);
			}
		}
	}

	// Get device guide info
	public static void callGetDeviceGuideInfonListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceGuideInfo guideInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// A DeviceGuideInfo in slot 1 is forwarded to onGetDeviceGuideInfo.
		if (index < obj.length && obj[index] instanceof DeviceGuideInfo) {
			guideInfo = (DeviceGuideInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetDeviceGuideInfo(result, guideInfo);
			}
		}
	}

	// Get device guide picture
	public static void callGetDeviceGuidePictureListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceGuidePicture guidePicture = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a DeviceGuidePicture, a separate type from DeviceGuideInfo.
		if (index < obj.length && obj[index] instanceof DeviceGuidePicture) {
			guidePicture = (DeviceGuidePicture) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetDeviceGuidePicture(result, guidePicture);
			}
		}
	}

	// Get device share code
	public static void callGetDeviceShareCodeListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceShareCode deviceShareCode = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// A DeviceShareCode in slot 1 is forwarded to onGetDeviceShareCode.
		if (index < obj.length && obj[index] instanceof DeviceShareCode) {
			deviceShareCode = (DeviceShareCode) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetDeviceShareCode(result, deviceShareCode);
			}
		}
	}

	// Commit feedback
	public static void callCommitFeedbackListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		RalvitraSDKConstant.FeedbackType type = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Any RalvitraSDKConstant.FeedbackType instance is accepted in slot 1; otherwise type
		// stays null.
		if (index < obj.length
				&& obj[index] instanceof RalvitraSDKConstant.FeedbackType) {
			type = (RalvitraSDKConstant.FeedbackType) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onCommitFeedback(result, type);
			}
		}
	}

	// Get APP start page
	public static void callGetAppStartPageListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		AppStartPageInfo appStartPageInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be an AppStartPageInfo.
		if (index < obj.length && obj[index] instanceof AppStartPageInfo) {
			appStartPageInfo = (AppStartPageInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetAppStartPage(result, appStartPageInfo);
			}
		}
	}

	// Get official message detail
	public static void callGetOfficialMessageDetailListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		OfficialMessageDetail officialMessageDetail = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be an OfficialMessageDetail; a summary object here would be dropped.
		if (index < obj.length && obj[index] instanceof OfficialMessageDetail) {
			officialMessageDetail = (OfficialMessageDetail) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetOfficialMessageDetail(result,
						officialMessageDetail);
			}
		}
	}

	// Official message subscribe/unsubscribe
	public static void callOfficialMessageSubscribeListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		// Unlike the object payloads, subscribe defaults to true rather than null. Trace: (list,
		// r, Boolean.FALSE) delivers false; (list, r) or (list, r, "false") delivers true, since a
		// missing or non-Boolean slot keeps the default.
		Boolean subscribe = true;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// A null in slot 1 also fails instanceof, so listeners never receive a null Boolean from
		// this method.
		if (index < obj.length && obj[index] instanceof Boolean) {
			subscribe = (Boolean) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onOfficialMessageSubscribe(result, subscribe);
			}
		}
	}

	// Query device single module version info
	public static void callQueryDeviceModuleVersionListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		ModuleVersionInfo moduleVesionInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a ModuleVersionInfo; the Result-first layout differs from the push in
		// callReceiveModuleUpdateMessageListener.
		if (index < obj.length && obj[index] instanceof ModuleVersionInfo) {
			moduleVesionInfo = (ModuleVersionInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onQueryDeviceModuleVersion(result, moduleVesionInfo);
			}
		}
	}

	// Query device history data
	public static void callQueryDeviceHistroyDataListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceHistoryData historyData = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// A DeviceHistoryData in slot 1 is forwarded to onQueryDeviceHistoryData.
		if (index < obj.length && obj[index] instanceof DeviceHistoryData) {
			historyData = (DeviceHistoryData) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onQueryDeviceHistoryData(result, historyData);
			}
		}
	}

	// Reorder device
	public static void callReorderDeviceListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		// Forwards to onReorderDevice with the Result alone.
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onReorderDevice(result);
			}
		}
	}

	// Get weather info
	public static void callGetWeatherInfo(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		JSONObject weatherInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Only an org.json.JSONObject fills slot 1. A JSON text String or a JSONArray fails the
		// test, and weatherInfo stays null.
		if (index < obj.length && obj[index] instanceof JSONObject) {
			weatherInfo = (JSONObject) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetWeatherInfo(result, weatherInfo);
			}
		}
	}

	// Define request device module upgrade call back function
	public static void callRequestDeviceModuleUpgrade(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		ModuleVersionInfo moduleVersionInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Same Result-then-ModuleVersionInfo layout as callQueryDeviceModuleVersionListener,
		// forwarded to onRequestDeviceModuleUpgrade.
		if (index < obj.length && obj[index] instanceof ModuleVersionInfo) {
			moduleVersionInfo = (ModuleVersionInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onRequestDeviceModuleUpgrade(result, moduleVersionInfo);
			}
		}
	}

	// APP upload user avatar
	public static void callUploadUserAvatar(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		// Forwards to onUploadUserAvatar with the Result alone; no image is read from the
		// arguments.
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onUploadUserAvatar(result);
			}
		}
	}

	// APP change user telephone
	public static void callChangeUserTelephone(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		// Forwards to onChangeUserTelephone; the new number is not among the values read.
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onChangeUserTelephone(result);
			}
		}
	}

	// APP change user email
	public static void callChangeUserEmail(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		// Forwards to onChangeUserEmail with the Result alone.
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onChangeUserEmail(result);
			}
		}
	}

	// APP restore device factory settings
	public static void callRestoreDeviceFactorySettings(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String did = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// The String in slot 1 is forwarded as did to onRestoreDeviceFactorySettings.
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onRestoreDeviceFactorySettings(result, did);
			}
		}
	}

	// User receive alarm message.
	public static void callReceiveAlarmMsg(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		AlarmMsgInfo alarmMsg = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be an AlarmMsgInfo.
		if (index < obj.length && obj[index] instanceof AlarmMsgInfo) {
			alarmMsg = (AlarmMsgInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onReceiveAlarmMsg(result, alarmMsg);
			}
		}
	}

	// User receive device fault notify.
	public static void callReceiveDeviceFaults(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceFaultInfo faultInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a DeviceFaultInfo, forwarded to onReceiveDeviceFaults.
		if (index < obj.length && obj[index] instanceof DeviceFaultInfo) {
			faultInfo = (DeviceFaultInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onReceiveDeviceFaults(result, faultInfo);
			}
		}
	}

	// Get avatar call back function
	public static void callGetUserAvatar(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		Drawable avatarDrawable = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Any Drawable subclass passes instanceof, so a concrete drawable such as a BitmapDrawable
		// is forwarded unchanged.
		if (index < obj.length && obj[index] instanceof Drawable) {
			avatarDrawable = (Drawable) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetUserAvatar(result, avatarDrawable);
			}
		}
	}

	// Get APP latest version
	public static void callGetAppLatestVersion(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		int index = 0;
		// Result-only counterpart of callGetAppLatestVersionInfoListener: it forwards to
		// onGetAppLatestVersion and reads no AppLatestVersionInfo.
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetAppLatestVersion(result);
			}
		}
	}

	// Add device
	public static void callAddDevice(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String did = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// The String in slot 1 is forwarded to onAddDevice as did.
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onAddDevice(result, did);
			}
		}
	}

	// Get device aid statistic data
	public static void callGetDeviceAidStatisticDataListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceAidStatisticData deviceAidStatisticData = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a DeviceAidStatisticData.
		if (index < obj.length
				&& obj[index] instanceof DeviceAidStatisticData) {
			deviceAidStatisticData = (DeviceAidStatisticData) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetDeviceAidStatisticData(result,
						deviceAidStatisticData);
			}
		}
	}

	// Add device timer task
	public static void callAddDeviceTimerTaskListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		AddDeviceTimerTaskResult addDeviceTimerTaskResult = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be an AddDeviceTimerTaskResult, which is forwarded to onAddDeviceTimerTask
		// beside the Result.
		if (index < obj.length
				&& obj[index] instanceof AddDeviceTimerTaskResult) {
			addDeviceTimerTaskResult = (AddDeviceTimerTaskResult) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onAddDeviceTimerTask(result, addDeviceTimerTaskResult);
			}
		}
	}

	// Modify device timer task
	public static void callModifyDeviceTimerTaskListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String did = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Forwards onModifyDeviceTimerTask with the String from slot 1; no DeviceTimerTask object
		// is read here.
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onModifyDeviceTimerTask(result, did);
			}
		}
	}

	// Get device timer task list
	public static void callGetDeviceTimerTaskListListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceTimerTasks deviceTimerTasks = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a DeviceTimerTasks. A single DeviceTimerTask would fail the test and
		// deliver null.
		if (index < obj.length && obj[index] instanceof DeviceTimerTasks) {
			deviceTimerTasks = (DeviceTimerTasks) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetDeviceTimerTaskList(result, deviceTimerTasks);
			}
		}
	}

	// Get device timer task count from device
	public static void callGetDeviceTimerTaskCountListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String did = null;
		// count defaults to 0 rather than null, so listeners get a usable number even when slot 2
		// is missing.
		Integer count = 0;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		// Third slot of a three-slot layout; only this method and
		// callRemoveDeviceAllTimerTaskListener read a slot 2.
		index += 1;
		// Only an Integer matches. Trace: (list, r, "d1", 3) autoboxes 3 and delivers 3; (list, r,
		// "d1", 3L) boxes a Long, fails the test and delivers 0; (list, r, 3) leaves did null,
		// since slot 1 holds an Integer, and count 0, since slot 2 is absent.
		if (index < obj.length && obj[index] instanceof Integer) {
			count = (Integer) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetDeviceTimerTaskCount(result, did, count);
			}
		}
	}

	// Get device timer task detail
	public static void callGetDeviceTimerTaskDetailListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DeviceTimerTask deviceTimerTask = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a single DeviceTimerTask, unlike the DeviceTimerTasks read by the list
		// method.
		if (index < obj.length && obj[index] instanceof DeviceTimerTask) {
			deviceTimerTask = (DeviceTimerTask) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetDeviceTimerTaskDetail(result, deviceTimerTask);
			}
		}
	}

	// Remove device timer task
	public static void callRemoveDeviceTimerTaskListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String did = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// The String in slot 1 is forwarded to onRemoveDeviceTimerTask as did.
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onRemoveDeviceTimerTask(result, did);
			}
		}
	}

	// Remove device all timer task
	public static void callRemoveDeviceAllTimerTaskListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String did = null;
		// Same layout and defaults as callGetDeviceTimerTaskCountListener: Result, String, then
		// Integer, with count falling back to 0.
		Integer count = 0;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		index += 1;
		if (index < obj.length && obj[index] instanceof Integer) {
			count = (Integer) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onRemoveDeviceAllTimerTask(result, did, count);
			}
		}
	}

	// Get IR device brand list
	public static void callGetIRDeviceBrandListListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		IRBrandInfo brandInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be an IRBrandInfo.
		if (index < obj.length && obj[index] instanceof IRBrandInfo) {
			brandInfo = (IRBrandInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetIRDeviceBrandList(result, brandInfo);
			}
		}
	}

	// Get IR device match code
	public static void callIRDeviceMatchCodeListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		IRMatchCodeInfo matchCodeInfo = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be an IRMatchCodeInfo, forwarded to onGetIRDeviceMatchCode.
		if (index < obj.length && obj[index] instanceof IRMatchCodeInfo) {
			matchCodeInfo = (IRMatchCodeInfo) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetIRDeviceMatchCode(result, matchCodeInfo);
			}
		}
	}

	// Get IR device lib
	public static void callIRDeviceLibListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String rid = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// The String in slot 1 is forwarded to onGetIRDeviceLib as rid.
		if (index < obj.length && obj[index] instanceof String) {
			rid = (String) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetIRDeviceLib(result, rid);
			}
		}
	}

	// Save device private data
	public static void callSaveDevicePrivateDataListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		String did = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// The String in slot 1 is forwarded as did; the saved data itself is not among the values
		// read.
		if (index < obj.length && obj[index] instanceof String) {
			did = (String) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onSaveDevicePrivateData(result, did);
			}
		}
	}

	// Get device private data
	public static void callGetDevicePrivateDataListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		DevicePrivateData privatedata = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// Slot 1 must be a DevicePrivateData.
		if (index < obj.length && obj[index] instanceof DevicePrivateData) {
			privatedata = (DevicePrivateData) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetDevicePrivateData(result, privatedata);
			}
		}
	}

	// Get first IR lib matched list
	public static void callGetFirstLibMatchedListListener(
			List<RalvitraSDKListener> sdkListenerList, Object... obj) {
		Result result = null;
		JSONObject matchedList = null;
		int index = 0;
		if (index < obj.length && obj[index] instanceof Result) {
			result = (Result) obj[index];
		}
		index += 1;
		// As with the weather callback, slot 1 must be a JSONObject; a JSONArray here fails the
		// test and delivers null.
		if (index < obj.length && obj[index] instanceof JSONObject) {
			matchedList = (JSONObject) obj[index];
		}
		if (sdkListenerList != null) {
			for (RalvitraSDKListener listener : sdkListenerList) {
				listener.onGetFirstLibMatchedList(result, matchedList);
			}
		}
	}

}
