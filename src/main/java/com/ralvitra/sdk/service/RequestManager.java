/*
 * Static entry points that turn app calls into HTTP requests to the server. Most public methods
 * wrap their arguments in a request object and hand it to HttpHelper.send, returning nothing, so
 * no answer comes back through these methods. The two bindDevice overloads check their input
 * first; on bad input they report straight to the SDK listener through Global instead of sending.
 * getClientIp alone builds its own URL, sends through HttpHelper.sendRequest and returns a value.
 * queryDeviceList also raises the shared public queryingDevList flag before it sends.
 */
package com.ralvitra.sdk.service;

import android.graphics.Bitmap;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.DeviceAidStatisticDataParam;
import com.ralvitra.sdk.domain.DeviceHistoryDataParam;
import com.ralvitra.sdk.domain.DeviceTimerTaskParam;
import com.ralvitra.sdk.domain.IRDeviceTimerTaskParam;
import com.ralvitra.sdk.domain.ResetPasswordParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SearchedLanDevice;
import com.ralvitra.sdk.domain.SentValcodeInfo;
import com.ralvitra.sdk.domain.User;
import com.ralvitra.sdk.request.IRDevice.IRAddDeviceTimerTaskRequest;
import com.ralvitra.sdk.request.IRDevice.IRGetDeviceIdRequest;
import com.ralvitra.sdk.request.IRDevice.IRGetDeviceTimerTaskDetailRequest;
import com.ralvitra.sdk.request.IRDevice.IRGetDeviceTimerTaskListRequest;
import com.ralvitra.sdk.request.IRDevice.IRGetMatchedList;
import com.ralvitra.sdk.request.IRDevice.IRModifyDeviceTimerTaskRequest;
import com.ralvitra.sdk.request.app.AppBaseRequest;
import com.ralvitra.sdk.request.app.FeedbackRequest;
import com.ralvitra.sdk.request.app.LatestVersionInfoRequest;
import com.ralvitra.sdk.request.app.LatestVersionRequest;
import com.ralvitra.sdk.request.app.OfficialDetailRequest;
import com.ralvitra.sdk.request.app.OfficialSubscribeRequest;
import com.ralvitra.sdk.request.app.StartPageRequest;
import com.ralvitra.sdk.request.catalog.CatalogFileRequest;
import com.ralvitra.sdk.request.catalog.CatalogListRequest;
import com.ralvitra.sdk.request.catalog.CatalogMd5Request;
import com.ralvitra.sdk.request.catalog.DeviceGuideRequest;
import com.ralvitra.sdk.request.catalog.GuidePictureRequest;
import com.ralvitra.sdk.request.device.AddDeviceTimerTaskRequest;
import com.ralvitra.sdk.request.device.BindRequest;
import com.ralvitra.sdk.request.device.DeviceAidStatisticDataRequest;
import com.ralvitra.sdk.request.device.DeviceAttributeRequest;
import com.ralvitra.sdk.request.device.DeviceHistoryDataRequest;
import com.ralvitra.sdk.request.device.DeviceListRequest;
import com.ralvitra.sdk.request.device.GetDevicePrivateDataRequest;
import com.ralvitra.sdk.request.device.GetDeviceTimerTaskCountRequest;
import com.ralvitra.sdk.request.device.GetDeviceTimerTaskDetailRequest;
import com.ralvitra.sdk.request.device.GetDeviceTimerTaskListRequest;
import com.ralvitra.sdk.request.device.ModifyDeviceRequest;
import com.ralvitra.sdk.request.device.ModifyDeviceTimerTaskRequest;
import com.ralvitra.sdk.request.device.RemoveDeviceAllTimerTaskRequest;
import com.ralvitra.sdk.request.device.RemoveDeviceTimerTaskRequest;
import com.ralvitra.sdk.request.device.ResetRequest;
import com.ralvitra.sdk.request.device.SaveDevicePrivateDataRequest;
import com.ralvitra.sdk.request.device.ShareCodeRequest;
import com.ralvitra.sdk.request.device.ShareRequest;
import com.ralvitra.sdk.request.device.SortRequest;
import com.ralvitra.sdk.request.device.TransferRequest;
import com.ralvitra.sdk.request.device.UnbindRequest;
import com.ralvitra.sdk.request.device.UsersRequest;
import com.ralvitra.sdk.request.device.VersionRequest;
import com.ralvitra.sdk.request.device.VersionsRequest;
import com.ralvitra.sdk.request.group.AddGroupRequest;
import com.ralvitra.sdk.request.group.DeleteGroupRequest;
import com.ralvitra.sdk.request.group.ModifyGroupRequest;
import com.ralvitra.sdk.request.tools.ErrorCodeFileRequest;
import com.ralvitra.sdk.request.tools.ErrorCodeMd5Request;
import com.ralvitra.sdk.request.tools.HttpBlockRequest;
import com.ralvitra.sdk.request.tools.OfflineMsgsRequest;
import com.ralvitra.sdk.request.tools.ValCodeSendRequest;
import com.ralvitra.sdk.request.user.AvatarModifyRequest;
import com.ralvitra.sdk.request.user.AvatarRequest;
import com.ralvitra.sdk.request.user.ChangeEmailRequest;
import com.ralvitra.sdk.request.user.ChangePhoneRequest;
import com.ralvitra.sdk.request.user.CheckExistRequest;
import com.ralvitra.sdk.request.user.FindPwdRequest;
import com.ralvitra.sdk.request.user.LogoutRequest;
import com.ralvitra.sdk.request.user.ModifyUserRequest;
import com.ralvitra.sdk.request.user.PwdModifyRequest;
import com.ralvitra.sdk.request.user.QueryRequest;
import com.ralvitra.sdk.request.user.RegistRequest;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.HttpHelper;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 请求管理
 */
