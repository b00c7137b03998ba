/*
 * Parses a version report from a JSON object into a device id, OTA type, current and new version,
 * info text, a timestamp and a cancel flag, then exposes them through getters. initFromJson must
 * run before the getters return parsed values. Until then the fields hold -1, null, 0 and false,
 * and a null object leaves them that way.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.MODULE_UPGRADE_TYPE;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleVersionInfo {

	private String mDeviceId;
	private int mOtaType = -1;
	private String mVersion = null;
	private String mNewVersion = null;
	private String mInfo = null;
	private long mTime;
	private boolean mCancel;

	public ModuleVersionInfo() {

	}

	public ModuleVersionInfo(String deviceId) {
		mDeviceId = deviceId;
	}

	public void initFromJson(JSONObject jsonObj) throws JSONException {
		if (jsonObj != null) {
			// The device id comes from the first key present in the order from, did, sid; once one
			// matches, the later keys are not read.
			if (jsonObj.has("from")) {
				mDeviceId = jsonObj.optString("from");
			} else if (jsonObj.has("did")) {
				mDeviceId = jsonObj.optString("did");
			} else if (jsonObj.has("sid")) {
				mDeviceId = jsonObj.optString("sid");
			}

			if (jsonObj.has("otaType")) {
				mOtaType = jsonObj.optInt("otaType");
			}
			if (jsonObj.has("ver")) {
				mVersion = jsonObj.optString("ver");
			}
			if (jsonObj.has("newVer")) {
				mNewVersion = jsonObj.optString("newVer");
			}
			if (jsonObj.has("info")) {
				mInfo = jsonObj.optString("info");
			}
			if (jsonObj.has("ts")) {
				// Unlike the other keys, ts is read with getString and then parsed, so a value
				// that is not a whole number throws NumberFormatException.
				mTime = Long.parseLong(jsonObj.getString("ts"));
			}
			if (jsonObj.has("cancel")) {
				// A cancel value that cannot be read as an int falls back to 1 and so reads as
				// true; only exactly 1 gives true, so 0 or 2 gives false.
				int cancel = jsonObj.optInt("cancel", 1);
				mCancel = cancel == 1 ? true : false;
			}
		}
	}

	/**
	 * Maps otaType 0 to MODULE and 1 to DEVICE. The default -1, left when no otaType was parsed,
	 * and any other value give ERROR.
	 */
	public MODULE_UPGRADE_TYPE getType() {
		MODULE_UPGRADE_TYPE moduleType = MODULE_UPGRADE_TYPE.ERROR;

		switch (mOtaType) {
		case 0:
			moduleType = MODULE_UPGRADE_TYPE.MODULE;
			break;

		case 1:
			moduleType = MODULE_UPGRADE_TYPE.DEVICE;
			break;
		}

		return moduleType;
	}

	public String getVersion() {
		return mVersion;
	}

	public String getNewVersion() {
		return mNewVersion;
	}

	public String getVersionInfo() {
		return mInfo;
	}

	/**
	 * Boxed from the primitive field, so it is never null; returns 0 when no ts was parsed.
	 */
	public Long getVersionTime() {
		return mTime;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public boolean isUpgradeCanCancel() {
		return mCancel;
	}
	
	/**
	 * Formats mTime as milliseconds since the epoch, using the default locale and time zone; with
	 * no ts parsed this is the epoch itself.
	 */
	public String getTimeStr() {
		Date date = new Date(mTime);
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return dateFormat.format(date);
	}
}
