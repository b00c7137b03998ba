/*
 * Callback receiver for the SDK, with one method per operation result or server push. Most methods
 * take a Result first, then the data that operation produced, such as a User, a device list or a
 * timer task. A few events carry no Result: LAN search hits, device online/offline changes, server
 * connection status, and firmware update messages and progress.
 */
package com.ralvitra.sdk.connect;

import android.graphics.drawable.Drawable;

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

import org.json.JSONObject;

/**
 * The class is concrete and every method body is empty, so a caller subclasses it and overrides
 * only the callbacks it needs. Any callback not overridden does nothing, and a method added here
 * does not break existing subclasses.
 */
public class RalvitraSDKListener {

	public void onRegisterUser(Result result, User user) {
	}

	public void onCheckUserIsRegistered(Result result, String key) {
	}

	public void onSendValcode(Result result, SentValcodeInfo sentValcodeInfo) {
	}

	public void onUserLogin(Result result, String sessionID) {
	}

	public void onUserLoginOut(Result result) {
	}

	public void onQueryDeviceList(Result result, DeviceListInfo deviceList) {
	}

	public void onQueryAllDevicesModuleVersionInfo(Result result,
			DevicesModuleVersionInfo versionInfo) {
	}

	public void onQueryDeviceStatus(Result result, DeviceStatus deviceStatus) {
	}

	public void onGetDeviceAttribute(Result result,
			DeviceAttributeInfo deviceAttribute) {
	}

	public void onReceiveDeviceMessage(Result result,
			ReceivedDeviceMessage receivedResult) {
	}

	public void onGetUserInfo(Result result, User userInfo) {
	}

	public void onEditUserInfo(Result result) {
	}

	public void onModifyUserPassword(Result result) {
	}

	public void onResetUserPassword(Result result) {
	}

	/**
	 * Reports a SearchedLanDevice, the same type onSearchLanDevice receives, so code that handles
	 * one can serve both.
	 */
	public void onSetDeviceWiFi(Result result, SearchedLanDevice device) {
	}

	public void onBindDevice(Result result, String deviceId) {
	}

	public void onUnbindDevice(Result result, UnbindDeviceResult unbindResult) {
	}

	/**
	 * No Result here, so there is no status to check; each call hands over one SearchedLanDevice.
	 */
	public void onSearchLanDevice(SearchedLanDevice device) {
	}

	public void onConnectLanDevice(Result result, String deviceId) {
	}

	/**
	 * Only the device ID and a DeviceOnOffline value arrive; that value tells internet from LAN
	 * and online from offline.
	 */
	public void onDeviceOnOffline(String deviceId,
			RalvitraSDKConstant.DeviceOnOffline onOffline) {
	}

	/**
	 * Receives a single ServerConnStatus value, such as RECONNECTING or LOGOUT_KICKOFF, with no
	 * Result or device.
	 */
	public void onServerConnectStatusChanged(
			RalvitraSDKConstant.ServerConnStatus status) {
	}

	public void onDownloadProductCatalogInfo(Result result,
			Category categoryInfo) {
	}

	public void onQueryOfflineMessages(Result result) {
	}

	public void onQueryDeviceUsersInfo(Result result, DeviceUsersInfo devUserInfo) {
	}

	public void onDevicePermissionChangedNotify(Result result,
			DevicePermissionChangedNotification devPerChanged) {
	}

	public void onTransferDeviceHost(Result result) {
	}

	public void onReceiveOfficialMessage(Result result,
			OfficialMessageSummary msg) {
	}

	public void onDeviceGroupOperate(Result result,
			DeviceGroupOperateInfo grpInfo) {
	}

	/**
	 * This firmware update message and the progress callback below carry only their payloads, with
	 * no Result.
	 */
	public void onReceiveModuleUpdateMessage(ModuleVersionInfo newVersion) {
	}

	public void onReceiveModuleUpdateProgress(ModuleUpdateProgress progress) {
	}

	public void onModifyDeviceName(Result result, String deviceId) {
	}

	public void onGetAppLatestVersionInfo(Result result, AppLatestVersionInfo res) {
	}

	public void onGetDeviceGuideInfo(Result result, DeviceGuideInfo res) {
	}