public class RequestManager {

	/**
	 * Log tag for the error messages written by bindDevice and getClientIp.
	 */
	private final static String TAG = RequestManager.class.getSimpleName();

	// 标识是否已发出查询设备列表请求
	public static boolean queryingDevList = false;

	/**
	 * The private constructor stops instances from being made; every member is static and is
	 * reached through the class name.
	 */
	private RequestManager() {
	}

	/**
	 * 获取启动页面
	 * 
	 * @param appId
	 *            应用ID
	 */
	public static void getStartPage(String appId) {
		// Each method from here on that only calls HttpHelper.send builds one request from its
		// arguments and passes them on without checking them. Null or empty values reach the
		// request constructor as they are.
		HttpHelper.send(new StartPageRequest(appId));
	}

	/**
	 * 获取APP基础信息
	 * 
	 * @param appId
	 *            应用ID
	 * @param catalogId
	 *            分类ID
	 */
	public static void getAppBaseInfo(String appId, String catalogId) {
		// Both IDs go into the request without checks; checking them is left to AppBaseRequest or
		// the server.
		HttpHelper.send(new AppBaseRequest(appId, catalogId));
	}

	/**
	 * 获取app最新版本信息（新）
	 * 
	 * @param appId
	 *            应用ID
	 */
	public static void getAppVersionInfo(String appId) {
		// Sends LatestVersionInfoRequest, while getAppVersion below sends LatestVersionRequest;
		// the two are separate requests with the same argument.
		HttpHelper.send(new LatestVersionInfoRequest(appId));
	}

	/**
	 * 获取app最新版本信息
	 * 
	 * @param appId
	 *            应用ID
	 */
	public static void getAppVersion(String appId) {
		HttpHelper.send(new LatestVersionRequest(appId));
	}

	/**
	 * 获取失败码表MD5值
	 * 
	 * @param appId
	 *            应用ID
	 */
	public static void getErrorCodeMd5(String appId) {
		// Asks only for the MD5 of the error-code file; getErrorCodeFile fetches the file itself,
		// so the two can be called separately.
		HttpHelper.send(new ErrorCodeMd5Request(appId));
	}

