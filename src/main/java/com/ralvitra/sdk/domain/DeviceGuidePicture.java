/*
 * Keeps a guide picture's address together with the drawable made from it, so a loaded picture can
 * be matched back to its source.
 */
package com.ralvitra.sdk.domain;

import android.graphics.drawable.Drawable;

/** A guide picture and where it came from. */
public class DeviceGuidePicture {
	private String pictureUrl;
	private Drawable pictureDrawable;

	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

	public Drawable getPictureDrawable() {
		return pictureDrawable;
	}

	public void setPictureDrawable(Drawable pictureDrawable) {
		this.pictureDrawable = pictureDrawable;
	}
}
