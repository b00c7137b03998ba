package com.ralvitra.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.User;

import java.util.List;
import java.util.Locale;

/**
 * Process-wide singleton holding the SDK's shared state: context, API key, current user, flags and
 * listener list. It also routes listener callbacks by an integer code.
 */
public class Global
{
	public static int loginType = 5;
    private static Global sGlobalService = null;
    private static int sId = 0;
	private Context mContext = null;
	private Locale mLocale = null;
	private String APIkey = null;
	private boolean mIsAddingDevice = false;
	private boolean mIsSettingWiFi = false;
	private boolean mAutoConnectLanDevice = false;
	private boolean mShouldEncrypt = false;	
	public static short sModulePlatformId = 0;
	public static short sConfigType = 0;
	private User mUser = new User();
	private List<RalvitraSDKListener> mSdkListenerList;
	
	/**
	 * Created lazily on the first call. Every later call returns that same instance.
	 */
	public static Global instance()
    {
        if (sGlobalService == null)
        {
            sGlobalService = new Global();
        }
        return sGlobalService;
    }
	
	/**
	 * Re-reads the locale from the current context on each call, so configuration changes are
	 * picked up. setContext must have been called first, because mContext is dereferenced here.
	 */
	public Locale getLocale()
	{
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
	 * Pre-increments, so the first call returns "1". id() returns the last value issued without
	 * advancing it, which is "0" before any nid() call.
	 */
	public static String nid()
	{
		return String.valueOf(++sId);
	}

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
    
    /**
     * Null is ignored, so mUser is never null. clearUser() keeps the same rule by installing an
     * empty User instead of null.
     */
    public void setUser(User user)
    {
		if (user != null)
		{
			mUser = user;
		}
    }
    
    public void clearUser()
    {
    	mUser = new User();
    }

    public void setSdkListenerList(List<RalvitraSDKListener> list)
	{
		mSdkListenerList = list;
	}
	
	/**
	 * When the stored context is an Activity, the callback is posted to that Activity's UI thread.
	 * Otherwise it runs synchronously on the caller's thread. obj is final so the Runnable can
	 * capture it.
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
        // Updates the existing User in place, so other fields such as the uid are kept.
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
		// Null and "" both count as missing. Both the name and the password must be present.
		return !TextUtils.isEmpty(mUser.getUsername())
				&& !TextUtils.isEmpty(mUser.getPassword());
	}
	
    /**
     * Private so the only way to get an instance is instance().
     */
    private Global()
    {
    }
	
    /**
     * Codes 0 to 51 and 54 to 68 are mapped. Any other code, including 52 and 53, is dropped
     * silently. Each code must stay in step with the values callers pass to callSdkListener.
     */
    private void doCallSdkListener(int sdkListener, Object... obj)
	{
		switch (sdkListener)
        {
		case 0: {
			SDKListenerCaller.callUserLoginListener(mSdkListenerList, obj);
			break;
		}
		case 1: {
			SDKListenerCaller.callRegisterUserListener(mSdkListenerList, obj);
			break;
		}
		case 2: {
			SDKListenerCaller.callCheckUserIsRegisteredListener(mSdkListenerList, obj);
			break;
		}
		case 3: {
			SDKListenerCaller.callSendValcodeListener(mSdkListenerList, obj);
			break;
		}
		case 4: {
			SDKListenerCaller.callDeviceListListener(mSdkListenerList, obj);
			break;
		}
		case 5: {
			SDKListenerCaller.callQueryDeviceStatusListener(mSdkListenerList, obj);
			break;
		}
		case 6: {
			SDKListenerCaller.callQueryDeviceDescriptionListener(mSdkListenerList, obj);
			break;
		}
		case 7: {
			SDKListenerCaller.callReceiveDeviceMessageListener(mSdkListenerList, obj);
			break;
		}
		case 8: {
			SDKListenerCaller.callGetUserInfoListener(mSdkListenerList, obj);
			break;
		}
		case 9: {
			SDKListenerCaller.callEditUserInfoListener(mSdkListenerList, obj);
			break;
		}
		case 10: {
			SDKListenerCaller.callModifyPwdListener(mSdkListenerList, obj);
			break;
		}
		case 11: {
			SDKListenerCaller.callAddDeviceSmartListener(mSdkListenerList, obj);
			break;
		}
		case 12: {
			SDKListenerCaller.callBindDeviceListener(mSdkListenerList, obj);
			break;
		}
		case 13: {
			SDKListenerCaller.callUnbindDeviceListener(mSdkListenerList, obj);
			break;
		}
		case 14: {
			SDKListenerCaller.callSearchLanDeviceListener(mSdkListenerList, obj);
			break;
		}
		case 15: {
			SDKListenerCaller.callConnectLanDeviceListener(mSdkListenerList, obj);
			break;
		}
		case 16: {
			SDKListenerCaller.callDeviceOnOfflineListener(mSdkListenerList, obj);
			break;
		}
		case 17: {
			SDKListenerCaller.callServerConnectStatusChangedListener(mSdkListenerList, obj);
			break;
		}
		case 18: {
			SDKListenerCaller.callUserLogoutChangedListener(mSdkListenerList, obj);
			break;
		}
		case 19: {
			SDKListenerCaller.callDownloadProductCatalogInfoListener(mSdkListenerList, obj);
			break;
		}
		case 20: {
			SDKListenerCaller.callQueryOfflineMessagesListener(mSdkListenerList, obj);
			break;
		}
		case 21: {
			SDKListenerCaller.callQueryDeviceUsersInfoListener(mSdkListenerList, obj);
			break;
		}
		case 22: {
			SDKListenerCaller.callDevicePermissionChangedNotifyListener(mSdkListenerList, obj);
			break;
		}
		case 23: {
			SDKListenerCaller.callTransferDeviceHostListener(mSdkListenerList, obj);
			break;
		}
		case 24: {
			SDKListenerCaller.callReceiveOfficialMessageListener(mSdkListenerList, obj);
			break;
		}
		case 25: {
			SDKListenerCaller.callDeviceGroupOperateListener(mSdkListenerList, obj);
			break;
		}
		case 26: {
			SDKListenerCaller.callQueryAllModuleVersionInfoListener(mSdkListenerList, obj);
			break;
		}
		case 27: {
			SDKListenerCaller.callReceiveModuleUpdateMessageListener(mSdkListenerList, obj);
			break;
		}
		case 28: {
			SDKListenerCaller.callReceiveModuleUpdateProgressListener(mSdkListenerList, obj);
			break;
		}
		case 29: {
			SDKListenerCaller.callModifyDeviceNameListener(mSdkListenerList, obj);
			break;
		}
		case 30: {
			SDKListenerCaller.callFindUserPasswordListener(mSdkListenerList, obj);
			break;
		}
		case 31: {
			SDKListenerCaller.callGetAppLatestVersionInfoListener(mSdkListenerList, obj);
			break;
		}
		case 32: {
			SDKListenerCaller.callGetDeviceGuideInfonListener(mSdkListenerList, obj);
			break;
		}
		case 33: {
			SDKListenerCaller.callGetDeviceGuidePictureListener(mSdkListenerList, obj);
			break;
		}
		case 34: {
			SDKListenerCaller.callGetDeviceShareCodeListener(mSdkListenerList, obj);
			break;
		}
		case 35: {
			SDKListenerCaller.callCommitFeedbackListener(mSdkListenerList, obj);
			break;
		}
		case 36: {
			SDKListenerCaller.callGetAppStartPageListener(mSdkListenerList, obj);
			break;
		}
		case 37: {
			SDKListenerCaller.callGetOfficialMessageDetailListener(mSdkListenerList, obj);
			break;
		}
		case 38: {
			SDKListenerCaller.callOfficialMessageSubscribeListener(mSdkListenerList, obj);
			break;
		}
		case 39: {
			SDKListenerCaller.callQueryDeviceModuleVersionListener(mSdkListenerList, obj);
			break;
		}
		case 40: {
			SDKListenerCaller.callQueryDeviceHistroyDataListener(mSdkListenerList, obj);
			break;
		}
		case 41: {
			SDKListenerCaller.callReorderDeviceListener(mSdkListenerList, obj);
			break;
		}
		case 42: {
			SDKListenerCaller.callGetWeatherInfo(mSdkListenerList, obj);
			break;
		}
		case 43: {
			SDKListenerCaller.callRequestDeviceModuleUpgrade(mSdkListenerList, obj);
			break;
		}
		case 44: {
			SDKListenerCaller.callUploadUserAvatar(mSdkListenerList, obj);
			break;
		}
		case 45: {
			SDKListenerCaller.callChangeUserTelephone(mSdkListenerList, obj);
			break;
		}
		case 46: {
			SDKListenerCaller.callChangeUserEmail(mSdkListenerList, obj);
			break;
		}
		case 47: {
			SDKListenerCaller.callRestoreDeviceFactorySettings(mSdkListenerList, obj);
			break;
		}
		case 48: {
			SDKListenerCaller.callReceiveAlarmMsg(mSdkListenerList, obj);
			break;
		}
		case 49: {
			SDKListenerCaller.callReceiveDeviceFaults(mSdkListenerList, obj);
			break;
		}
		case 50: {
			SDKListenerCaller.callGetUserAvatar(mSdkListenerList, obj);
			break;
		}
		case 51: {
			SDKListenerCaller.callGetAppLatestVersion(mSdkListenerList, obj);
			break;
		}
		case 54: {
			SDKListenerCaller.callAddDevice(mSdkListenerList, obj);
			break;
		}
		case 55: {
			SDKListenerCaller.callGetDeviceAidStatisticDataListener(mSdkListenerList, obj);
			break;
		}
		case 56: {
			SDKListenerCaller.callAddDeviceTimerTaskListener(mSdkListenerList, obj);
			break;
		}
		case 57: {
			SDKListenerCaller.callModifyDeviceTimerTaskListener(mSdkListenerList, obj);
			break;
		}
		case 58: {
			SDKListenerCaller.callRemoveDeviceTimerTaskListener(mSdkListenerList, obj);
			break;
		}
		case 59: {
			SDKListenerCaller.callGetDeviceTimerTaskListListener(mSdkListenerList, obj);
			break;
		}
		case 60: {
			SDKListenerCaller.callGetDeviceTimerTaskDetailListener(mSdkListenerList, obj);
			break;
		}
		case 61: {
			SDKListenerCaller.callGetIRDeviceBrandListListener(mSdkListenerList, obj);
			break;
		}
		case 62: {
			SDKListenerCaller.callIRDeviceMatchCodeListener(mSdkListenerList, obj);
			break;
		}
		case 63: {
			SDKListenerCaller.callIRDeviceLibListener(mSdkListenerList, obj);
			break;
		}
		case 64: {
			SDKListenerCaller.callGetDeviceTimerTaskCountListener(mSdkListenerList, obj);
			break;
		}
		case 65: {
			SDKListenerCaller.callRemoveDeviceAllTimerTaskListener(mSdkListenerList, obj);
			break;
		}
		case 66: {
			SDKListenerCaller.callSaveDevicePrivateDataListener(mSdkListenerList, obj);
			break;
		}
		case 67: {
			SDKListenerCaller.callGetDevicePrivateDataListener(mSdkListenerList, obj);
			break;
		}
		case 68: {
			SDKListenerCaller.callGetFirstLibMatchedListListener(mSdkListenerList, obj);
			break;
		}
		default: {
			break;
		}
        }
	}
}