	/**
	 * 获取失败码表文件
	 * 
	 * @param appId
	 *            应用ID
	 */
	public static void getErrorCodeFile(String appId) {
		HttpHelper.send(new ErrorCodeFileRequest(appId));
	}

	/**
	 * 获取设备分类文件MD5值
	 * 
	 * @param catalogId
	 *            分类ID
	 */
	public static void getCategoryMd5(String catalogId) {
		// Category MD5 and getCategoryZip form the same pair as the error-code methods: one asks
		// for a value for the catalog, the other for the catalog file.
		HttpHelper.send(new CatalogMd5Request(catalogId));
	}

	/**
	 * 获取设备分类文件
	 * 
	 * @param catalogId
	 *            分类ID
	 */
	public static void getCategoryZip(String catalogId) {
		HttpHelper.send(new CatalogFileRequest(catalogId));
	}

	/**
	 * 用户反馈建议
	 * 
	 * @param appId
	 *            应用ID
	 * @param content
	 *            反馈内容
	 * @param contact
	 *            联系方式
	 */
	public static void appFeedback(String appId, String content,
			String contact) {
		// Three-argument FeedbackRequest for app feedback; deviceFeedback uses the four-argument
		// constructor, which adds the device model.
		HttpHelper.send(new FeedbackRequest(appId, content, contact));
	}

	/**
	 * 退出登录
	 */
	public static void logout() {
		// No arguments; LogoutRequest is built with nothing from the caller.
		HttpHelper.send(new LogoutRequest());
	}

	/**
	 * 获取最新官方消息详细内容
	 * 
	 * @param msgId
	 *            消息id
	 */
	public static void getMsgDetail(String msgId) {
		HttpHelper.send(new OfficialDetailRequest(msgId));
	}

	/**
	 * 用户反馈设备信息
	 * 
	 * @param appId
	 *            应用ID
	 * @param model
	 *            设备型号
	 * @param content
	 *            反馈内容
	 * @param contact
	 *            联系方式
	 */
	public static void deviceFeedback(String appId, String model,
			String content, String contact) {
		// The same request class as appFeedback, picked by the constructor that takes the model as
		// its second argument.
		HttpHelper.send(new FeedbackRequest(appId, model, content, contact));
	}

	/**
	 * 发送验证码或重发验证码
	 * 
	 * @param valcodeInfo
	 *            验证码信息
	 */
	public static void sendValCode(SentValcodeInfo valcodeInfo) {
		// One call covers both the first send and a resend; any difference has to be carried
		// inside SentValcodeInfo.
		HttpHelper.send(new ValCodeSendRequest(valcodeInfo));
	}

	/**
	 * 检查用户是否存在
	 * 
	 * @param platformId
	 *            平台ID
	 * @param userName
	 *            用户名
	 * @param type
	 *            类型
	 */
	public static void isUserExist(Integer platformId, String userName, String type) {
		// platformId is a boxed Integer, so null can be passed and reaches CheckExistRequest
		// unchanged.
		HttpHelper.send(new CheckExistRequest(platformId, userName, type));
	}

	/**
	 * 查询登录用户信息
	 */
	public static void getUserInfo() {
		// No arguments; QueryRequest is built with nothing from the caller.
		HttpHelper.send(new QueryRequest());
	}

	/**
	 * 用户注册
	 * 
	 * @param user
	 *            用户注册必要信息
	 * @param valCode
	 *            验证码
	 * @param registerType
	 *            注册方式
	 */
	public static void regUser(User user, String valCode,
			RalvitraSDKConstant.RegisterType registerType) {
		// The code from sendValCode is passed here as valCode, together with the registration type
		// enum.
		HttpHelper.send(new RegistRequest(user, valCode, registerType));
	}

	/**
	 * 重置用户密码
	 * 
	 * @param param
	 *            重置密码所需参数
	 */
	public static void findPwd(ResetPasswordParam param) {
		HttpHelper.send(new FindPwdRequest(param));
	}

