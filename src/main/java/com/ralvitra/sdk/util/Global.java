/*
 * Holds process-wide SDK state in one lazily created instance: the Android context, API key,
 * current user, listener list and flags for device adding, WiFi setup and LAN auto-connect. The
 * context given to setContext serves two purposes: getLocale reads the current locale through it,
 * and callSdkListener uses it to decide how callbacks are delivered. callSdkListener takes an
 * event code and its arguments, moves to the UI thread when the context is an Activity, and
 * doCallSdkListener then maps the code to one SDKListenerCaller method that receives the stored
 * listener list. setContext must run before getLocale, which dereferences the context.
 */
package com.ralvitra.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.User;

import java.util.List;
import java.util.Locale;

public class Global
{
	public static int loginType = 5;
    /**
     * The single shared instance, created on the first call to instance() and never reset in this
     * class; the constructor is private, so instance() is the only way to obtain it.
     */
    private static Global sGlobalService = null;
    /**
     * Counter behind nid() and id(); it starts at 0, so the first nid() yields "1".
     */
    private static int sId = 0;
	/**
	 * Set by setContext; getLocale reads resources through it, and callSdkListener checks whether
	 * it is an Activity.
	 */
	private Context mContext = null;
	private Locale mLocale = null;
	/**
	 * Returned by getAPIkey; HttpHelper hashes it together with a timestamp into the key header of
	 * requests that need login.
	 */
	private String APIkey = null;
	private boolean mIsAddingDevice = false;
	private boolean mIsSettingWiFi = false;
	private boolean mAutoConnectLanDevice = false;
	private boolean mShouldEncrypt = false;	
	public static short sModulePlatformId = 0;
	public static short sConfigType = 0;
	/**
	 * Starts as an empty User and is only ever replaced by another non-null User, so getUser does
	 * not return null.
	 */
	private User mUser = new User();
	/**
	 * Passed unchanged to every SDKListenerCaller method in doCallSdkListener, and null until
	 * setSdkListenerList is called. It is stored by reference, so later changes the caller makes
	 * to that list are seen at dispatch.
	 */
	private List<RalvitraSDKListener> mSdkListenerList;
	
	/**
	 * Creates the instance on first use and returns the same object on every later call.
	 */
	public static Global instance()
    {
        if (sGlobalService == null)
        {
            sGlobalService = new Global();
        }
        return sGlobalService;
    }
	
	public Locale getLocale()
	{
		// Reads the locale afresh from the context's current configuration on every call, so a
		// change of system language is picked up; the result is also cached in mLocale.
		mLocale = mContext.getResources().getConfiguration().locale;
		return mLocale;
	}
	 
	public Context getContext()
    {
        return mContext;
    }

    public void setContext(Context context)
    {
        this.mContext = context;
    }
    
	/**
	 * Increments the shared counter before converting it, so each call returns a new value:
	 * starting from 0, two calls give "1" and then "2".
	 */
	public static String nid()
	{
		return String.valueOf(++sId);
	}

	/**
	 * Reports the last value handed out by nid() without advancing the counter; it returns "0"
	 * before any nid() call.
	 */
	public static String id()
	{
		return String.valueOf(sId);
	}
	
	public String getAPIkey()
	{
	    return APIkey;
	}
    
    public void setAPIkey(String apiKey)
    {
        APIkey = apiKey;
    }
    
    public User getUser()
    {
        return mUser;
    }
    
    public void setUser(User user)
    {
		// A null argument is ignored and the previous user is kept, which preserves the rule that
		// mUser is never null.
		if (user != null)
		{
			mUser = user;
		}
    }
    
    public void clearUser()
    {
    	// Replaces the object rather than clearing its fields, so code still holding the old User
    	// keeps its data while getUser now returns an empty one.
    	mUser = new User();
    }

    public void setSdkListenerList(List<RalvitraSDKListener> list)
	{
		mSdkListenerList = list;
	}
	
	/**
	 * Delivers an event to the listeners. When the context is an Activity, the dispatch is posted
	 * to its UI thread and this method returns before any listener runs. Otherwise the listeners
	 * run synchronously on whatever thread called this method.
	 */
	public void callSdkListener(int sdkListener, final Object... obj)
    {
		if(Global.instance().getContext() instanceof Activity)
		{
			((Activity)Global.instance().getContext()).runOnUiThread(new Runnable()
			{

				@Override
				public void run()
				{
					doCallSdkListener(sdkListener, obj);				
				}
			});
		}
		else
		{
			doCallSdkListener(sdkListener, obj);
		}
    }

	/**
	 * 记录用户名和密码
	 * 
	 * @param userName
	 *            用户名
	 * @param password
	 *            密码
	 */
    public void addOrUpdateUser(String userName, String password)
    {
        // Overwrites the fields of the current User in place instead of creating a new one, so any
        // other data that User holds is left untouched.
        mUser.setUsername(userName);
        mUser.setPassword(password);
    }
	
