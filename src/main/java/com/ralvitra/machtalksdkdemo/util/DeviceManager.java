/*
 * Keeps one shared device list and looks devices up in it by id; a holder class creates the
 * instance when instance() is first called.
 */
package com.ralvitra.machtalksdkdemo.util;

import com.ralvitra.sdk.domain.Device;

import java.util.List;

public class DeviceManager {

    private List<Device> mDeviceList;

    public static DeviceManager instance() {
        return SingleDeviceManager.manager;
    }

    public void setDeviceList(List<Device> deviceList) {
        mDeviceList = deviceList;
    }

    public List<Device> getDeviceList() {
        return mDeviceList;
    }

    /**
     * Linear search that returns the first device whose id equals devid; null when no list has
     * been set or nothing matches.
     */
    public Device getDevice(String devid) {
        if (null != mDeviceList) {
            for (Device dev : mDeviceList) {
                if (dev.getId().equals(devid)) {
                    return dev;
                }
            }
            return null;
        }
        return null;
    }

    private DeviceManager() {
    }

    private static class SingleDeviceManager {
        private static DeviceManager manager = new DeviceManager();
    }

}
