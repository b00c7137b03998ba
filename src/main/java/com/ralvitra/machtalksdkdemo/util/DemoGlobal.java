/*
 * Holds one process-wide instance of demo state: login details, the current activity and context,
 * open dialogs, status flags, a string key-value store and a message counter. Callers reach it
 * through instance(), which builds it on first use. The constructor also creates the handler that
 * sendMsg posts through. The dialog fields are held here, and closeDialog and closeAppDialog each
 * release their dialog and clear the reference. getLocale reads through the stored context, so
 * setContext must run first.
 */
package com.ralvitra.machtalksdkdemo.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.ralvitra.machtalksdkdemo.view.BaseActivity;
import com.ralvitra.sdk.domain.User;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 
 *  DemoGlobal, Demo的静态变量集中管理。
 * 
 */
public class DemoGlobal {
    
    /**
     * Created by the first instance() call and reused afterwards.
     */
    private static DemoGlobal globalService = null;
    private String apiKey = null;;
    private CloudDialog dialog = null;
    private Dialog appDialog = null;
    private User user = null;
    private String userName = null;
    private String nickName = null;
    private String telephone = null;
    private String password = null;
    private boolean needReconnect;
    private boolean isAddingDevice;//标记是否正在添加设备
    private boolean hasNewVersion;
    private boolean fisrtUse = true;
    private boolean loadFinished;
    private View coverView;
    private boolean isShowAlarm;
    /**
     * Static, so the message counter belongs to the class rather than to an instance; it starts at
     * 0.
     */
    private static int id = 0;
    private Context context = null;
    private Locale locale = null;
    private BaseActivity currentPage;
    private BaseHandler handler = null;
    
    /**
     * Free-form string store; addVar, getVar and clearVars are its only accessors here.
     */
    private Map<String, String> varMap = new HashMap<String, String>();
    
    private boolean supportMenu = false;
    
    /**
     * Public and static, so any caller can read and change it without going through instance().
     */
    public static final Map<String, List<String>> notifyMsgBox = new HashMap<String, List<String>>();
    private String updateUrl;
    private boolean firstStart = true;
    private boolean isTestEnv;
    
    private DemoGlobal() {
        // Created here so that sendMsg can post as soon as the singleton exists.
        handler = new BaseHandler();
    }
    
    public static DemoGlobal instance() {
        if (null == globalService) {
            globalService = new DemoGlobal();
        }
        return globalService;
    }
    
    public void addVar(String key,String value){
    	// Drops any old entry before the put, so adding the same key twice leaves only the second
    	// value.
    	if(varMap.containsKey(key)){
    		varMap.remove(key);
    	}
    	varMap.put(key, value);
    }
    
    public String getVar(String key){
    	// Returns null both for a missing key and for a key stored with a null value.
    	if(varMap.containsKey(key)){
    		return varMap.get(key);
    	}else{
    		return null;
    	}
    }
    
    public boolean isSupportMenu() {
        return supportMenu;
    }

    public void setSupportMenu(boolean supportMenu) {
        this.supportMenu = supportMenu;
    }
    
    public void clearVars(){
    	varMap.clear();
    }
    
    public View getCoverView() {
        return coverView;
    }

    public void setCoverView(View coverView) {
        this.coverView = coverView;
    }

    public boolean isLoadFinished() {
        return loadFinished;
    }

    public void setLoadFinished(boolean loadFinished) {
        this.loadFinished = loadFinished;
    }

    public boolean isShowAlarm() {
        return isShowAlarm;
    }

    public void setShowAlarm(boolean isShowAlarm) {
        this.isShowAlarm = isShowAlarm;
    }

    public void sendMsg(int what, Object obj) {
        // Packs what and obj into a message obtained from the handler, then hands that message
        // back to the handler's sendMsg.
        handler.sendMsg(handler.obtainMessage(what, obj));
    }
    
    public void sendMsg(int what) {
        handler.sendMsg(handler.obtainMessage(what));
    }
    
    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean needReconnect() {
        return needReconnect;
    }
    
    public boolean isAddingDevice() {
		return isAddingDevice;
	}

	public void setAddingDevice(boolean isAddingDevice) {
		this.isAddingDevice = isAddingDevice;
	}

	public void setNeedReconnect(boolean needReconnect) {
        this.needReconnect = needReconnect;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public CloudDialog getDialog() {
        return dialog;
    }

    public void closeAppDialog() {
        if (null != appDialog) {
            // The app dialog is cancelled, while closeDialog dismisses the cloud dialog; either
            // way the field is cleared, so a second call does nothing.
            appDialog.cancel();
            appDialog = null;
        }
    }

    public void setAppDialog(Dialog appDialog) {
        this.appDialog = appDialog;
    }
    
    public void closeDialog() {
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public Locale getLocale() {
        // Re-read on every call, so a configuration change is picked up; throws if setContext has
        // not been called with a non-null context.
        locale = context.getResources().getConfiguration().locale;
        return locale;
    }

    public Context getContext() {
        return context;
    }
    
    public void setContext(Context context) {
        this.context = context;
    }
    
    public BaseActivity getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(BaseActivity currentPage) {
		this.currentPage = currentPage;
	}

	public void setDialog(CloudDialog dialog) {
        this.dialog = dialog;
    }
    
    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
    
    /*
     * 
     * 获取消息唯一递增Id 
     * @return String msgid
     */
    public static String nid() {
        // Pre-increment: the first call returns "1", the next "2", and so on.
        return String.valueOf(++id);
    }
    
    /*
     * 
     * 获取当前消息Id，不递增
     * @return String msgid
     */
    public static String id() {
    	// Reads without changing the counter; returns "0" before nid has ever run, otherwise the
    	// value nid last returned.
    	return String.valueOf(id);
    }

    public boolean isFisrtUse() {
        return fisrtUse;
    }

    public void setFisrtUse(boolean fisrtUse) {
        this.fisrtUse = fisrtUse;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public boolean isFirstStart() {
        return firstStart;
    }

    public void setFirstStart(boolean firstStart) {
        this.firstStart = firstStart;
    }

    public boolean isTestEnv() {
        return isTestEnv;
    }

    public void setTestEnv(boolean isTestEnv) {
        this.isTestEnv = isTestEnv;
    }

    public boolean isHasNewVersion() {
        return hasNewVersion;
    }

    public void setHasNewVersion(boolean hasNewVersion) {
        this.hasNewVersion = hasNewVersion;
    }

}