	/**
	 * 用户修改密码
	 * 
	 * @param password
	 *            旧密码
	 * @param newPassword
	 *            新密码
	 */
	public static void modPwd(String password, String newPassword) {
		// Old and new passwords are passed in that order and are not compared or checked here.
		HttpHelper.send(new PwdModifyRequest(password, newPassword));
	}

	/**
	 * 查询用户头像
	 * 
	 * @param url
	 *            头像地址
	 */
	public static void getAvatar(String url) {
		HttpHelper.send(new AvatarRequest(url));
	}

	/**
	 * 用户修改头像
	 * 
	 * @param fileName
	 *            文件名
	 * @param avatarBitmap
	 *            图像
	 */
	public static void modAvatar(String fileName, Bitmap avatarBitmap) {
		// The Bitmap is handed to AvatarModifyRequest as is; nothing here scales or encodes it.
		HttpHelper.send(new AvatarModifyRequest(fileName, avatarBitmap));
	}

	/**
	 * 修改用户信息
	 * 
	 * @param user
	 *            用户信息
	 */
	public static void modUser(User user) {
		HttpHelper.send(new ModifyUserRequest(user));
	}

	/**
	 * 修改绑定的手机号
	 * 
	 * @param valcode
	 *            验证码
	 * @param newTelephone
	 *            手机号码
	 */
	public static void modPhone(String valcode, String newTelephone) {
		// Takes a verification code plus the new number, like modEmail below; both wrap the same
		// kind of pair.
		HttpHelper.send(new ChangePhoneRequest(valcode, newTelephone));
	}

	/**
	 * 修改绑定的邮箱
	 * 
	 * @param valcode
	 *            验证码
	 * @param newEmail
	 *            邮箱地址
	 */
	public static void modEmail(String valcode, String newEmail) {
		HttpHelper.send(new ChangeEmailRequest(valcode, newEmail));
	}

	/**
	 * 用户订阅/取消订阅官方消息通知
	 * 
	 * @param subscribe
	 *            是否订阅
	 */
	public static void subscribeMsgs(Boolean subscribe) {
		// subscribe is a boxed Boolean, so null reaches OfficialSubscribeRequest without a
		// default.
		HttpHelper.send(new OfficialSubscribeRequest(subscribe));
	}

	/**
	 * 查询设备列表
	 */
	public static void queryDeviceList() {
		// The flag is set before the request is built. Nothing in this class sets it back to
		// false; any reset happens elsewhere.
		queryingDevList = true;
		HttpHelper.send(new DeviceListRequest());
	}

	/**
	 * 批量获取设备固件版本
	 */
	public static void getDevicesVersion() {
		// Asks for firmware versions without a device list; VersionsRequest gets no arguments.
		// getDeviceVersion below asks for one device by ID.
		HttpHelper.send(new VersionsRequest());
	}

	/**
	 * 获取设备固件版本
	 * 
	 * @param did
	 *            设备ID
	 */
	public static void getDeviceVersion(String did) {
		HttpHelper.send(new VersionRequest(did));
	}

	/**
	 * 获取设备引导列表
	 * 
	 * @param id
	 *            分类ID
	 */
	public static void getDeviceGuideList(String id) {
		// Although the method is named for guides, it sends CatalogListRequest with the category
		// ID.
		HttpHelper.send(new CatalogListRequest(id));
	}

	/**
	 * 获取设备引导信息
	 * 
	 * @param model
	 *            设备型号
	 * @param mode
	 *            模式
	 */
	public static void getDeviceGuideInfo(String model, int mode) {
		// mode is a plain int, so it cannot be null; no range check is made here.
		HttpHelper.send(new DeviceGuideRequest(model, mode));
	}

	/**
	 * 获取带设备图片url的设备图片
	 * 
	 * @param url
	 *            图片地址
	 */
	public static void getDeviceGuidePic(String url) {
		HttpHelper.send(new GuidePictureRequest(url));
	}

