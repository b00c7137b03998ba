/*
 * Holds the match codes found for one brand id: each entry pairs an rid with a JSON object of
 * match data. Entries are added by the caller through the list the getter returns.
 */
package com.ralvitra.sdk.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IRMatchCodeInfo {

	private String mBid;
	/**
	 * Never null; getIRMatchCodeList returns this live list, not a copy.
	 */
	private List<IRMatchCode> mIRMatchCodeList = new ArrayList<IRMatchCodeInfo.IRMatchCode>();

	public static class IRMatchCode {
		private String mRid;
		private JSONObject mMatchJsonObj;

		public JSONObject getMatchJsonObj() {
			return mMatchJsonObj;
		}

		public void setMatchJsonObj(JSONObject jsonObj) {
			this.mMatchJsonObj = jsonObj;
		}

		public void setRid(String rid) {
			this.mRid = rid;
		}

		public String getRid() {
			return mRid;
		}
	}

	public String getBid() {
		return mBid;
	}

	public void setBid(String bid) {
		this.mBid = bid;
	}

	public List<IRMatchCode> getIRMatchCodeList() {
		return mIRMatchCodeList;
	}
}