	public void onGetDeviceGuidePicture(Result result, DeviceGuidePicture res) {
	}

	public void onGetDeviceShareCode(Result result, DeviceShareCode res) {
	}

	/**
	 * Gets a FeedbackType, APP or DEVICE, instead of a data object.
	 */
	public void onCommitFeedback(Result result, RalvitraSDKConstant.FeedbackType res) {
	}

	public void onGetAppStartPage(Result result, AppStartPageInfo res) {
	}

	public void onGetOfficialMessageDetail(Result result,
			OfficialMessageDetail detail) {
	}

	/**
	 * isSubscribed is a boxed Boolean, so unboxing it to boolean in an override throws
	 * NullPointerException if it is null.
	 */
	public void onOfficialMessageSubscribe(Result result, Boolean isSubscribed) {
	}

	public void onQueryDeviceModuleVersion(Result result, ModuleVersionInfo info) {
	}

	public void onQueryDeviceHistoryData(Result result,
			DeviceHistoryData deviceInfo) {
	}

	public void onReorderDevice(Result result) {
	}

	/**
	 * Weather arrives as a raw JSONObject rather than a domain type, so overrides read its fields
	 * by key; onGetFirstLibMatchedList works the same way.
	 */
	public void onGetWeatherInfo(Result result, JSONObject weather) {
	}

	public void onRequestDeviceModuleUpgrade(Result result, ModuleVersionInfo res) {
	}

	public void onUploadUserAvatar(Result result) {
	}

	public void onChangeUserTelephone(Result result) {
	}

	public void onChangeUserEmail(Result result) {
	}

	public void onRestoreDeviceFactorySettings(Result result, String deviceId) {
	}

	public void onReceiveAlarmMsg(Result result, AlarmMsgInfo alarmMsg) {
	}

	public void onReceiveDeviceFaults(Result result, DeviceFaultInfo deviceFaults) {
	}

	/**
	 * The avatar is an Android Drawable, which ties this class to the Android graphics API.
	 */
	public void onGetUserAvatar(Result result, Drawable avatar) {
	}

	/**
	 * Separate from onGetAppLatestVersionInfo, which also carries AppLatestVersionInfo; overriding
	 * one does not receive calls made to the other.
	 */
	public void onGetAppLatestVersion(Result result) {
	}

	public void onAddDevice(Result result, String deviceId) {
	}

	public void onGetDeviceAidStatisticData(Result result,
			DeviceAidStatisticData devData) {
	}

	public void onAddDeviceTimerTask(Result result, AddDeviceTimerTaskResult devTask) {
	}

	/**
	 * Modify and remove identify the task by its ID string, while add reports an
	 * AddDeviceTimerTaskResult.
	 */
	public void onModifyDeviceTimerTask(Result result, String taskId) {
	}

	public void onGetDeviceTimerTaskList(Result result,
			DeviceTimerTasks deviceTask) {
	}

	/**
	 * Reports only an int count with the device ID; the tasks themselves arrive through
	 * onGetDeviceTimerTaskList.
	 */
	public void onGetDeviceTimerTaskCount(Result result, String deviceId,
			int taskNumbers) {
	}

	public void onGetDeviceTimerTaskDetail(Result result, DeviceTimerTask task) {
	}

	public void onRemoveDeviceTimerTask(Result result, String taskId) {
	}

	/**
	 * Also reports an int count and the device ID rather than the removed tasks.
	 */
	public void onRemoveDeviceAllTimerTask(Result result, String deviceId,
			int taskNumbers) {
	}

	public void onGetIRDeviceBrandList(Result result, IRBrandInfo brandInfo) {
	}

	public void onGetIRDeviceMatchCode(Result result, IRMatchCodeInfo matchInfo) {
	}

	/**
	 * The IR library arrives as a file path String, not as its contents.
	 */
	public void onGetIRDeviceLib(Result result, String filePath) {
	}

	public void onSaveDevicePrivateData(Result result, String deviceId) {
	}

	public void onGetDevicePrivateData(Result result, DevicePrivateData getData) {
	}

	public void onGetFirstLibMatchedList(Result result,
			JSONObject firstLibMatchedList) {
	}

}
