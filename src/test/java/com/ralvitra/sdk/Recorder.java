/*
 * Records every SDK listener callback so tests can wait for and read them in order. Each override
 * passes its callback name and arguments to put, which appends them to that name's list. next and
 * result keep a per-name cursor in taken, so successive calls return successive records, while
 * await reads any record by position and count reports how many arrived. Both maps are concurrent,
 * and lists are copy-on-write, so callbacks on other threads can append while the test thread
 * polls and reads.
 */
package com.ralvitra.sdk;

import com.ralvitra.CloudTestBase;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.*;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records each callback's arguments under the callback's name. */
public class Recorder extends RalvitraSDKListener {
	/**
	 * Callback name to the argument arrays of its calls, in arrival order.
	 */
	private final Map<String, List<Object[]>> calls = new ConcurrentHashMap<String, List<Object[]>>();
	/**
	 * Callback name to how many records next has handed out; absent means none yet.
	 */
	private final Map<String, Integer> taken = new ConcurrentHashMap<String, Integer>();

	/**
	 * The varargs array is stored as given; computeIfAbsent creates the list on the first call of
	 * a name, atomically, so two first calls cannot each make a list.
	 */
	protected void put(String name, Object... args) {
		calls.computeIfAbsent(name, k -> new CopyOnWriteArrayList<Object[]>()).add(args);
	}

	/**
	 * Counts every recorded call of the name, taken or not; a name never called gives 0.
	 */
	public int count(String name) {
		List<Object[]> list = calls.get(name);
		return list == null ? 0 : list.size();
	}

	/** Waits for the n-th call of name (from 1) and returns its arguments. */
	public Object[] await(String name, int n) throws InterruptedException {
		// By the time waitFor returns with count at least n, the list exists, so the get cannot
		// hit null; n counts from 1, hence the n - 1 index.
		CloudTestBase.waitFor(() -> count(name) >= n);
		return calls.get(name).get(n - 1);
	}

	/** Waits for the call of name after the one taken last and returns its arguments. */
	public Object[] next(String name) throws InterruptedException {
		// merge adds 1 to the name's cursor and returns the new value, so the first next("x")
		// awaits call 1 (index 0) and the second awaits call 2 (index 1). The cursor advances
		// before waiting, so a call that never comes still uses up that position.
		return await(name, taken.merge(name, 1, Integer::sum));
	}

	/** Waits for the call of name after the one taken last and returns its Result. */
	public Result result(String name) throws InterruptedException {
		// Only for callbacks whose first argument is a Result; onDeviceOnOffline,
		// onSearchLanDevice and the two module update callbacks record something else first, and
		// the cast would throw on them.
		return (Result) next(name)[0];
	}

	@Override
	public void onRegisterUser(Result result, User user) {
		put("onRegisterUser", result, user);
	}

	@Override
	public void onCheckUserIsRegistered(Result result, String key) {
		put("onCheckUserIsRegistered", result, key);
	}

	@Override
	public void onSendValcode(Result result, SentValcodeInfo info) {
		put("onSendValcode", result, info);
	}

	@Override
	public void onUserLogin(Result result, String sessionID) {
		put("onUserLogin", result, sessionID);
	}

	@Override
	public void onUserLoginOut(Result result) {
		put("onUserLoginOut", result);
	}

	@Override
	public void onGetUserInfo(Result result, User user) {
		put("onGetUserInfo", result, user);
	}

	@Override
	public void onEditUserInfo(Result result) {
		put("onEditUserInfo", result);
	}

	@Override
	public void onModifyUserPassword(Result result) {
		put("onModifyUserPassword", result);
	}

	@Override
	public void onResetUserPassword(Result result) {
		put("onResetUserPassword", result);
	}

	@Override
	public void onUploadUserAvatar(Result result) {
		put("onUploadUserAvatar", result);
	}

	@Override
	public void onChangeUserTelephone(Result result) {
		put("onChangeUserTelephone", result);
	}

	@Override
	public void onChangeUserEmail(Result result) {
		put("onChangeUserEmail", result);
	}

	@Override
	public void onQueryDeviceList(Result result, DeviceListInfo deviceList) {
		put("onQueryDeviceList", result, deviceList);
	}

