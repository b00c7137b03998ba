/*
 * Groups a device type with a list of brands, each brand holding an id, a display name and a
 * common flag. There is no add method, so callers fill the list through the reference the getter
 * returns.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.IRDeviceType;

import java.util.ArrayList;
import java.util.List;

public class IRBrandInfo {
	/**
	 * Starts empty and never null; getIRBrandList hands out this same list, so entries the caller
	 * adds are kept here.
	 */
	private List<IRBrand> mIRBrandList = new ArrayList<IRBrand>();
	private IRDeviceType mIRDeviceType;

	public static class IRBrand {
		private String mBid;
		private String mName;
		private boolean mCommon;

		public String getBid() {
			return mBid;
		}

		public void setBid(String bid) {
			this.mBid = bid;
		}

		public boolean isCommon() {
			return mCommon;
		}

		public void setName(String name) {
			this.mName = name;
		}

		public String getName() {
			return mName;
		}

		public void setIsCommon(boolean isCommon) {
			this.mCommon = isCommon;
		}
	}

	public IRDeviceType getIRDeviceType() {
		return mIRDeviceType;
	}

	public void setIRDeviceType(IRDeviceType irDeviceType) {
		this.mIRDeviceType = irDeviceType;
	}

	public List<IRBrand> getIRBrandList() {
		return mIRBrandList;
	}
}
