/*
 * Stores the pushed fields as given; which of msgId and url a caller reads is decided by type, not
 * checked here.
 */
package com.ralvitra.sdk.domain;

/** An official message as pushed: type 1 carries a message id, type 2 a URL. */
public class OfficialMessageSummary {
	private int type;
	private String msgId;
	private String url;
	private String title;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
