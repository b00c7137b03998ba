/*
 * Holds one official message's id, title, content and push time, all as received; pushTime is not
 * parsed into a date here.
 */
package com.ralvitra.sdk.domain;

/** An official message in full. */
public class OfficialMessageDetail {
	private String messageId;
	private String title;
	private String content;
	private String pushTime;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}
}
