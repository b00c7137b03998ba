/*
 * Collects one model's setup guide: the outer object names the model and owns a list of
 * DeviceGuide steps, each with a title, description, picture address and index.
 */
package com.ralvitra.sdk.domain;

import java.util.ArrayList;
import java.util.List;

/** The setup guide of a device model. */
public class DeviceGuideInfo {
	private String deviceModel;

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	/**
	 * Created once and never replaced; the getter hands out this live list, so steps are added by
	 * calling add on it.
	 */
	private final List<DeviceGuide> deviceGuideList = new ArrayList<DeviceGuide>();

	public List<DeviceGuide> getDeviceGuideList() {
		return deviceGuideList;
	}

	/** One step of a device's setup guide. */
	public static class DeviceGuide {
		private String title;
		private String description;
		private String pictureUrl;
		/**
		 * Kept as given; the list is not sorted by it here.
		 */
		private int index;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public int getIndex() {
			return index;
		}

		public void setIndex(int index) {
			this.index = index;
		}
	}
}
