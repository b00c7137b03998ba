/*
 * Tests the sdk's login through the login and channel servers and what follows it, reconnect,
 * heartbeats, kick-off and logging, plus direct checks of receive serials and encryption. listen
 * registers a listener that appends each login result and connection status to thread-safe lists.
 * Tests poll those lists with waitFor because the callbacks arrive on other threads. The tests
 * that log in call startSdk before listen and userLogin.
 */
package com.ralvitra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvitra.CloudTestBase;
import com.ralvitra.sdk.connect.Connection;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.connect.RalvitraSDKListener;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.service.ConnectionManager;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.Util;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** J16: login through the login and channel servers, reconnect, kick-off and logging. */
public class ConnectionTest extends CloudTestBase {
	/**
	 * Copy-on-write lists let callback threads add entries while the test thread reads them.
	 */
	final List<Result> logins = new CopyOnWriteArrayList<Result>();
	final List<RalvitraSDKConstant.ServerConnStatus> statuses = new CopyOnWriteArrayList<RalvitraSDKConstant.ServerConnStatus>();

	void listen() {
		sdk.setSdkListener(new RalvitraSDKListener() {
			@Override
			public void onUserLogin(Result result, String sessionID) {
				logins.add(result);
			}

			@Override
			public void onServerConnectStatusChanged(RalvitraSDKConstant.ServerConnStatus status) {
				statuses.add(status);
			}
		});
	}

	@Test
	public void loginReachesTheChannelWithFramesBothSidesRead() throws Exception {
		startSdk();
		listen();
		sdk.userLogin(PHONE, PASSWORD, 1);
		waitFor(() -> logins.size() == 1);
		assertEquals(0, logins.get(0).getSuccess());
		assertTrue(cloud.online(PHONE));
		// After login the connection manager reports the link as kept alive.
		assertTrue(ConnectionManager.instance().keepLive());
	}

	@Test
	public void serialsGoOnPastTheirWrap() {
		// A fresh connection accepts serials one or two ahead, including the wrap from 0xffff to
		// 0, but refuses the jump from 2 to 5.
		Connection connection = new Connection("0", null, false);
		assertTrue(connection.judgeRecvSerial(0xfffe));
		assertTrue(connection.judgeRecvSerial(0xffff));
		assertTrue(connection.judgeRecvSerial(0));
		assertTrue(connection.judgeRecvSerial(2));
		assertFalse(connection.judgeRecvSerial(5));
	}

	@Test
	public void wrongPasswordGivesTheServersMessage() throws Exception {
		startSdk();
		// The error table must hold 1002 before the login so the server's message can be resolved.
		waitFor(() -> Errors.instance().getError("1002") != null);
		listen();
		sdk.userLogin(PHONE, "wrong1", 1);
		waitFor(() -> logins.size() == 1);
		assertEquals("1002", logins.get(0).getErrorCode());
		assertEquals("Wrong user name or password", logins.get(0).getErrorMessage());
	}

	@Test
	public void aWrongKeyDecryptsToNull() {
		String key = Util.md5(PASSWORD, 32);
		// Encrypting and decrypting with the same MD5 key round-trips, while another key gives
		// null.
		byte[] enc = Util.encrypt("{\"cmd\":\"post\"}".getBytes(), key);
		assertEquals("{\"cmd\":\"post\"}", new String(Util.decrypt(enc, key)));
		assertNull(Util.decrypt(enc, Util.md5("other", 32)));
		// makeData also gives null here, where its last two arguments are null.
		assertNull(Util.makeData((byte) 17, 1, new byte[] { 1 }, null, null));
	}

	@Test
	public void reconnectsAfterTheChannelDrops() throws Exception {
		startSdk();
		listen();
		// Reconnect is switched on, with the value 10, before logging in.
		sdk.setReconnect(true, 10);
		sdk.userLogin(PHONE, PASSWORD, 1);
		waitFor(() -> logins.size() == 1);
		// Dropping the channels must report CONNECT_BREAK, then a second login that succeeds, with
		// RECONNECTING seen along the way.
		cloud.dropChannels();
		waitFor(() -> statuses.contains(RalvitraSDKConstant.ServerConnStatus.CONNECT_BREAK));
		waitFor(() -> logins.size() == 2);
		assertTrue(statuses.contains(RalvitraSDKConstant.ServerConnStatus.RECONNECTING));
		assertEquals(0, logins.get(1).getSuccess());
	}

	@Test
	public void heartbeatsFollowTheServersInterval() throws Exception {
		// A one-second server interval makes three heartbeats arrive quickly, and the user must
		// stay online through them.
		cloud.heartbeatSeconds = 1;
		startSdk();
		login();
		waitFor(() -> cloud.heartbeats >= 3);
		assertTrue(cloud.online(PHONE));
	}

	@Test
	public void kickOffLogsOutForGood() throws Exception {
		startSdk();
		listen();
		sdk.userLogin(PHONE, PASSWORD, 1);
		waitFor(() -> logins.size() == 1);
		// Kick-off reports LOGOUT_KICKOFF, and the cloud then shows the user offline.
		cloud.kickOff(PHONE);
		waitFor(() -> statuses.contains(RalvitraSDKConstant.ServerConnStatus.LOGOUT_KICKOFF));
		waitFor(() -> !cloud.online(PHONE));
	}

	@Test
	public void mismatchedAidsAndValuesReportMinus9() throws Exception {
		startSdk();
		final AtomicReference<Result> got = new AtomicReference<Result>();
		sdk.setSdkListener(new RalvitraSDKListener() {
			@Override
			public void onReceiveDeviceMessage(Result result, ReceivedDeviceMessage msg) {
				got.set(result);
			}
		});
		// Two aids with one value are refused with -9 through onReceiveDeviceMessage; the result
		// is read right after the call, so it is delivered before operateDevice returns.
		sdk.operateDevice("d1", new String[] { "1", "2" }, new String[] { "1" });
		assertEquals("-9", got.get().getErrorCode());
	}

	@Test
	public void setLogFileWritesMarkedLines() throws Exception {
		File log = File.createTempFile("sdk", ".log");
		// Logging to a file is switched on before the sdk starts, so the login writes lines
		// carrying the user's uid.
		sdk.setLog(RalvitraSDKConstant.LOG_LEVEL.LOG_LEVEL_ALL, true);
		sdk.setLogFile(log.getPath());
		try {
			startSdk();
			listen();
			sdk.userLogin(PHONE, PASSWORD, 1);
			waitFor(() -> logins.size() == 1);
			assertTrue(new String(Files.readAllBytes(log.toPath())).contains("UID:" + cloud.user(PHONE).uid));
		} finally {
			// Logging is switched back off so that it does not stay on for later tests.
			sdk.setLog(RalvitraSDKConstant.LOG_LEVEL.LOG_LEVEL_ALL, false);
		}
	}
}