	/**
	 * 绑定本地局域网下的设备
	 * 
	 * @param lanDevice
	 *            扫描到的局域网下的设备
	 */
	public static void bindDevice(SearchedLanDevice lanDevice) {
		// Taken from lanDevice before validation so the listener still gets the ID when the pin or
		// timestamp is missing; it stays null if lanDevice is null.
		String deviceId = null;
		// A fresh Result handed to the listener on the error paths; resultCode is kept only in the
		// local string and is never stored in it.
		Result result = new Result();
		// Starts as "no error" and is changed only by the checks below; the later equals calls
		// decide whether a request is sent or the listener is called.
		String resultCode = SDKErrorCode.SDK_ERROR_NONE;
		if (lanDevice != null) {
			deviceId = lanDevice.getDeviceId();
			// Only pin and timestamp are required; a null model or device ID still lets the
			// request be sent. The pin is used as it is, unlike the string overload, which runs it
			// through Util.encodeHexStr.
			if (lanDevice.getDevicePin() == null || lanDevice.getTimeStamp() == null) {
				// 绑定数据异常，直接返回错误
				Log.e(TAG, "绑定数据异常，绑定失败");
				resultCode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
			}
			// Sends only when the null checks passed; if either field was null, no request goes
			// out and control falls through to the listener call.
			if (resultCode.equals(SDKErrorCode.SDK_ERROR_NONE)) {
				// 发送绑定请求
				HttpHelper.send(new BindRequest(deviceId, lanDevice
						.getDevicePin(), lanDevice.getDeviceModel(), lanDevice
						.getTimeStamp()));
			}
		} else {
			// A null device gives a parameter error with deviceId still null.
			resultCode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
		}
		// Runs only on a parameter error. The listener is then called at once with BIND_DEVICE, so
		// a caller sees a failure through the same listener channel as a server reply, without any
		// request being made.
		if (!resultCode.equals(SDKErrorCode.SDK_ERROR_NONE)) {
			// 参数异常，直接返回
			Global.instance().callSdkListener(SdkListenerContant.BIND_DEVICE, result, deviceId);
		}
	}

	/**
	 * 绑定新设备
	 * 
	 * @param id
	 *            设备模组ID
	 * @param pin
	 *            设备PIN码
	 * @param model
	 *            设备模组型号
	 */
	public static void bindDevice(String id, String pin, String model) {
		// As in the other overload, a new Result goes to the listener on error and resultCode
		// stays local.
		Result result = new Result();
		String resultCode = SDKErrorCode.SDK_ERROR_NONE;
		// All three of ID, pin and model must be non-null; empty strings pass this check.
		if (id != null && pin != null && model != null) {
			// Current time in whole seconds as a decimal string, e.g. 5,000,999 ms / 1000 = 5000,
			// giving "5000". The same string both goes into encodeHexStr and is sent as the
			// request's timestamp, so the two always match.
			String timeStamp = "" + (int) (System.currentTimeMillis() / 1000);
			// The raw pin is never sent; the request carries this value, made from the timestamp
			// bytes and the pin.
			String enPin = Util.encodeHexStr(timeStamp.getBytes(), pin);
			// 发送绑定请求
			HttpHelper.send(new BindRequest(id, enPin, model, timeStamp));
		} else {
			// Any null argument lands here and skips the send.
			resultCode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
		}
		// Only the parameter error reaches the listener here, with the caller's id (which may be
		// null) as the extra argument.
		if (!resultCode.equals(SDKErrorCode.SDK_ERROR_NONE)) {
			// 参数异常，直接返回
			Global.instance().callSdkListener(SdkListenerContant.BIND_DEVICE, result, id);
		}
	}

	/**
	 * 获取设备分享码
	 * 
	 * @param did
	 *            设备ID
	 */
	public static void getDeviceShareCode(String did) {
		// Gets a share code for a device; bindShareDevice takes such a code to bind the device.
		HttpHelper.send(new ShareCodeRequest(did));
	}

	/**
	 * 根据分享码绑定设备
	 * 
	 * @param shareCode
	 *            设备分享码
	 */
	public static void bindShareDevice(String shareCode) {
		HttpHelper.send(new ShareRequest(shareCode));
	}