	/**
	 * 用于标记当前是否处于添加设备的状态
	 */
    public boolean isAddingDevice()
    {
        return mIsAddingDevice;
    }

    public void setAddingDevice(boolean isAddingDevice)
    {
        this.mIsAddingDevice = isAddingDevice;
    }
    
	/**
	 * 用于标记当前是否处于设置设备的WiFi的状态
	 */
    public boolean isSettingWiFi()
    {
        return mIsSettingWiFi;
    }

    public void setSettingWiFi(boolean isSettingWiFi)
    {
        this.mIsSettingWiFi = isSettingWiFi;
    }
    
	/**
	 * 是否自动连接局域网设备
	 */
    public boolean autoConnectLanDevice()
    {
        return mAutoConnectLanDevice;
    }

    public void setAutoConnectLanDevice(boolean autoConnect)
    {
        this.mAutoConnectLanDevice = autoConnect;
    }
	
	/**
	 * 判断是否已记录可用于登录的用户名和密码
	 */
	public boolean canLogin()
	{
		// TextUtils.isEmpty treats null and "" alike, so a username without a password, or a
		// password without a username, gives false.
		return !TextUtils.isEmpty(mUser.getUsername())
				&& !TextUtils.isEmpty(mUser.getPassword());
	}
	
    private Global()
    {
    }
	
