/*
 * Tracks one device's module update: a status, a progress number, an upgrade type and a version.
 * The status arrives as an integer code and is turned into a ModuleUpdateStatus value by
 * setCurrentStatus.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.MODULE_UPGRADE_TYPE;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.ModuleUpdateStatus;

public class ModuleUpdateProgress {

	public ModuleUpdateProgress() {
	}

	private String mDeviceId;
	private ModuleUpdateStatus status;
	private int progress;
	private MODULE_UPGRADE_TYPE type;
	private String version;

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		mDeviceId = deviceId;
	}

	public ModuleUpdateStatus getCurrentStatus() {
		return status;
	}

	/**
	 * Codes 1 to 4 map to the download stages and 5 to 8 to the upgrade stages, so 6 gives
	 * UPGRADING. Any other code leaves the previous status unchanged, and the status stays null
	 * until a known code arrives.
	 */
	public void setCurrentStatus(int currentStatus) {
		switch (currentStatus) {
		case 1:
			this.status = ModuleUpdateStatus.START_DOWNLOAD;
			break;
		case 2:
			this.status = ModuleUpdateStatus.DOWNLOADING;
			break;
		case 3:
			this.status = ModuleUpdateStatus.DOWNLOAD_SUCCESS;
			break;
		case 4:
			this.status = ModuleUpdateStatus.DOWNLOAD_FAIL;
			break;
		case 5:
			this.status = ModuleUpdateStatus.START_UPGRADE;
			break;
		case 6:
			this.status = ModuleUpdateStatus.UPGRADING;
			break;
		case 7:
			this.status = ModuleUpdateStatus.UPGRADE_SUCCESS;
			break;
		case 8:
			this.status = ModuleUpdateStatus.UPGRADE_FAIL;
			break;
		}
	}

	public int getCurrentProgress() {
		return progress;
	}

	/**
	 * Stored as given, with no range check.
	 */
	public void setCurrentProgress(int currentProgress) {
		this.progress = currentProgress;
	}

	public MODULE_UPGRADE_TYPE getType() {
		return type;
	}

	public void setType(MODULE_UPGRADE_TYPE type) {
		this.type = type;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