	/**
	 * 解绑设备
	 * 
	 * @param deviceId
	 *            设备ID
	 * @param type
	 *            解绑类型
	 * @param uid
	 *            待解绑用户
	 */
	public static void unbindDevice(String deviceId,
			RalvitraSDKConstant.UnbindType type, String uid) {
		// Overload taking an unbind type and the user to unbind; the two-string overload below
		// passes a pid instead.
		HttpHelper.send(new UnbindRequest(deviceId, type, uid));
	}

	/**
	 * 解绑设备
	 * 
	 * @param deviceId
	 *            设备ID
	 * @param pid
	 *            pid
	 */
	public static void unbindDevice(String deviceId, String pid) {
		// Two-string form, using the UnbindRequest constructor that takes a device ID and a pid.
		HttpHelper.send(new UnbindRequest(deviceId, pid));
	}

	/**
	 * 修改设备别名
	 * 
	 * @param did
	 *            设备模组ID
	 * @param newName
	 *            设备别名
	 */
	public static void modDevice(String did, String newName) {
		// Renames by device ID; the three-argument overload below names the device by pid and sid
		// instead.
		HttpHelper.send(new ModifyDeviceRequest(did, newName));
	}

	/**
	 * 修改设备别名
	 * 
	 * @param pid
	 *            pid
	 * @param sid
	 *            sid
	 * @param newName
	 *            设备别名
	 */
	public static void modDevice(String pid, String sid, String newName) {
		HttpHelper.send(new ModifyDeviceRequest(pid, sid, newName));
	}

	/**
	 * 重置设备
	 * 
	 * @param did
	 *            设备模组ID
	 * @param pin
	 *            设备PIN码
	 * @param timestamp
	 *            时间戳
	 */
	public static void resetDevice(String did, String pin, String timestamp) {
		// Unlike bindDevice, the pin and timestamp go through unchanged and unchecked; the caller
		// supplies both.
		HttpHelper.send(new ResetRequest(did, pin, timestamp));
	}

	/**
	 * 添加分组
	 * 
	 * @param groupName
	 *            分组名
	 * @param deviceIdList
	 *            设备组中的设备ID
	 * @param parentGroupId
	 *            父分组ID
	 */
	public static void addGroup(String groupName, List<String> deviceIdList, String parentGroupId) {
		// The list and parent ID go in unchecked; null or empty lists reach AddGroupRequest as
		// they are.
		HttpHelper.send(new AddGroupRequest(groupName, deviceIdList, parentGroupId));
	}

	/**
	 * 修改分组
	 * 
	 * @param id
	 *            分组ID
	 * @param newName
	 *            分组名
	 */
	public static void modGroup(int id, String newName) {
		// Overloaded on the second argument: a String renames the group, a List replaces its
		// devices, through two ModifyGroupRequest constructors.
		HttpHelper.send(new ModifyGroupRequest(id, newName));
	}

	/**
	 * 修改组内设备
	 * 
	 * @param groupId
	 *            分组ID
	 * @param deviceIdList
	 *            设备ID
	 */
	public static void modGroup(int groupId, List<String> deviceIdList) {
		// List form of modGroup; the list is passed by reference and not copied here.
		HttpHelper.send(new ModifyGroupRequest(groupId, deviceIdList));
	}

	/**
	 * 删除分组
	 * 
	 * @param id
	 *            分组ID
	 */
	public static void delGroup(int id) {
		// Group IDs are ints here, while device IDs in this class are Strings.
		HttpHelper.send(new DeleteGroupRequest(id));
	}

	/**
	 * 获取离线消息
	 */
	public static void getOfflineMsgs() {
		// No arguments; OfflineMsgsRequest is built with nothing from the caller.
		HttpHelper.send(new OfflineMsgsRequest());
	}

	/**
	 * 查询设备用户列表
	 * 
	 * @param deviceId
	 *            设备模组ID
	 */
	public static void getDeviceUsers(String deviceId) {
		HttpHelper.send(new UsersRequest(deviceId));
	}

