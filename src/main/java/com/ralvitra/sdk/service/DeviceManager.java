/*
 * Holds a singleton in-memory list of SDKDevice objects, loaded from the same preferences file
 * that CacheManager writes. Every access locks on the list itself. Lookups find stored devices
 * only after initDevice has run.
 */
package com.ralvitra.sdk.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Global;
import com.ralvitra.sdk.util.SDKDevice;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceManager {
	
	private static DeviceManager mInstance = null;
	private List<SDKDevice> mDeviceList = new ArrayList<SDKDevice>();

	public static DeviceManager getInstance() {
		if(mInstance == null) {
			synchronized (DeviceManager.class) {
				if(mInstance == null) {
					mInstance = new DeviceManager();
				}
			}
		}
		return mInstance;
	}
	
	private DeviceManager() {
		
	}
	
	/**
	 * Replaces the list contents with one device per stored entry, built by SDKDevice.createDevice
	 * from the key and the String value. Without a context, the list is left unchanged.
	 */
	public void initDevice() {
		synchronized (mDeviceList) {
			if (Global.instance().getContext() == null) {
				return;
			}
			SharedPreferences sp = Global.instance().getContext().getSharedPreferences(Constant.SP_FILE_SDK_DEVICE, Context.MODE_PRIVATE);
			Map<String, ?> allContent = sp.getAll();
			SDKDevice sdkDevice = null;
			mDeviceList.clear();
			for (Map.Entry<String, ?> entry : allContent.entrySet()) {
				sdkDevice = SDKDevice.createDevice(entry.getKey(), (String) entry.getValue());
				mDeviceList.add(sdkDevice);
			}
		}
	}
	
	/**
	 * Returns the same list object this manager changes, not a copy; the lock covers only the
	 * return itself.
	 */
	public List<SDKDevice> getDeviceList() {
		synchronized (mDeviceList) {
			return mDeviceList;
		}
	}
	
	/**
	 * Does a linear search that returns the first device with an equal id, or null if none
	 * matches, including when deviceId is null.
	 */
	public SDKDevice getDevice(String deviceId) {
		synchronized (mDeviceList) {
			for (SDKDevice sdkDevice : mDeviceList) {
				if (sdkDevice.getId().equals(deviceId)) {
					return sdkDevice;
				}
			}
		}
		return null;
	}
	
	/**
	 * The add does not check for duplicates, so for a repeated id getDevice keeps returning the
	 * earlier device.
	 */
	public void addDevice(SDKDevice sdkDevice) {
		synchronized (mDeviceList) {
			mDeviceList.add(sdkDevice);
		}
	}

}
