/*
 * Holds a device id, its share code and the bitmap of that code; such a bitmap can be made from
 * the text with CodeUtil.create2DCode.
 */
package com.ralvitra.sdk.domain;

import android.graphics.Bitmap;

/** A device's share code and its QR picture. */
public class DeviceShareCode {
	private String deviceId;
	private String deviceShareCode;
	private Bitmap deviceShareCodeBitmap;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceShareCode() {
		return deviceShareCode;
	}

	public void setDeviceShareCode(String deviceShareCode) {
		this.deviceShareCode = deviceShareCode;
	}

	public Bitmap getDeviceShareCodeBitmap() {
		return deviceShareCodeBitmap;
	}

	public void setDeviceShareCodeBitmap(Bitmap deviceShareCodeBitmap) {
		this.deviceShareCodeBitmap = deviceShareCodeBitmap;
	}
}