    /**
     * Maps the event code to exactly one SDKListenerCaller method and forwards the stored list
     * together with the original argument array. The switch requires the SdkListenerContant values
     * to be distinct compile-time constants.
     */
    private void doCallSdkListener(int sdkListener, Object... obj)
	{
		switch (sdkListener)
        {
		case SdkListenerContant.USER_LOGIN: {
			SDKListenerCaller.callUserLoginListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.USER_REGISTER: {
			SDKListenerCaller.callRegisterUserListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.CHECK_IS_REGISTERED: {
			SDKListenerCaller.callCheckUserIsRegisteredListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.SEND_VALCODE: {
			SDKListenerCaller.callSendValcodeListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_LIST: {
			SDKListenerCaller.callDeviceListListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.QUERY_DEVICE_STATUS: {
			SDKListenerCaller.callQueryDeviceStatusListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.QUERY_DEVICE_DESCRIPTION: {
			SDKListenerCaller.callQueryDeviceDescriptionListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.RECEIVE_DEVICE_MESSAGE: {
			SDKListenerCaller.callReceiveDeviceMessageListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_USER_INFO: {
			SDKListenerCaller.callGetUserInfoListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.EDIT_USER_INFO: {
			SDKListenerCaller.callEditUserInfoListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.MODIFY_PASSWORD: {
			SDKListenerCaller.callModifyPwdListener(mSdkListenerList, obj);
			break;
		}
		// The WiFi-setup event is routed to callAddDeviceSmartListener; no separately named WiFi
		// caller exists in this switch.
		case SdkListenerContant.SET_DEVICE_WIFI: {
			SDKListenerCaller.callAddDeviceSmartListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.BIND_DEVICE: {
			SDKListenerCaller.callBindDeviceListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.UNBIND_DEVICE: {
			SDKListenerCaller.callUnbindDeviceListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.SEARCH_LAN_DEVICE: {
			SDKListenerCaller.callSearchLanDeviceListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.CONNECT_LAN_DEVICE: {
			SDKListenerCaller.callConnectLanDeviceListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.DEVICE_ONLINE_STATUS: {
			SDKListenerCaller.callDeviceOnOfflineListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.SERVER_CONNECT_STATUS: {
			SDKListenerCaller.callServerConnectStatusChangedListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.USER_LOGINOUT: {
			SDKListenerCaller.callUserLogoutChangedListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.DOWNLOAD_PRODUCT_CATALOG: {
			SDKListenerCaller.callDownloadProductCatalogInfoListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.QUERY_OFFLINE_MESSAGES: {
			SDKListenerCaller.callQueryOfflineMessagesListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.QUERY_DEVICE_USERS: {
			SDKListenerCaller.callQueryDeviceUsersInfoListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.DEVICE_PERMISSION_CHANGED: {
			SDKListenerCaller.callDevicePermissionChangedNotifyListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.TRANSFER_DEVICE_HOST: {
			SDKListenerCaller.callTransferDeviceHostListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.RECEIVE_OFFICIAL_MESSAGE: {
			SDKListenerCaller.callReceiveOfficialMessageListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.DEVICE_GROUP_OPT: {
			SDKListenerCaller.callDeviceGroupOperateListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.QUERY_ALL_MODULE_VERSION: {
			SDKListenerCaller.callQueryAllModuleVersionInfoListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.DEVICE_MODULE_UPDATE: {
			SDKListenerCaller.callReceiveModuleUpdateMessageListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.DEVICE_MODULE_UPDATE_PROGRESS: {
			SDKListenerCaller.callReceiveModuleUpdateProgressListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.MODIFY_DEVICE_NAME: {
			SDKListenerCaller.callModifyDeviceNameListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.FIND_PASSWORD: {
			SDKListenerCaller.callFindUserPasswordListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_APP_LATEST_VERSION_INFO: {
			SDKListenerCaller.callGetAppLatestVersionInfoListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_GUIDE_INFO: {
			SDKListenerCaller.callGetDeviceGuideInfonListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_GUIDE_PICTURE: {
			SDKListenerCaller.callGetDeviceGuidePictureListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_SHARE_CODE: {
			SDKListenerCaller.callGetDeviceShareCodeListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.COMMIT_FEEDBACK: {
			SDKListenerCaller.callCommitFeedbackListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_APP_START_PAGE: {
			SDKListenerCaller.callGetAppStartPageListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_OFFICIAL_MSG_DETAIL: {
			SDKListenerCaller.callGetOfficialMessageDetailListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.MODIFY_OFFICIAL_SUBSCRIBE: {
			SDKListenerCaller.callOfficialMessageSubscribeListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_MODULE_VERSION: {
			SDKListenerCaller.callQueryDeviceModuleVersionListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_HISTORY_DATA: {
			SDKListenerCaller.callQueryDeviceHistroyDataListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.REORDER_DEVICE: {
			SDKListenerCaller.callReorderDeviceListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_WEATHER_INFO: {
			SDKListenerCaller.callGetWeatherInfo(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.REQUEST_DEVICE_MODULE_UPGRADE: {
			SDKListenerCaller.callRequestDeviceModuleUpgrade(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.UPLOAD_USER_AVATAR: {
			SDKListenerCaller.callUploadUserAvatar(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.CHANGE_USER_TELEPHONE: {
			SDKListenerCaller.callChangeUserTelephone(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.CHANGE_USER_EMAIL: {
			SDKListenerCaller.callChangeUserEmail(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.RESTORE_DEVICE_FACTORY: {
			SDKListenerCaller.callRestoreDeviceFactorySettings(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.RECEIVE_ALARM_MSG: {
			SDKListenerCaller.callReceiveAlarmMsg(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.RECEIVE_DEVICE_FAULT: {
			SDKListenerCaller.callReceiveDeviceFaults(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_USER_AVATAR: {
			SDKListenerCaller.callGetUserAvatar(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_APP_LATEST_VERSION: {
			SDKListenerCaller.callGetAppLatestVersion(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.ADD_DEVICE: {
			SDKListenerCaller.callAddDevice(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_AID_STATISTIC_DATA: {
			SDKListenerCaller.callGetDeviceAidStatisticDataListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.ADD_DEVICE_TIMER_TASK: {
			SDKListenerCaller.callAddDeviceTimerTaskListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.MODIFY_DEVICE_TIMER_TASK: {
			SDKListenerCaller.callModifyDeviceTimerTaskListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.REMOVE_DEVICE_TIMER_TASK: {
			SDKListenerCaller.callRemoveDeviceTimerTaskListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_TIMER_TASK_LIST: {
			SDKListenerCaller.callGetDeviceTimerTaskListListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_TIMER_TASK_DETAIL: {
			SDKListenerCaller.callGetDeviceTimerTaskDetailListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_IR_DEVICE_BRAND_LIST: {
			SDKListenerCaller.callGetIRDeviceBrandListListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_IR_MATCH_CODE: {
			SDKListenerCaller.callIRDeviceMatchCodeListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_IR_DEVICE_LIB: {
			SDKListenerCaller.callIRDeviceLibListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_TIMER_TASK_COUNT: {
			SDKListenerCaller.callGetDeviceTimerTaskCountListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.REMOVE_DEVICE_ALL_TIMER_TASK: {
			SDKListenerCaller.callRemoveDeviceAllTimerTaskListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.SAVE_DEVICE_PRIVATE_DATA: {
			SDKListenerCaller.callSaveDevicePrivateDataListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_DEVICE_PRIVATE_DATA: {
			SDKListenerCaller.callGetDevicePrivateDataListener(mSdkListenerList, obj);
			break;
		}
		case SdkListenerContant.GET_FIRST_LIB_MATCHED_LIST: {
			SDKListenerCaller.callGetFirstLibMatchedListListener(mSdkListenerList, obj);
			break;
		}
		// Unknown codes produce no callback and no log, so a new event code needs its own case
		// here before it can reach listeners.
		default: {
			break;
		}
        }
	}
}
