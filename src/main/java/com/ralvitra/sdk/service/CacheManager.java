/*
 * Keeps a lazily created singleton that writes a device list to a private SharedPreferences file,
 * replacing everything stored before.
 */
package com.ralvitra.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKDevice;

import java.util.List;

public class CacheManager {
	
	private static CacheManager mInstance = null;
	public static CacheManager getInstance() {
		if(mInstance == null) {
			synchronized (CacheManager.class) {
				if(mInstance == null) {
					mInstance = new CacheManager();
				}
			}
		}
		return mInstance;
	}
	
	private CacheManager() {
		
	}
	
	/**
	 * Clearing first drops devices missing from the new list. Each device is stored under its id
	 * as its toString text, so the last device with a given id wins. The method does nothing when
	 * there is no context or the list is null, and commit writes synchronously.
	 */
	public void updateDeviceCache(List<SDKDevice> list) {
		if (Global.instance().getContext() == null||list==null) {
			return;
		}
		SharedPreferences sp = Global.instance().getContext().getSharedPreferences(Constant.SP_FILE_SDK_DEVICE, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.clear();
		for (SDKDevice sdkDevice : list) {
			editor.putString(sdkDevice.getId(), sdkDevice.toString());
		}
		editor.commit();
	}	
}
