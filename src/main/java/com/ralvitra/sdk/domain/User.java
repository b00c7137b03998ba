/*
 * Account fields, filled by Gson from the user reply or set by the app, with getters and setters
 * and no checks.
 */
package com.ralvitra.sdk.domain;

/** An account. Field names are the keys of the user reply, which Gson maps onto them. */
public class User {
	private String uid;
	private String username;
	/**
	 * Held exactly as set; no hashing happens in this class.
	 */
	private String password;
	private String nickname;
	private String telephone;
	private String email;
	private String sex;
	private String birthday;
	private String extend;
	/**
	 * Starts at 1, which Gson keeps when the reply has no userPlatformId, because the object is
	 * built through its no-argument constructor.
	 */
	private int userPlatformId = 1;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public int getUserPlatformId() {
		return userPlatformId;
	}

	public void setUserPlatformId(int userPlatformId) {
		this.userPlatformId = userPlatformId;
	}

	/**
	 * Returns the same extend field as getExtend.
	 */
	public String getUserExtendInfo() {
		return extend;
	}
}
