/*
 * Builds a device's status from a JSON object in the constructor: Aid values from "as", upgrade
 * type, status and progress from "ota", and fault ids from "fids". Each key is optional and parsed
 * on its own, but all three share one try block. A JSONException therefore stops parsing at that
 * point and keeps whatever was filled in before it. The constructor is the only code that assigns
 * these fields, though getDeviceAidStatuslist returns the live list.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.MODULE_UPGRADE_TYPE;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.ModuleUpdateStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * <p>
 * Description:用来描述设备的状态
 */
public class DeviceStatus {
    private String mDeviceId;
    private List<AidStatus> mDeviceAidStatuslist = new ArrayList<AidStatus>();
    private MODULE_UPGRADE_TYPE mUpgradeType;
    private ModuleUpdateStatus mOtaStatus;
    private int mOtaProgress;
    private String[] mFaults;
    
    /**
     * With a null JSON object only the device id is set: the Aid list stays empty and the other
     * fields stay null or 0.
     */
    public DeviceStatus(String deviceId, JSONObject DeviceStatusJSON) {
        mDeviceId = deviceId;
        
        if (DeviceStatusJSON != null) {
            try {
                if (DeviceStatusJSON.has("as")) {
                    JSONObject AidStatusJSON = DeviceStatusJSON
                            .getJSONObject("as");
                    // Each key of the "as" object becomes one AidStatus, with the key as its Aid
                    // and its value read as a String.
                    Iterator<String> iter = AidStatusJSON.keys();
                    while (iter.hasNext()) {
                        String Aid = iter.next();
                        String value = AidStatusJSON.getString(Aid);
                        AidStatus AidStatus = new AidStatus();
                        AidStatus.setAid(Aid);
                        AidStatus.setValue(value);
                        mDeviceAidStatuslist.add(AidStatus);
                    }
                }
                if (DeviceStatusJSON.has("ota")) {
                    JSONArray otaJsonArray = DeviceStatusJSON
                            .getJSONArray("ota");
                    // Only an array of exactly three entries is used; any other length leaves
                    // type, status and progress unset.
                    if (otaJsonArray != null && otaJsonArray.length() == 3) {
                        // Entry 0 picks the upgrade type: 0 gives MODULE, 1 gives DEVICE and
                        // anything else gives ERROR.
                        switch (otaJsonArray.getInt(0)) {
                        case 0:
                            mUpgradeType = MODULE_UPGRADE_TYPE.MODULE;
                            break;
                        case 1:
                            mUpgradeType = MODULE_UPGRADE_TYPE.DEVICE;
                            break;
                        default:
                            mUpgradeType = MODULE_UPGRADE_TYPE.ERROR;
                            break;
                        }
                        
                        // Entry 1 picks the status: codes 1 to 8 map in order from START_DOWNLOAD
                        // to UPGRADE_FAIL, and any other code leaves mOtaStatus null. For [1, 2,
                        // 45] the type is DEVICE, the status DOWNLOADING and the progress 45.
                        switch (otaJsonArray.getInt(1)) {
                        case 1:
                            mOtaStatus = ModuleUpdateStatus.START_DOWNLOAD;
                            break;
                        case 2:
                            mOtaStatus = ModuleUpdateStatus.DOWNLOADING;
                            break;
                        case 3:
                            mOtaStatus = ModuleUpdateStatus.DOWNLOAD_SUCCESS;
                            break;
                        case 4:
                            mOtaStatus = ModuleUpdateStatus.DOWNLOAD_FAIL;
                            break;
                        case 5:
                            mOtaStatus = ModuleUpdateStatus.START_UPGRADE;
                            break;
                        case 6:
                            mOtaStatus = ModuleUpdateStatus.UPGRADING;
                            break;
                        case 7:
                            mOtaStatus = ModuleUpdateStatus.UPGRADE_SUCCESS;
                            break;
                        case 8:
                            mOtaStatus = ModuleUpdateStatus.UPGRADE_FAIL;
                            break;
                        default:
                            break;
                        }
                        mOtaProgress = otaJsonArray.getInt(2);
                    }
                }
                if (DeviceStatusJSON.has("fids")) {
                    String fids = DeviceStatusJSON.getString("fids");
                    if (fids != null) {
                        // Splitting "3,7" gives {"3", "7"}. String.split drops trailing empty
                        // pieces, so "3,7," gives the same two.
                        mFaults = fids.split(",");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    
    public MODULE_UPGRADE_TYPE getType() {
        return this.mUpgradeType;
    }
    
    public String getDeviceId() {
        return mDeviceId;
    }
    
    public List<AidStatus> getDeviceAidStatuslist() {
        return mDeviceAidStatuslist;
    }
    
    public ModuleUpdateStatus getOtaStatus() {
        return mOtaStatus;
    }
    
    public int getOtaProgress() {
        return mOtaProgress;
    }
    
    public String[] getDeviceFaults() {
        return mFaults;
    }
}
