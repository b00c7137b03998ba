/*
 * Provides a single process-wide entry point that apps call to start the device connection
 * service, sign users in and out, and manage, configure, control and schedule connected devices,
 * including infrared ones. Nearly every method only checks or reshapes its arguments and then
 * hands off to RequestManager for server requests, to MessageManager for messages sent to devices,
 * or to ConnectionManager for the live connection and LAN search. Results come back later through
 * the registered RalvitraSDKListener callbacks, which Global invokes, rather than through return
 * values. startSDK must run first, because it gives Global the context and the listener list and
 * starts the connection thread; stopSDK undoes only the connection part, so a later startSDK
 * initialises everything again.
 */
package com.ralvitra.sdk.connect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ralvitra.sdk.domain.Category;
import com.ralvitra.sdk.domain.DeviceAidStatisticDataParam;
import com.ralvitra.sdk.domain.DeviceTimerTaskParam;
import com.ralvitra.sdk.domain.IRDeviceTimerTaskParam;
import com.ralvitra.sdk.domain.IRMatchCodeInfo;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.ResetPasswordParam;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SearchedLanDevice;
import com.ralvitra.sdk.domain.SentValcodeInfo;
import com.ralvitra.sdk.domain.User;
import com.ralvitra.sdk.message.channel.SubscribeDeviceMessage;
import com.ralvitra.sdk.message.channel.UnsubscribeDeviceMessage;
import com.ralvitra.sdk.message.device.PostMessage;
import com.ralvitra.sdk.message.device.QueryDeviceMessage;
import com.ralvitra.sdk.message.device.RequestDeviceUpgradeMessage;
import com.ralvitra.sdk.request.IRDevice.IRGetDeviceIdRequest;
import com.ralvitra.sdk.service.ConnectionManager;
import com.ralvitra.sdk.service.DeviceManager;
import com.ralvitra.sdk.service.MessageManager;
import com.ralvitra.sdk.service.RequestManager;
import com.ralvitra.sdk.util.AddDeviceUtil;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.FileUtil;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.HttpHelper;
import com.ralvitra.sdk.util.Log;
import com.ralvitra.sdk.util.ProductCatalog;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.ralvitra.sdk.util.SdkListenerContant;
import com.ralvitra.sdk.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RalvitraSDK {

	/**
	 * Log tag used when sendIRMatchCode rejects null arguments.
	 */
	private final static String TAG = RalvitraSDK.class.getSimpleName();
	
	/**
	 * Volatile so that the double-checked locking in getInstance never lets another thread see a
	 * half-built instance.
	 */
	private static volatile RalvitraSDK mInstance = null;  
	/**
	 * Guards startSDK so that repeated calls do not restart the connection or reinitialise the
	 * managers; stopSDK clears it.
	 */
	private boolean isSDKStarted = false;
	
	/**
	 * Listeners that receive every asynchronous result; startSDK hands this list to Global, which
	 * performs the callbacks.
	 */
	private List<RalvitraSDKListener> mSdkListenerList;
	/**
	 * Holds the most recent WiFi-configuration helper so that setDeviceWiFiCancle can stop it;
	 * each new setDeviceWiFi or addDevice call replaces it.
	 */
	private AddDeviceUtil mAddDeviceUtil = null;
	
	/**
	 * Static so that the same context is seen from anywhere the singleton is used; both startSDK
	 * and setContext overwrite it.
	 */
	private static Context mContext;

	private RalvitraSDK() {
		mSdkListenerList = new ArrayList<RalvitraSDKListener>();
	}
	
	/**
	 * Checks once without the lock for speed, then again inside the lock, so only the first caller
	 * ever builds the instance.
	 */
	public static RalvitraSDK getInstance() {
		if (mInstance == null) {
			synchronized (RalvitraSDK.class) {
				if (mInstance == null) {
					mInstance = new RalvitraSDK();
				}
			}
		}
		return mInstance;
	}
	
	/**
	 * @name 启动MachtalkSDK
	 * 
	 * @param
	 * context	
	 * 
	 * productCatalogId  = null 不下载最新的设备指导信息,
	 * productCatalogId  = sdk id,下载最新的设备指导信息
	 * 
	 * loginType = Constant.LOGIN_TYPE_RETRY_RECONNECT 登陆失败时，自动重连
	 * loginType = Constant.LOGIN_TYPE_RETRY_LOGIN 登陆失败时，自动重登陆
	 * loginType = Constant.LOGIN_TYPE_RETRY_NONE 登陆失败时， 不重试连接
	 * 
	 * @return	
	 * Boolean 是否成功
	 */
	public boolean startSDK(Context context, String productCatalogId, int loginType)
	{
		// Reports true even when the SDK was already started; false is returned only for a null
		// context.
		boolean bRet = true;
		// The context and the login retry mode are stored before the null check, so a null context
		// still overwrites the previous one.
		RalvitraSDK.mContext = context;
		Global.loginType = loginType;
		
		if (mContext == null) {
			bRet = false;
		}else if(mInstance.isSDKStarted == false){
			Global.instance().setContext(mContext);
			Global.instance().setSdkListenerList(mSdkListenerList);
			// A dead connection thread is reset and started fresh; a live one, for example after
			// stopSDK, is only told to resume its loop.
			if(ConnectionManager.instance().isAlive() == false){
				ConnectionManager.reset();
				ConnectionManager.instance().start();
			}else{
				ConnectionManager.instance().startThread();
			}
			
			DeviceManager.getInstance().initDevice();
			
			// 创建app文件下载目录
			FileUtil.initSdcard();
			
			Errors.instance().initErrors("10");
			
			// A null catalog id skips the download, leaving whatever ProductCatalog already holds.
			if(null != productCatalogId){
				ProductCatalog.instance().initCatalog(productCatalogId);
			}
			mInstance.isSDKStarted = true;
		}
		
		return bRet;
	}
	
	/**
	 * @name 设置SDK接口Callback
	 * 
	 * @param
	 * RalvitraSDKListener listener	监听者
	 * 
	 * @return	
	 * void
	 */
	public void setSdkListener(RalvitraSDKListener listener)
	{
		// Null listeners and listeners already in the list are ignored, so each listener is called
		// at most once per event.
		if(listener != null && !mSdkListenerList.contains(listener)){
			mSdkListenerList.add(listener);
		}
	}
	
	/**
	 * @name 移除SDK接口Callback
	 * 
	 * @param
	 * RalvitraSDKListener listener	监听者
	 * 
	 * @return	
	 * void
	 */
	public void removeSdkListener(RalvitraSDKListener listener)
	{
		// Removing a listener that was never added leaves the list unchanged.
		if(listener != null){
			mSdkListenerList.remove(listener);
		}
	}
	
	/**
	 * @name 设置是否需要重连
	 * 
	 * @param
	 * bReconnect 是否需要重连	
	 * @param
	 * reconnectTimer 重连时间间隔（单位：秒）
	 * 
	 * @return	
	 * void
	 */
	public void setReconnect(boolean bReconnect, int reconnectTimer)
	{
		ConnectionManager.instance().setReconnect(bReconnect, reconnectTimer);
	}
	
	/**
	 * @name 停止MachtalkSDK
	 * 
	 * @param
	 * none 
	 * 
	 * @return	
	 * void
	 */
	public void stopSDK()
	{
		// Closes the connection before stopping its thread; Global, the context and the listeners
		// are left in place for the next startSDK.
		ConnectionManager.instance().close();
		ConnectionManager.instance().stopThread();
		mInstance.isSDKStarted = false;
	}

	/**
	 * @name 重置上下文
	 * 
	 * @param
	 * context 上下文 
	 * 
	 * @return	
	 * void
	 */
	public void setContext(Context context)
	{
		// Swaps the context without restarting anything; later work that reads the context from
		// Global gets the new one.
		mContext = context;
		Global.instance().setContext(mContext);
	}

	/**
	 * @name 登陆
	 * 
	 * @param
	 * user 用户名
	 * pwd 密码  
	 * platformId  1:官方账号，2：微信，3：微博， 4：QQ
	 * 
	 * @return	
	 * void
	 */
	public void userLogin(String user, String pwd, Integer platformId)
	{
		// The plain password is run through Util.md5 before being sent, so callers must pass the
		// raw password and never a value that is already hashed.
		ConnectionManager.instance().login(user, Util.md5(pwd, 32), platformId);
	}

	/**
	 * @name 注册
	 * 
	 * @param
	 * user user data 
	 * valCode 验证码 
	 * registerType 邮箱或手机号注册
	 *enum RegisterType {
	 *		EMAIL,	// 邮箱
	 *		TELEPHONE // 短信
	 * }
	 * 
	 * @return	
	 * void
	 */	
	public void userRegister(User user, String valCode, RalvitraSDKConstant.RegisterType registerType)
	{
		RequestManager.regUser(user, valCode, registerType);
	}
	
	/**
	 * @name 退出登陆
	 * 
	 * @param
	 * none
	 * 
	 * @return	
	 * void
	 */
	public void userLogout()
	{
		// Asks the server to log out, closes the connection and then clears the stored user; the
		// listener is told of success right away, whatever the server request later returns.
		RequestManager.logout();
		ConnectionManager.instance().close();
		
		// 清空本地数据
		Global.instance().clearUser();
		
		Result retResult = new Result();
		retResult.setSuccess(Result.SUCCESS);
		retResult.setErrorCode(SDKErrorCode.SDK_ERROR_NONE);
		Global.instance().callSdkListener(SdkListenerContant.USER_LOGINOUT, retResult);
	}
	
	/**
	 * @name 检测用户是否已经被注册
	 * 
	 * @param
	 * platformId 用户类型，1:官方账号，2：微信，3：微博， 4：QQ
	 * userName 用户名
	 * checkType 检查类型（普通用户，第三方用户）, 为null时按TELEPHONE检查
	 * 
	 * TELEPHONE("telephone"),  //电话注册
	 * EMAIL("email"),//邮箱注册
	 * USERNAME("userName"),
	 * THIRD_PARTY("oAuth");
	 * 
	 * @return	
	 * void
	 */
	public void checkUserIsRegistered(Integer platformId, String userName, RalvitraSDKConstant.UserIsRegisteredType checkType)
	{
		// Defaults to the TELEPHONE check, so a null checkType means the user name is treated as a
		// phone number.
		String checkTypeStr = RalvitraSDKConstant.UserIsRegisteredType.TELEPHONE.toString();
		if(checkType != null){
			checkTypeStr = checkType.toString();
		}
			
		RequestManager.isUserExist(platformId, userName, checkTypeStr);
	}
	
	/**
	 * @name 发送不同类型的验证码
	 * 
	 * @param
	 * platformId 用户类型，1:官方账号，2：微信，3：微博， 4：QQ
	 * valcodeReceiver 验证码发送的地址（手机，邮箱）
	 * valcodeReceiveType 验证码发送的方式(手机，邮箱)
	 * 
	 * sms("sms"),//短信 
	 * esm("esm");//邮箱
	 *  
	 * @param
	 * valcodeType 发送验证码的类型(普通用户，第三方用户)
	 * 
	 * normal("normal"),//注册
	 * thirdparty("thirdparty");//第三方登陆
	 *  
	 * @return	
	 * void
	 */
	public void sendValcode(Integer platformId, String valcodeReceiver, RalvitraSDKConstant.ValcodeReceiveType valcodeReceiveType, RalvitraSDKConstant.ValcodeType valcodeType)
	{
		// Packs the four arguments into one SentValcodeInfo, because RequestManager.sendValCode
		// takes a single object.
		SentValcodeInfo valcodeInfo = new SentValcodeInfo();
		valcodeInfo.setPlatformId(platformId);
		valcodeInfo.setReceiver(valcodeReceiver);
		valcodeInfo.setValcodeReceiveType(valcodeReceiveType);
		valcodeInfo.setValcodeType(valcodeType);
		
		RequestManager.sendValCode(valcodeInfo);
	}
	
	/**
	 * @name 获取设备列表
	 * 
	 * @param
	 * none
	 *  
	 * @return	
	 * void
	 */
	public void queryDeviceList()
	{
		// The device list arrives later through a listener callback; this method returns nothing.
		RequestManager.queryDeviceList();
	}
	
	/**
	 * @name 查询设备状态
	 * 
	 * @param
	 * deviceId 设备Id
	 *  
	 * @return	
	 * void
	 */
	public void queryDeviceStatus(String deviceId)
	{
		// 查询设备当前状态
		MessageManager.instance().sendMsg(new QueryDeviceMessage(deviceId));
	}
	
	/**
	 * @name 查询设备状态
	 * 
	 * @param
	 * deviceId 设备Id
	 * pid 设备模块类型(PID)
	 *  
	 * @return	
	 * void
	 */
	public void queryDeviceStatus(String deviceId, String pid)
	{
		// 查询设备当前状态
		MessageManager.instance().sendMsg(new QueryDeviceMessage(deviceId, pid));
	}
	
	/**
	 * @name 获取设备属性
	 * 
	 * @param
	 * deviceModel 设备Model名称
	 *  
	 * @return	
	 * void
	 */
	public void getDeviceAttribute(String deviceModel)
	{
		RequestManager.getDeviceAttribute(deviceModel);
	}
	
	/**
	 * @name 控制设备
	 * 
	 * @param
	 * deviceId 设备Id
	 * aids aid属性列表
	 * values aid对应的属性值列表 
	 *  
	 * @return	
	 * void
	 */
	public void operateDevice(String deviceId, String[] aids, String[] values)
	{
		// aids and values are paired by position, so their lengths must be equal; for example two
		// aids with one value is rejected. Errors are reported through RECEIVE_DEVICE_MESSAGE, the
		// same event that carries device replies.
		if(deviceId == null || aids == null || values == null || (aids.length != values.length)){	
			Result retResult = new Result();	
			ReceivedDeviceMessage receivedResult = new ReceivedDeviceMessage();
			receivedResult.setDeviceId(deviceId);
			retResult.setErrorCode(SDKErrorCode.SDK_ERROR_PARAM_ERROR);
			Global.instance().callSdkListener(SdkListenerContant.RECEIVE_DEVICE_MESSAGE, retResult, receivedResult);			
		}else{
			// Each aids[i] is set to values[i] in one message, so all the attributes change in a
			// single send.
			PostMessage msg = new PostMessage(deviceId);
			msg.setAidAndValue(aids, values);
			MessageManager.instance().sendMsg(msg);
		}
	}
	
	/**
	 * @name 控制设备
	 * 
	 * @param
	 * deviceId 设备Id
	 * pid 设备模块类型(PID)
	 * aids aid属性列表
	 * values aid对应的属性值列表 
	 *  
	 * @return	
	 * void
	 */
	public void operateDevice(String deviceId, String pid, String[] aids, String[] values)
	{
		// Same checks as the form without pid, with a null pid also rejected.
		if(deviceId == null || pid == null || aids == null || values == null || (aids.length != values.length)){	
			Result retResult = new Result();	
			ReceivedDeviceMessage receivedResult = new ReceivedDeviceMessage();
			receivedResult.setDeviceId(deviceId);
			retResult.setErrorCode(SDKErrorCode.SDK_ERROR_PARAM_ERROR);
			Global.instance().callSdkListener(SdkListenerContant.RECEIVE_DEVICE_MESSAGE, retResult, receivedResult);			
		}else{
			PostMessage msg = new PostMessage(deviceId, pid);
			msg.setAidAndValue(aids, values);
			MessageManager.instance().sendMsg(msg);
		}
	}
	
	/**
	 * @name 获取用户信息
	 * 
	 * @param
	 * none
	 *  
	 * @return	
	 * void
	 */
	public void getUserInfo()
	{
		RequestManager.getUserInfo();
	}
	
	/**
	 * @name 修改用户信息
	 * 
	 * @param
	 * user 用户信息
	 *  
	 * @return	
	 * void
	 */
	public void editUserInfo(User user)
	{
		RequestManager.modUser(user);
	}
	
	/**
	 * @name 修改密码
	 * 
	 * @param
	 * oldPwd 老密码
	 * newPwd 新密码
	 *  
	 * @return	
	 * void
	 */
	public void modifyUserPassword(String oldPwd, String newPwd)
	{
		// Both the old and the new password are hashed the same way as at login before the request
		// is sent.
		RequestManager.modPwd(Util.md5(oldPwd, 32), Util.md5(newPwd, 32));
		
	}
	
	/**
	 * @name 修改手机号
	 * 
	 * @param
	 * valCode 验证码
	 * newTelephone 新手机号
	 *  
	 * @return	
	 * void
	 */
	public void changeUserTelephone(String valCode, String newTelephone)
	{
		// The verification code must already have been sent to the new number, for example through
		// sendValcode.
		RequestManager.modPhone(valCode, newTelephone);
	}
	
	/**
	 * @name 修改邮箱
	 * 
	 * @param
	 * valCode 验证码
	 * newEmail 新邮箱
	 *  
	 * @return	
	 * void
	 */
	public void changeUserEmail(String valCode, String newEmail)
	{
		// The verification code must already have been sent to the new email address, for example
		// through sendValcode.
		RequestManager.modEmail(valCode, newEmail);
	}
	
	/**
	 * @name 重置密码
	 * 
	 * @param
	 * param 重置用参数
	 *  
	 * @return	
	 * void
	 */
	public void resetUserPassword(ResetPasswordParam param)
	{
		RequestManager.findPwd(param);
	}
	
	/**
	 * @name 设置YeeLink
	 * 
	 * @param
	 * wifiSSID SSID
	 * password 密码
	 * appserverHost 扫描码
	 *  
	 * @return	
	 * void
	 */
	public void setDeviceWiFi(String wifiSSID, String password, String appserverHost)
	{
		// Marks WiFi setup as running and chooses configuration type 1, which separates this
		// re-configuration of a device from addDevice, which uses type 0.
		Global.instance().setSettingWiFi(true);
		Global.sConfigType = 1;
		// A new helper is built on every call and the previous one is not cancelled here; mContext
		// must already be set by startSDK or setContext.
		mAddDeviceUtil = new AddDeviceUtil(mContext, wifiSSID, password, appserverHost);
		mAddDeviceUtil.smartStart();
	}
	
	/**
	 * @name 取消配置YeeLink
	 * 
	 * @param
	 * 无
	 *  
	 * @return	
	 * void
	 */
	public void setDeviceWiFiCancle()
	{
		// Does nothing when no configuration was ever started; otherwise it stops the helper and
		// clears both the WiFi-setup and adding-device flags.
		if(mAddDeviceUtil != null){
			mAddDeviceUtil.cancle();
			Global.instance().setSettingWiFi(false);
			Global.instance().setAddingDevice(false);
		}
	}
	
	/**
	 * @name 添加YeeLink设备
	 * 
	 * @param
	 * wifiSSID SSID
	 * password 密码
	 * appserverHost 扫描码
	 *  
	 * @return	
	 * void
	 */
	public void addDevice(String wifiSSID, String password, String appserverHost)
	{
		// Unlike setDeviceWiFi, this also raises the adding-device flag and uses configuration
		// type 0, so the flow goes on to add the device after its WiFi is set.
		Global.instance().setAddingDevice(true);
		Global.instance().setSettingWiFi(true);
		Global.sConfigType = 0;
		mAddDeviceUtil = new AddDeviceUtil(mContext, wifiSSID, password, appserverHost);
		mAddDeviceUtil.smartStart();	
	}
	
	/**
	 * @name 绑定设备
	 * 
	 * @param
	 * deviceId 设备ID
	 * dPin pin
	 * deviceModel 设备Model
	 *  
	 * @return	
	 * void
	 */
	public void bindDevice(String deviceId, String dPin ,String deviceModel)
	{
		// Binds by explicit id, pin and model, for example values read from a scanned code.
		RequestManager.bindDevice(deviceId, dPin, deviceModel);
	}
	
	/**
	 * @name 绑定设备
	 * 
	 * @param
	 * lanDevice 搜索到的局域网设备
	 *  
	 * @return	
	 * void
	 */
	public void bindDevice(SearchedLanDevice lanDevice)
	{
		// Binds a device found by the LAN search started with startSearchLanDevices.
		RequestManager.bindDevice(lanDevice);
	}
	
	/**
	 * @name 解绑设备
	 * 
	 * @param
	 * deviceId 设备ID
	 * unbindType 解绑定类型（yee, qq）
	 * uid 用户id
	 *  
	 * @return	
	 * void
	 */
	public void unbindDevice(String deviceId, RalvitraSDKConstant.UnbindType unbindType, String uid)
	{	
		// unbindType picks which kind of binding to remove, and uid names the user whose binding
		// is removed.
		RequestManager.unbindDevice(deviceId, unbindType, uid);
	}
	
	/**
	 * @name 解绑设备
	 * 
	 * @param
	 * deviceId 设备ID
	 * pid 设备模块类型(PID)
	 *  
	 * @return	
	 * void
	 */
	public void unbindDevice(String deviceId, String pid)
	{	
		// This form addresses the device by id and module type instead of by binding type and
		// user.
		RequestManager.unbindDevice(deviceId, pid);
	}
	
	/**
	 * @name 搜索局域网设备
	 * 
	 * @param		
	 * period 搜索周期间隔
	 * autoconnect 搜索后是否自动连接设备
	 * 
	 * @return	
	 * void
	 */
	public void startSearchLanDevices(int period, boolean autoConnect) 
	{
		// Turns on periodic broadcasts, sets their interval and records in Global whether devices
		// that are found should be connected automatically.
		ConnectionManager.instance().sendBroadCast(true);
		ConnectionManager.instance().setBroadInterval(period);
		Global.instance().setAutoConnectLanDevice(autoConnect);
	}
	
	/**
	 * @name 停止搜索局域网设备
	 * 
	 * @param		
	 * none
	 * 
	 * @return	
	 * void
	 */
	public void stopSearchLanDevices() 
	{
		// Only stops the broadcasts; the interval and the auto-connect flag stay as they were for
		// the next search.
		ConnectionManager.instance().sendBroadCast(false);
	}
	
	/**
	 * @name 连接局域网设备
	 * 
	 * @param		
	 * deviceId 设备Id 
	 * deviceIp 设备Ip
	 * isOldProtocol 是否是旧协议连接
	 * 
	 * @return	
	 * void
	 */
	public void connectLanDevice(String deviceId, String deviceIp, boolean isOldProtocol) 
	{
		// Only devices already known to DeviceManager can be connected; an unknown id is reported
		// through CONNECT_LAN_DEVICE with SDK_ERROR_DEVICE_NOT_BOUND and no connection is tried.
		if(DeviceManager.getInstance().getDevice(deviceId) == null){
			Result retResult = new Result();
			retResult.setErrorCode(SDKErrorCode.SDK_ERROR_DEVICE_NOT_BOUND); 
			Global.instance().callSdkListener(SdkListenerContant.CONNECT_LAN_DEVICE, retResult, deviceId);
		}else{
			// The port is always Constant.CONNECT_LAN_DEVICE_PORT; only the IP comes from the
			// caller.
			ConnectionManager.instance().connect(deviceId, deviceIp, Constant.CONNECT_LAN_DEVICE_PORT, isOldProtocol);
		}	
		
	}
	
	/**
	 * @name 获取产品目录信息（model-dp点之间的映射关系）
	 * 
	 * @param		
	 * none
	 * 
	 * @return	
	 * Category 产品目录信息
	 */
	public Category getProductCatalogInfo() 
	{
		// Returns whatever ProductCatalog holds now, which is empty or stale until a download
		// started by startSDK or downloadProductCatalogInfo has finished.
		return ProductCatalog.instance().getCategorys();
	}
	
	/**
	 * @name 下载产品目录信息（model-dp点之间的映射关系）
	 * 
	 * @param		
	 * productCatalogId 产品目录Id
	 * 
	 * @return	
	 * void
	 */
	public void downloadProductCatalogInfo(String productCatalogId) 
	{
		// Starts a new catalog download; read the result later through getProductCatalogInfo.
		ProductCatalog.instance().initCatalog(productCatalogId);
	}
	
	/**
	 * @name 获取离线消息
	 * 
	 * @param
	 * none
	 * 
	 * @return	
	 * void
	 */
	public void queryOffLineMessages() 
	{
		RequestManager.getOfflineMsgs();
	}
	
	/**
	 * @name 获取设备分享用户信息
	 * 
	 * @param
	 * deviceId 设备Id
	 * 
	 * @return	
	 * void
	 */
	public void queryDeviceUsersInfo(String deviceId) 
	{
		RequestManager.getDeviceUsers(deviceId);
	}
	
	/**
	 * @name 将设备分享给其他人
	 * 
	 * @param
	 * deviceId 设备ID
	 * uid 分享者uid,假设UserA分享设备给UserB，那么uid是UserB的uid
	 * 
	 * @return	
	 * void
	 */
	public void deviceHostTransfer(String deviceId, String uid)
	{
		// uid is the receiving user, not the current owner.
		RequestManager.transferHost(deviceId, uid);
	}
	
	/**
	 * @name 添加分组
	 * 
	 * @param
	 * groupName 分组名
	 * devices deviceids
	 * rootGroupId 根分组Id
	 * 
	 * @return	
	 * void
	 */
	public void addDeviceGroup(String groupName, List<String> devices, String rootGroupId)
	{
		RequestManager.addGroup(groupName, devices, rootGroupId);
	}
	
	/**
	 * @name 保存分组
	 * 
	 * @param
	 * groupId 分组Id
	 * deviceIds device ids
	 * 
	 * @return	
	 * void
	 */
	public void saveDeviceGroup(int groupId, List<String> deviceIds)
	{
		// deviceIds gives the group's new membership.
		RequestManager.modGroup(groupId, deviceIds);
	}
	
	/**
	 * @name 修改分组名
	 * 
	 * @param
	 * groupId 分组Id
	 * groupName 分组名
	 * 
	 * @return	
	 * void
	 */
	public void modifyDeviceGroupName(int groupId, String groupName)
	{
		// Shares the modGroup name with saveDeviceGroup; the String argument picks the overload
		// that renames.
		RequestManager.modGroup(groupId, groupName);
	}
	
	/**
	 * @name 删除分组
	 * 
	 * @param
	 * groupId 分组Id
	 * 
	 * @return	
	 * void
	 */
	public void deleteDeviceGroup(int groupId)
	{
		RequestManager.delGroup(groupId);
	}
	
	/**
	 * @name 查询所有设备Module版本
	 * 
	 * @param
	 * none
	 * 
	 * @return	
	 * void
	 */
	public void queryAllDevicesModuleVersionInfo()
	{
		RequestManager.getDevicesVersion();
	}
	
	
	/**
	 * @name 查询设备Module版本
	 * 
	 * @param
	 * deviceId 设备Id
	 * 
	 * @return	
	 * void
	 */
	public void queryDeviceModuleVersionInfo(String deviceId)
	{
		RequestManager.getDeviceVersion(deviceId);
	}
	
	/**
	 * @name 请求设备Module升级
	 * 
	 * @param
	 * moduleVersionInfo 设备Module信息
	 * 
	 * @return	
	 * void
	 */
	public void requestDeviceModuleUpgrade(ModuleVersionInfo moduleVersionInfo)
	{
		// Starts as no error and is replaced by the first failed check, so only one error is ever
		// reported.
		String errorCode = SDKErrorCode.SDK_ERROR_NONE;
		Result retResult = new Result();
		
		// The checks run in order: a missing object or device id is a parameter error, while a
		// missing new version means there is nothing to upgrade to.
		if(null == moduleVersionInfo){
			errorCode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;				
		}else if(null == moduleVersionInfo.getDeviceId()){
			errorCode = SDKErrorCode.SDK_ERROR_PARAM_ERROR;
		}else if(null == moduleVersionInfo.getNewVersion()){
			errorCode = SDKErrorCode.SDK_ERROR_DEVICE_NO_NEW_VERSION;
		}else{
			// The upgrade is requested as a device message carrying the device id and the module
			// type.
			RequestDeviceUpgradeMessage updateMsg = new RequestDeviceUpgradeMessage(moduleVersionInfo.getDeviceId(), moduleVersionInfo.getType());
			MessageManager.instance().sendMsg(updateMsg);
			retResult.setSuccess(Result.SUCCESS);
		}
		
		retResult.setErrorCode(errorCode);
		// The listener is always called, on failure and on success alike; on success this only
		// means the request was queued, not that the upgrade finished.
		Global.instance().callSdkListener(SdkListenerContant.REQUEST_DEVICE_MODULE_UPGRADE, retResult, moduleVersionInfo);
	}
	
	/**
	 * @name 凭分享码绑定设备
	 * 
	 * @param
	 * shareCode 分享码
	 * 
	 * @return	
	 * void
	 */
	public void bindDeviceByShareCode(String shareCode)
	{
		RequestManager.bindShareDevice(shareCode);
	}
	
	/**
	 * @name 修改设备名
	 * 
	 * @param
	 * deviceId 设备Id
	 * newName 新的设备名
	 * 
	 * @return	
	 * void
	 */
	public void modifyDeviceName(String deviceId, String newName)
	{
		// Identifies the device by its id; the three-argument form uses module type and serial
		// instead.
		RequestManager.modDevice(deviceId, newName);
	}
	
	/**
	 * @name 修改设备名
	 * 
	 * @param
	 * pid 设备模块类型(PID)
	 * sid 设备SN
	 * newName 新的设备名
	 * 
	 * @return	
	 * void
	 */
	public void modifyDeviceName(String pid, String sid,String newName)
	{
		RequestManager.modDevice(pid, sid, newName);
	}
	
	/**
	 * @name 获取APP最新版本信息
	 * 
	 * @param
	 * appCatalogId APPId
	 * 
	 * @return	
	 * void
	 */
	public void getAppLatestVersionInfo(String appCatalogId)
	{
		RequestManager.getAppVersionInfo(appCatalogId);
	}
	
	/**
	 * @name 获取设备指导信息
	 * 
	 * @param
	 * deviceModel 设备Model
	 * 
	 * @return	
	 * void
	 */
	public void getDeviceGuideInfo(String deviceModel)
	{
		// The device model is passed on together with a fixed second argument of 1.
		RequestManager.getDeviceGuideInfo(deviceModel, 1);
	}
	
	/**
	 * @name 获取设备指导图片
	 * 
	 * @param
	 * pictureUrl 设备图片地址
	 * 
	 * @return	
	 * void
	 */
	public void getDeviceGuidePicture(String pictureUrl)
	{
		RequestManager.getDeviceGuidePic(pictureUrl);
	}
	
	/**
	 * @name 获取设备分享码
	 * 
	 * @param
	 * deviceId 设备Id
	 * 
	 * @return	
	 * void
	 */
	public void getDeviceShareCode(String deviceId)
	{
		RequestManager.getDeviceShareCode(deviceId);
	}
	
	
	/**
	 * @name 提交APP反馈
	 * 
	 * @param
	 * appId 应用Id
	 * feedbackContent 反馈内容
	 * userContact 用户联系方式
	 * 
	 * @return	
	 * void
	 */
	public void commitFeedbackAboutApp(String appId, String feedbackContent, String userContact)
	{
		RequestManager.appFeedback(appId, feedbackContent, userContact);
	}
	
	/**
	 * @name 提交设备反馈
	 * 
	 * @param
	 * deviceModel 设备Model
	 * appId 应用Id
	 * feedbackContent 反馈内容
	 * userContact 联系方式
	 * 
	 * @return	
	 * void
	 */
	public void commitFeedbackAboutDevice(String deviceModel, String appId, String feedbackContent, String userContact)
	{
		// RequestManager.deviceFeedback takes appId before deviceModel, the reverse of this
		// method's parameters; keep that order when changing either side.
		RequestManager.deviceFeedback(appId, deviceModel, feedbackContent, userContact);
	}
	
	/**
	 * @name 获取应用程序启动页面信息
	 * 
	 * @param
	 * 
	 * appId 应用Id
	 * 
	 * @return	
	 * void
	 */
	public void getAppStartPage(String appId)
	{
		RequestManager.getStartPage(appId);
	}
	
	/**
	 * @name 获取官方信息
	 * 
	 * @param
	 * messageId 消息Id
	 * 
	 * @return	
	 * void
	 */
	public void getOfficialMessageDetail(String messageId)
	{
		RequestManager.getMsgDetail(messageId);
	}
	
	/**
	 * @name 是否订阅官方消息
	 * 
	 * @param
	 * 
	 * isSubscribe 是否订阅
	 * 
	 * @return	
	 * void
	 */
	public void officialMessageSubscribe(Boolean isSubscribe)
	{
		RequestManager.subscribeMsgs(isSubscribe);
	}
	
	/**
	 * @name 在APP端对设备进行重新排序
	 * 
	 * @param
	 * 
	 * deviceOrder 设备Id-设备序号的映射关系列表
	 * 
	 * @return	
	 * void
	 */
	public void reorderDevice(Map<String, Integer> deviceOrder)
	{
		// Each device id maps to its new position in the list shown by the app.
		RequestManager.sortDevice(deviceOrder);
	}
	/**
	 * @name 设置REST API服务器信息
	 * 
	 * @param
	 * loginServerInfo 鉴权服务器地址
	 * 
	 * apiServerInfo  REST API服务器地址
	 * 
	 * @return void
	 * 
	 */
	public void setServerAddress(String loginServerInfo, String apiServerInfo)
	{
		// The v2.0 API base is built from the new server value at this moment, so both change
		// together; for example "h:9000" gives "h:9000/v2.0".
		if(apiServerInfo!=null){
			Constant.HTTP_SERVER = apiServerInfo;
			Constant.SERVER_API_V2_0 = Constant.HTTP_SERVER + "/v2.0";
		}
		
		if(loginServerInfo!=null){
			// Splits at the first colon, so "h:9000" sets address "h" and port 9000, while a value
			// with no colon replaces only the address and keeps the old port.
			int index = loginServerInfo.indexOf(":");
			if(index==-1){
				Constant.LOGIN_SERVER_ADDR = loginServerInfo;
			}else{
				String loginServerAddress = loginServerInfo.substring(0, index);
				String loginServerPort = loginServerInfo.substring(index+1, loginServerInfo.length());
				if(loginServerAddress != null){
					Constant.LOGIN_SERVER_ADDR = loginServerAddress;
				}
				if(loginServerPort!=null){
					// 端口解析失败时保留原端口
					int port = Constant.LOGIN_SERVER_PORT;
					try {
						port = Integer.valueOf(loginServerPort);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}finally{
						Constant.LOGIN_SERVER_PORT = port;
					}
				}
			}
		}
	}
	
	/**
	 * @name 打开LOG记录
	 * 
	 * @param
	 * level LOG信息输出的等级
	 * saveToFile 打开Log存文件
	 * 
	 * @return void
	 * 
	 */
	public void setLog(RalvitraSDKConstant.LOG_LEVEL level, boolean saveToFile)
	{
		// Both settings are static in Log, so they apply to all SDK logging from now on.
		Log.setLogLevel(level);
		Log.setLog2File(saveToFile);
	}

	
	/**
	 * @name 设置Log文件路径
	 * 
	 * @param
	 * 
	 * file Log文件路径
	 *  
	 * @return void
	 * 
	 */
	public void setLogFile(String file)
	{
		// Sets where the log is written when saving to file is turned on through setLog.
		Log.setLogFile(file);
	}
	
	/**
	 * @name 上传用户头像
	 * 
	 * @param
	 * 
	 * fileName 文件名
	 * 
	 * avatar 图片
	 * 
	 * @return void
	 * 
	 */
	public void uploadUserAvatar(String fileName, Bitmap avatar)
	{
		RequestManager.modAvatar(fileName, avatar);
	}
	
	/**
	 * @name 上传用户头像
	 * 
	 * @param
	 * 
	 * file 文件
	 * 
	 * @return void
	 * 
	 */
	public void uploadUserAvatar(File file)
	{
		// A null file sends a null name and a null image to modAvatar.
		String fileName = null;
		Bitmap avatar = null;
		
		if (file != null){
			fileName = file.getName();
			// BitmapFactory.decodeFile returns null when the file cannot be decoded, so avatar can
			// be null even when a file is given.
			avatar = BitmapFactory.decodeFile(file.getPath());
		}
		
		RequestManager.modAvatar(fileName, avatar);
	}
	
	/**
	 * @name 恢复出厂设置
	 * 
	 * @param
	 * 
	 * deviceId 设备Id
	 * dpin pin
	 * timestamp 时间信息
	 * 
	 * @return void
	 * 
	 */
	public void restoreDeviceFactorySettings(String deviceId, String dpin, String timestamp)
	{
		// dpin and timestamp are passed on unchanged together with the device id.
		RequestManager.resetDevice(deviceId, dpin, timestamp);
	}
	
	/**
	 * @name 订阅所有设备通道消息
	 * 
	 * @param
	 * 
	 * none
	 * 
	 * @return void
	 * 
	 */
	public void subscribeAllDevicesMsg()
	{
		// Sent as a device-channel message through MessageManager rather than as a server request.
		MessageManager.instance().sendMsg(new SubscribeDeviceMessage());
	}
	
	/**
	 * @name 取消订阅所有设备通道消息
	 * 
	 * @param
	 * 
	 * none
	 * 
	 * @return void
	 * 
	 */
	public void unsubscribeAllDevicesMsg()
	{
		MessageManager.instance().sendMsg(new UnsubscribeDeviceMessage());
	}
	
	/**
	 * @name 获取设备属性数据点的历史数据统计
	 * 
	 * @param
	 * 
	 * param
	 * 
	 * platformId 设备模块类型(PID)
	 * 
	 * deviceId 设备ID
	 * 
	 * deviceSn 设备SN
	 * 
	 * aids aid
	 * 
	 * 
	 * @return void
	 * 
	 */
	public void getDeviceAidStatisticData(DeviceAidStatisticDataParam param)
	{
		// All query fields travel in the single param object.
		RequestManager.getDeviceAidStatisticData(param);
	}
	
	/**
	 * @name 添加设备定时任务
	 * 
	 * @param
	 * 
	 * param 定时任务信息
	 * 
	 * @return void
	 * 
	 */
	public void addDeviceTimerTask(DeviceTimerTaskParam param)
	{
		// The task details are carried in param; the new task's id comes back through the
		// listener.
		RequestManager.addDeviceTimerTask(param);
	}
	
	/**
	 * @name 修改设备定时任务
	 * 
	 * @param
	 * 
	 * scheduleId 任务Id
	 * 
	 * param 定时任务信息
	 * 
	 * @return void
	 * 
	 */
	public void modifyDeviceTimerTask(String scheduleId, DeviceTimerTaskParam param)
	{
		// scheduleId selects the existing task and param holds its replacement values.
		RequestManager.modifyDeviceTimerTask(scheduleId, param);
	}
	
	/**
	 * @name 获取设备定时任务列表
	 * 
	 * @param
	 * 
	 * deviceId 设备ID
	 * 
	 * @return void
	 * 
	 */
	public void getDeviceTimerTaskList(String deviceId)
	{
		RequestManager.getDeviceTimerTaskList(deviceId);
	}
	
	/**
	 * @name 获取设备定时任务数量
	 * 
	 * @param
	 * 
	 * deviceId 设备ID
	 * 
	 * @return void
	 * 
	 */
	public void getDeviceTimerTaskCount(String deviceId)
	{
		RequestManager.getDeviceTimerTaskCount(deviceId);
	}
	
	/**
	 * @name 获取设备定时任务详细
	 * 
	 * @param
	 * 
	 * scheduleId 任务ID
	 * 
	 * @return void
	 * 
	 */
	public void getDeviceTimerTaskDetail(String scheduleId)
	{
		RequestManager.getDeviceTimerTaskDetail(scheduleId);
	}
	
	/**
	 * @name 删除设备定时任务
	 * 
	 * @param
	 * 
	 * scheduleId 任务ID
	 * 
	 * @return void
	 * 
	 */
	public void removeDeviceTimerTask(String scheduleId)
	{
		RequestManager.removeDeviceTimerTask(scheduleId);
	}
	
	/**
	 * @name 删除设备全部定时任务
	 * 
	 * @param
	 * 
	 * deviceId 设备ID
	 * 
	 * @return void
	 * 
	 */
	public void removeDeviceAllTimerTask(String deviceId)
	{
		RequestManager.removeDeviceAllTimerTask(deviceId);
	}
	
	/**
	 * @name 保存设备用户私有数据
	 * 
	 * @param
	 * 
	 * deviceId 设备ID
	 * 
	 * data 私有数据内容
	 * 
	 * @return void
	 * 
	 */
	public void saveDevicePrivateData(String deviceId, String data)
	{
		// data is stored as an opaque string for the current user and this device.
		RequestManager.saveDevicePrivateDataRequest(deviceId, data);
	}
	
	/**
	 * @name 获取设备用户私有数据
	 * 
	 * @param
	 * 
	 * deviceId 设备ID
	 * 
	 * @return void
	 * 
	 */
	public void getDevicePrivateData(String deviceId)
	{
		RequestManager.getDevicePrivateDataRequest(deviceId);
	}
	
	/**
	 * @name 判断添加设备时是否能直接添加
	 * 
	 * @param
	 * 
	 * code 扫描码
	 * 
	 * @return boolean 是否能直接添加
	 * 
	 */
	public boolean canAddDirect(String code)
	{
		// Both checks are static in AddDeviceUtil and need neither startSDK nor a login.
		return AddDeviceUtil.canAddDirect(code);
	}
	
	/**
	 * @name  判断是否为设备码
	 * 
	 * @param
	 * 
	 * code 扫描码
	 * 
	 * @return boolean 是否为设备码
	 * 
	 */
	public boolean isDeviceCode(String code)
	{
		return AddDeviceUtil.checkScanCode(code);
	}
	
	/**
	 * @name 获取红外设备品牌列表
	 * 
	 * @param
	 * 
	 * irDeviceType 红外设备类型
	 * 
	 * multiLan 是否多语言
	 * 
	 * @return void
	 * 
	 */
	public void getIRDeviceBrandList(RalvitraSDKConstant.IRDeviceType irDeviceType, boolean multiLan)
	{
		RequestManager.getIRDeviceBrandList(irDeviceType, multiLan);
	}
	
	/**
	 * @name 根据红外设备类型获取ID
	 * 
	 * @param
	 * 
	 * irDeviceType 红外设备基本类型
	 * 
	 * brandId 品牌ID
	 * 
	 * version 版本号
	 * 
	 * type zip包型号
	 * 
	 * @return void
	 * 
	 */
	public void getIRDeviceMatchCode(RalvitraSDKConstant.IRDeviceType irDeviceType, String brandId, RalvitraSDKConstant.IRLibVersion version, RalvitraSDKConstant.IRLibZipType type)
	{
		// Goes straight to HttpHelper rather than through RequestManager; the match codes found
		// here are what getIRDeviceLib and sendIRMatchCode take.
		HttpHelper.send( new IRGetDeviceIdRequest(irDeviceType, brandId, version, type));
	}
	
	/**
	 * @name 获取红外库数据
	 * 
	 * @param
	 * 
	 * irDeviceMatchCode 匹配返回的红外库ID相关信息
	 * 
	 * type zip包型号
	 * 
	 * @return void
	 * 
	 */
	public void getIRDeviceLib(IRMatchCodeInfo.IRMatchCode irDeviceMatchCode, RalvitraSDKConstant.IRLibZipType type)
	{
		// Uses the same request class as getIRDeviceMatchCode, built from a match code, to fetch
		// the library itself.
		HttpHelper.send( new IRGetDeviceIdRequest(irDeviceMatchCode, type));
	}
	
	/**
	 * @name 下发红外库配置信息
	 * 
	 * @param
	 * 
	 * deviceId 设备ID
	 * 
	 * matchCode 匹配返回的红外库ID相关信息
	 * 
	 * @return void
	 * 
	 */
	public void sendIRMatchCode(String deviceId, IRMatchCodeInfo.IRMatchCode matchCode)
	{
		// Null arguments are only logged; unlike operateIRDevice, no listener callback reports the
		// error.
		if(deviceId != null && matchCode != null){
			MessageManager.instance().sendIRMatchCode(deviceId, matchCode);
		}else{
			Log.e(TAG, "sendIRMatchCode deviceId or matchCode null");
		}
	}
	
	/**
	 * @name 查询当前libId对应红外库是否存在
	 * 
	 * @param
	 * 
	 * libId 库Id
	 * 
	 * @return true 存在，false 不存在
	 * 
	 */
	public boolean isIRLibExist(String libId)
	{
		// Checks for a file named after the id with a .json suffix, for example "123.json" for
		// libId "123", under the IR library folder on external storage.
		return FileUtil.sdcardFileExist(Constant.APP_IR_LIB_PATH, libId + ".json");
	}
	
	/**
	 * @name 操作红外设备接口
	 * 
	 * @param
	 * 
	 * deviceId 设备Id
	 * 
	 * keyId 要操作的红外设备Key
	 * 
	 * dId 设置的值
	 * 
	 * irLibContent 当前状态
	 * 
	 * @return
	 * void
	 * 
	 */
	public void operateIRDevice(String deviceId, String keyId,
            String dId, JSONObject irLibContent)
	{
		// Any null argument is reported as a parameter error through RECEIVE_DEVICE_MESSAGE, the
		// same way operateDevice reports bad arguments.
		if(deviceId == null || keyId == null || dId == null || irLibContent == null){	
			Result retResult = new Result();	
			ReceivedDeviceMessage receivedResult = new ReceivedDeviceMessage();
			receivedResult.setDeviceId(deviceId);
			retResult.setErrorCode(SDKErrorCode.SDK_ERROR_PARAM_ERROR);
			Global.instance().callSdkListener(SdkListenerContant.RECEIVE_DEVICE_MESSAGE, retResult, receivedResult);			
		}else{
			// keyId, dId and the IR library content are handed to MessageManager, which builds the
			// device command from them.
			MessageManager.instance().operateIRDevice(deviceId, keyId, dId, irLibContent);
		}
	}
	
	/**
	 * @name 添加红外定时任务信息
	 * 
	 * @param
	 * 
	 * irSchedule 红外设备的定时任务信息
	 * 
	 * @return void
	 * 
	 */
	public void addIRDeviceTimerTask(IRDeviceTimerTaskParam irSchedule)
	{
		RequestManager.addIRDeviceTimerTask(irSchedule);
	}
	
	/**
	 * @name 修改红外定时任务信息
	 * 
	 * @param
	 * 
	 * irScheduleId 红外定时任务Id
	 * 
	 * irSchedule 红外设备的定时任务信息
	 * 
	 * @return void
	 * 
	 */
	public void modifyIRDeviceTimerTask(String irScheduleId, IRDeviceTimerTaskParam irSchedule)
	{
		RequestManager.modifyIRDeviceTimerTask(irScheduleId, irSchedule);
	}
	
	/**
	 * @name 获取红外定时任务列表
	 * 
	 * @param
	 * 
	 * deviceId 设备Id
	 * 
	 * @return void
	 * 
	 */
	public void getIRDeviceTimerTaskList(String deviceId)
	{
		RequestManager.getIRDeviceTimerTaskList(deviceId);
	}
	
	/**
	 * @name 获取红外定时任务信息
	 * 
	 * @param
	 * 
	 * irScheduleId 红外定时任务Id
	 * 
	 * @return void
	 * 
	 */
	public void getIRDeviceTimerTaskDetail(String irScheduleId)
	{
		RequestManager.getIRDeviceTimerTaskDetail(irScheduleId);
	}
	
	/**
	 * @name 匹配第一套红外库
	 * 
	 * @param
	 * 
	 * irDeviceMatch 提交厂商及设备型号
	 * 
	 * existIrdiet 是/否
	 * 
	 * @return void
	 * 
	 */
	public void getFirstLibMatchedList(String irDeviceMatch, boolean existIrdiet)
	{
		// Sends the brand and model text, together with the yes/no flag, to the server.
		RequestManager.getFirstLibMatchedList(irDeviceMatch, existIrdiet);
	}
	
	/**
	 * @name 设置该型号红外模块serverId
	 * 
	 * @param
	 * 
	 * serverId
	 * 
	 * @return void
	 * 
	 */
	public void setServerId(short serverId)
	{
		// Stored in a static field of Global, so it applies from now on to every later use in the
		// process.
		Global.sModulePlatformId = serverId;
	}
	
}