	@Override
	public void onQueryDeviceStatus(Result result, DeviceStatus deviceStatus) {
		put("onQueryDeviceStatus", result, deviceStatus);
	}

	@Override
	public void onGetDeviceAttribute(Result result, DeviceAttributeInfo deviceAttribute) {
		put("onGetDeviceAttribute", result, deviceAttribute);
	}

	@Override
	public void onReceiveDeviceMessage(Result result, ReceivedDeviceMessage receivedResult) {
		put("onReceiveDeviceMessage", result, receivedResult);
	}

	@Override
	public void onDeviceOnOffline(String deviceId, RalvitraSDKConstant.DeviceOnOffline onOffline) {
		// The device id is recorded first, so tests read the on/offline state at index 1.
		put("onDeviceOnOffline", deviceId, onOffline);
	}

	@Override
	public void onReceiveAlarmMsg(Result result, AlarmMsgInfo alarmMsg) {
		put("onReceiveAlarmMsg", result, alarmMsg);
	}

	@Override
	public void onReceiveDeviceFaults(Result result, DeviceFaultInfo deviceFaults) {
		put("onReceiveDeviceFaults", result, deviceFaults);
	}

	@Override
	public void onDevicePermissionChangedNotify(Result result, DevicePermissionChangedNotification devPerChanged) {
		put("onDevicePermissionChangedNotify", result, devPerChanged);
	}

	@Override
	public void onReceiveOfficialMessage(Result result, OfficialMessageSummary msg) {
		put("onReceiveOfficialMessage", result, msg);
	}

	@Override
	public void onQueryOfflineMessages(Result result) {
		put("onQueryOfflineMessages", result);
	}

	@Override
	public void onBindDevice(Result result, String deviceId) {
		put("onBindDevice", result, deviceId);
	}

	@Override
	public void onUnbindDevice(Result result, UnbindDeviceResult unbindResult) {
		put("onUnbindDevice", result, unbindResult);
	}

	@Override
	public void onModifyDeviceName(Result result, String deviceId) {
		put("onModifyDeviceName", result, deviceId);
	}

	@Override
	public void onGetDeviceShareCode(Result result, DeviceShareCode res) {
		put("onGetDeviceShareCode", result, res);
	}

	@Override
	public void onQueryDeviceUsersInfo(Result result, DeviceUsersInfo devUserInfo) {
		put("onQueryDeviceUsersInfo", result, devUserInfo);
	}

	@Override
	public void onTransferDeviceHost(Result result) {
		put("onTransferDeviceHost", result);
	}

	@Override
	public void onRestoreDeviceFactorySettings(Result result, String deviceId) {
		put("onRestoreDeviceFactorySettings", result, deviceId);
	}

	@Override
	public void onReorderDevice(Result result) {
		put("onReorderDevice", result);
	}

	@Override
	public void onDeviceGroupOperate(Result result, DeviceGroupOperateInfo grpInfo) {
		put("onDeviceGroupOperate", result, grpInfo);
	}

	@Override
	public void onSearchLanDevice(SearchedLanDevice device) {
		// Recorded with no Result, so the searched device is at index 0.
		put("onSearchLanDevice", device);
	}

	@Override
	public void onConnectLanDevice(Result result, String deviceId) {
		put("onConnectLanDevice", result, deviceId);
	}

	@Override
	public void onAddDevice(Result result, String deviceId) {
		put("onAddDevice", result, deviceId);
	}

	@Override
	public void onSetDeviceWiFi(Result result, SearchedLanDevice device) {
		put("onSetDeviceWiFi", result, device);
	}

	@Override
	public void onDownloadProductCatalogInfo(Result result, Category categoryInfo) {
		put("onDownloadProductCatalogInfo", result, categoryInfo);
	}

	@Override
	public void onGetDeviceGuideInfo(Result result, DeviceGuideInfo res) {
		put("onGetDeviceGuideInfo", result, res);
	}

	@Override
	public void onGetDeviceGuidePicture(Result result, DeviceGuidePicture res) {
		put("onGetDeviceGuidePicture", result, res);
	}

	@Override
	public void onQueryAllDevicesModuleVersionInfo(Result result, DevicesModuleVersionInfo versionInfo) {
		put("onQueryAllDevicesModuleVersionInfo", result, versionInfo);
	}

