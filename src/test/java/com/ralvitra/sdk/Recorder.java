package com.ralvitra.sdk;

import com.ralvitra.CloudTestBase;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.SentValcodeInfo;
import com.ralvitra.sdk.domain.User;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Records each callback's arguments under the callback's name. */
public class Recorder extends RalvitraSDKListener {
	private final Map<String, List<Object[]>> calls = new ConcurrentHashMap<String, List<Object[]>>();
	private final Map<String, Integer> taken = new ConcurrentHashMap<String, Integer>();

	protected void put(String name, Object... args) {
		calls.computeIfAbsent(name, k -> new CopyOnWriteArrayList<Object[]>()).add(args);
	}

	public int count(String name) {
		List<Object[]> list = calls.get(name);
		return list == null ? 0 : list.size();
	}

	/** Waits for the n-th call of name (from 1) and returns its arguments. */
	public Object[] await(String name, int n) throws InterruptedException {
		CloudTestBase.waitFor(() -> count(name) >= n);
		return calls.get(name).get(n - 1);
	}

	/** Waits for the call of name after the one taken last and returns its arguments. */
	public Object[] next(String name) throws InterruptedException {
		return await(name, taken.merge(name, 1, Integer::sum));
	}

	/** Waits for the call of name after the one taken last and returns its Result. */
	public Result result(String name) throws InterruptedException {
		return (Result) next(name)[0];
	}

	@Override
	public void onRegisterUser(Result result, User user) {
		put("onRegisterUser", result, user);
	}

	@Override
	public void onCheckUserIsRegistered(Result result, String key) {
		put("onCheckUserIsRegistered", result, key);
	}

	@Override
	public void onSendValcode(Result result, SentValcodeInfo info) {
		put("onSendValcode", result, info);
	}

	@Override
	public void onUserLogin(Result result, String sessionID) {
		put("onUserLogin", result, sessionID);
	}

	@Override
	public void onUserLoginOut(Result result) {
		put("onUserLoginOut", result);
	}

	@Override
	public void onGetUserInfo(Result result, User user) {
		put("onGetUserInfo", result, user);
	}

	@Override
	public void onEditUserInfo(Result result) {
		put("onEditUserInfo", result);
	}

	@Override
	public void onModifyUserPassword(Result result) {
		put("onModifyUserPassword", result);
	}

	@Override
	public void onResetUserPassword(Result result) {
		put("onResetUserPassword", result);
	}

	@Override
	public void onUploadUserAvatar(Result result) {
		put("onUploadUserAvatar", result);
	}

	@Override
	public void onChangeUserTelephone(Result result) {
		put("onChangeUserTelephone", result);
	}

	@Override
	public void onChangeUserEmail(Result result) {
		put("onChangeUserEmail", result);
	}
}