	/**
	 * 转移设备管理员权限
	 * 
	 * @param did
	 *            设备模组ID
	 * @param userName
	 *            用户名
	 */
	public static void transferHost(String did, String userName) {
		// The new host is named by user name, not user ID.
		HttpHelper.send(new TransferRequest(did, userName));
	}

	/**
	 * 重新排序设备
	 * 
	 * @param deviceOrderMap
	 *            待排序的id和order组成的Map
	 */
	public static void sortDevice(Map<String, Integer> deviceOrderMap) {
		// Map from device ID to its new position; the map is passed to SortRequest without being
		// checked here.
		HttpHelper.send(new SortRequest(deviceOrderMap));
	}

	/**
	 * 查询设备属性
	 * 
	 * @param deviceModel
	 *            设备模组型号
	 */
	public static void getDeviceAttribute(String deviceModel) {
		HttpHelper.send(new DeviceAttributeRequest(deviceModel));
	}

	/**
	 * 获取客户端IP
	 */
	public static String getClientIp() {
		// Only request whose URL is built here: the server base from Constant plus the fixed path
		// for the client address.
		String url = Constant.HTTP_SERVER + "/v2.0/app/ip";
		// HttpBlockRequest, unlike the other request classes used here, is read back by this
		// method after sending.
		HttpBlockRequest reqClientIp = new HttpBlockRequest(url, "GET");

		// sendRequest is used instead of send; success and data are read right after it returns.
		HttpHelper.sendRequest(reqClientIp);
		// If the request failed, the data is not read and the code falls through to the log line
		// and null.
		if (reqClientIp.isSuccess()) {
			JSONObject jData = reqClientIp.getData();
			// Guards against both missing data and data without an "ip" key; either case ends in
			// the error path below.
			if (jData != null && jData.has("ip")) {
				// The only non-null return: the "ip" value from the response data.
				return jData.optString("ip");
			}
		}
		// Reached on failure, on null data or on a missing key; all three log
		// reqClientIp.getError().
		Log.e(TAG, "查询客户端IP地址错误" + reqClientIp.getError());
		// Callers must handle null; there is no exception and no retry.
		return null;
	}

	/**
	 * 获取设备历史数据
	 * 
	 * @param param
	 *            历史数据搜索参数
	 */
	public static void getDeviceHistoryData(DeviceHistoryDataParam param) {
		// The search settings travel inside the param object; nothing is taken apart or checked
		// here.
		HttpHelper.send(new DeviceHistoryDataRequest(param));
	}

	/**
	 * 获取设备辅助统计数据
	 * 
	 * @param param
	 *            辅助数据搜索参数
	 */
	public static void getDeviceAidStatisticData(
			DeviceAidStatisticDataParam param) {
		HttpHelper.send(new DeviceAidStatisticDataRequest(param));
	}

	/**
	 * 添加设备定时任务
	 * 
	 * @param param
	 *            定时任务参数
	 */
	public static void addDeviceTimerTask(DeviceTimerTaskParam param) {
		// Plain-device timer task; addIRDeviceTimerTask below uses a separate param type and
		// request for infrared devices.
		HttpHelper.send(new AddDeviceTimerTaskRequest(param));
	}

	/**
	 * 添加红外设备定时任务
	 * 
	 * @param param
	 *            定时任务参数
	 */
	public static void addIRDeviceTimerTask(IRDeviceTimerTaskParam param) {
		HttpHelper.send(new IRAddDeviceTimerTaskRequest(param));
	}

	/**
	 * 修改设备定时任务
	 * 
	 * @param taskId
	 *            定时任务的taskId
	 * @param param
	 *            定时任务的参数
	 */
	public static void modifyDeviceTimerTask(String taskId,
			DeviceTimerTaskParam param) {
		// taskId picks the existing task; param carries the new settings.
		HttpHelper.send(new ModifyDeviceTimerTaskRequest(taskId, param));
	}

