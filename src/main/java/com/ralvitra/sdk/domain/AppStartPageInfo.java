/*
 * Pairs an app id with the drawable of its start-page picture; plain fields with getters and
 * setters and no logic.
 */
package com.ralvitra.sdk.domain;

import android.graphics.drawable.Drawable;

/** The app's start-page picture. */
public class AppStartPageInfo {
	private String appId;
	private Drawable pictureDrawable;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public Drawable getPictureDrawable() {
		return pictureDrawable;
	}

	public void setPictureDrawable(Drawable pictureDrawable) {
		this.pictureDrawable = pictureDrawable;
	}
}