	@Override
	public void onQueryDeviceModuleVersion(Result result, ModuleVersionInfo info) {
		put("onQueryDeviceModuleVersion", result, info);
	}

	@Override
	public void onRequestDeviceModuleUpgrade(Result result, ModuleVersionInfo res) {
		put("onRequestDeviceModuleUpgrade", result, res);
	}

	@Override
	public void onReceiveModuleUpdateProgress(ModuleUpdateProgress progress) {
		put("onReceiveModuleUpdateProgress", progress);
	}

	@Override
	public void onReceiveModuleUpdateMessage(ModuleVersionInfo newVersion) {
		put("onReceiveModuleUpdateMessage", newVersion);
	}

	@Override
	public void onGetAppLatestVersionInfo(Result result, AppLatestVersionInfo res) {
		put("onGetAppLatestVersionInfo", result, res);
	}

	@Override
	public void onGetAppStartPage(Result result, AppStartPageInfo res) {
		put("onGetAppStartPage", result, res);
	}

	@Override
	public void onCommitFeedback(Result result, RalvitraSDKConstant.FeedbackType res) {
		put("onCommitFeedback", result, res);
	}

	@Override
	public void onGetOfficialMessageDetail(Result result, OfficialMessageDetail detail) {
		put("onGetOfficialMessageDetail", result, detail);
	}

	@Override
	public void onOfficialMessageSubscribe(Result result, Boolean isSubscribed) {
		put("onOfficialMessageSubscribe", result, isSubscribed);
	}

	@Override
	public void onGetDeviceAidStatisticData(Result result, DeviceAidStatisticData devData) {
		put("onGetDeviceAidStatisticData", result, devData);
	}

	@Override
	public void onQueryDeviceHistoryData(Result result, DeviceHistoryData deviceInfo) {
		put("onQueryDeviceHistoryData", result, deviceInfo);
	}

	@Override
	public void onSaveDevicePrivateData(Result result, String deviceId) {
		put("onSaveDevicePrivateData", result, deviceId);
	}

	@Override
	public void onGetDevicePrivateData(Result result, DevicePrivateData getData) {
		put("onGetDevicePrivateData", result, getData);
	}

	@Override
	public void onAddDeviceTimerTask(Result result, AddDeviceTimerTaskResult devTask) {
		put("onAddDeviceTimerTask", result, devTask);
	}

	@Override
	public void onModifyDeviceTimerTask(Result result, String taskId) {
		put("onModifyDeviceTimerTask", result, taskId);
	}

	@Override
	public void onGetDeviceTimerTaskList(Result result, DeviceTimerTasks deviceTask) {
		put("onGetDeviceTimerTaskList", result, deviceTask);
	}

	@Override
	public void onGetDeviceTimerTaskCount(Result result, String deviceId, int taskNumbers) {
		// The int count is boxed into the array at index 2, after the Result and device id.
		put("onGetDeviceTimerTaskCount", result, deviceId, taskNumbers);
	}

	@Override
	public void onGetDeviceTimerTaskDetail(Result result, DeviceTimerTask task) {
		put("onGetDeviceTimerTaskDetail", result, task);
	}

	@Override
	public void onRemoveDeviceTimerTask(Result result, String taskId) {
		put("onRemoveDeviceTimerTask", result, taskId);
	}

	@Override
	public void onRemoveDeviceAllTimerTask(Result result, String deviceId, int taskNumbers) {
		put("onRemoveDeviceAllTimerTask", result, deviceId, taskNumbers);
	}

	@Override
	public void onGetIRDeviceBrandList(Result result, IRBrandInfo brandInfo) {
		put("onGetIRDeviceBrandList", result, brandInfo);
	}

	@Override
	public void onGetIRDeviceMatchCode(Result result, IRMatchCodeInfo matchInfo) {
		put("onGetIRDeviceMatchCode", result, matchInfo);
	}

	@Override
	public void onGetIRDeviceLib(Result result, String filePath) {
		put("onGetIRDeviceLib", result, filePath);
	}

	@Override
	public void onGetFirstLibMatchedList(Result result, JSONObject firstLibMatchedList) {
		put("onGetFirstLibMatchedList", result, firstLibMatchedList);
	}
}