	/**
	 * 修改红外设备定时任务
	 * 
	 * @param taskId
	 *            定时任务的taskId
	 * @param param
	 *            定时任务的参数
	 */
	public static void modifyIRDeviceTimerTask(String taskId,
			IRDeviceTimerTaskParam param) {
		// Infrared form of the modify call, with the IR param type and request.
		HttpHelper.send(new IRModifyDeviceTimerTaskRequest(taskId, param));
	}

	/**
	 * 获取设备定时任务列表
	 * 
	 * @param deviceId
	 *            设备id
	 */
	public static void getDeviceTimerTaskList(String deviceId) {
		HttpHelper.send(new GetDeviceTimerTaskListRequest(deviceId));
	}

	/**
	 * 保存设备私有数据
	 * 
	 * @param deviceId
	 *            设备id
	 * @param data
	 *            待保存的私有数据
	 */
	public static void saveDevicePrivateDataRequest(String deviceId,
			String data) {
		// data is an opaque String stored for the device; getDevicePrivateDataRequest below reads
		// it back with the device ID alone.
		HttpHelper.send(new SaveDevicePrivateDataRequest(deviceId, data));
	}

	/**
	 * 获取设备私有数据
	 * 
	 * @param deviceId
	 *            设备id
	 */
	public static void getDevicePrivateDataRequest(String deviceId) {
		HttpHelper.send(new GetDevicePrivateDataRequest(deviceId));
	}

	/**
	 * 获取设备定时任务数量
	 * 
	 * @param deviceId
	 *            设备id
	 */
	public static void getDeviceTimerTaskCount(String deviceId) {
		// Separate from the list call; only the device ID is sent.
		HttpHelper.send(new GetDeviceTimerTaskCountRequest(deviceId));
	}

	/**
	 * 获取红外设备定时任务列表
	 * 
	 * @param deviceId
	 *            设备id
	 */
	public static void getIRDeviceTimerTaskList(String deviceId) {
		// Infrared devices have their own list, detail, add and modify requests, and each takes
		// the same key as its plain-device twin.
		HttpHelper.send(new IRGetDeviceTimerTaskListRequest(deviceId));
	}

	/**
	 * 获取定时任务详情
	 * 
	 * @param taskId
	 *            定时任务的taskId
	 */
	public static void getDeviceTimerTaskDetail(String taskId) {
		HttpHelper.send(new GetDeviceTimerTaskDetailRequest(taskId));
	}

	/**
	 * 获取红外设备定时任务详情
	 * 
	 * @param taskId
	 *            定时任务的taskId
	 */
	public static void getIRDeviceTimerTaskDetail(String taskId) {
		HttpHelper.send(new IRGetDeviceTimerTaskDetailRequest(taskId));
	}

	/**
	 * 删除某个定时任务
	 * 
	 * @param taskId
	 *            定时任务的taskId
	 */
	public static void removeDeviceTimerTask(String taskId) {
		// Removes one task by its taskId; removeDeviceAllTimerTask below removes all of a device's
		// tasks with the device ID instead.
		HttpHelper.send(new RemoveDeviceTimerTaskRequest(taskId));
	}

	/**
	 * 删除设备的所有定时任务
	 * 
	 * @param deviceId
	 *            设备id
	 */
	public static void removeDeviceAllTimerTask(String deviceId) {
		HttpHelper.send(new RemoveDeviceAllTimerTaskRequest(deviceId));
	}

	/**
	 * Despite its name, it builds IRGetDeviceIdRequest from the infrared device type and the
	 * multiLan flag.
	 */
	public static void getIRDeviceBrandList(
			RalvitraSDKConstant.IRDeviceType irDeviceType, boolean multiLan) {
		HttpHelper.send(new IRGetDeviceIdRequest(irDeviceType, multiLan));
	}

	/**
	 * Passes the match string and the multiLan flag to IRGetMatchedList without checking or
	 * parsing them.
	 */
	public static void getFirstLibMatchedList(String matchedParam, boolean multiLan) {
		HttpHelper.send(new IRGetMatchedList(matchedParam, multiLan));
	}

}
