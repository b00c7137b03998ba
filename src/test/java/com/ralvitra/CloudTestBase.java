/*
 * Base for Robolectric tests that run the SDK against a Cloud server started fresh for each test.
 * Before each test it adds a user, gives the SDK the application context and the server's
 * addresses, and prepares storage. After each test it detaches listeners, stops the SDK and its
 * connection thread, and then stops the server. Subclasses combine onWifi, login and waitFor: they
 * report a Wi-Fi connection, log in, and then idle the main looper until a condition holds.
 */
package com.ralvitra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;

import com.ralvitra.sdk.connect.RalvitraSDK;
import com.ralvitra.sdk.service.ConnectionManager;
import com.ralvitra.sdk.util.Constant;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.net.InetAddress;

import java.util.function.BooleanSupplier;

import standin.Cloud;
import standin.LoopbackGuard;

/** Starts the cloud stand-in for each test, points the SDK at it, and stops both afterwards. */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {
	/**
	 * Credentials of the user added in startCloud, reused by login and by subclasses.
	 */
	public static final String PHONE = "13800000001";
	public static final String PASSWORD = "abc123";
	protected Cloud cloud;
	/**
	 * The SDK is a process-wide singleton, so the same instance carries over between tests and
	 * stopAll has to reset it.
	 */
	protected RalvitraSDK sdk = RalvitraSDK.getInstance();

	@BeforeClass
	public static void guard() {
		LoopbackGuard.install();
	}

	@Before
	public void startCloud() throws Exception {
		cloud = Cloud.start();
		cloud.addUser(PHONE, PASSWORD, "Tester");
		sdk.setContext(RuntimeEnvironment.getApplication());
		// Points the SDK's broadcast address at the loopback address.
		Constant.BROADCAST_ADDR = "127.0.0.1";
		// Marks external storage mounted so the folder at Constant.SOFT_PATH can be created and
		// written.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(Constant.SOFT_PATH).mkdirs();
		sdk.setServerAddress(cloud.loginAddress(), cloud.httpAddress());
	}

	@After
	public void stopAll() throws Exception {
		// Listeners registered by this test's screens would otherwise stay on the singleton and
		// get callbacks during shutdown and in later tests.
		java.lang.reflect.Field listeners = RalvitraSDK.class.getDeclaredField("mSdkListenerList");
		listeners.setAccessible(true);
		((java.util.List<?>) listeners.get(sdk)).clear();
		sdk.stopSDK();
		// ConnectionManager.instance() is a thread; the server is stopped only after it has ended
		// or 5 s have passed.
		ConnectionManager.instance().join(5000);
		cloud.stop();
	}

	/** Starts the SDK with the application as its context, so callbacks come on the SDK's threads. */
	protected void startSdk() {
		sdk.startSDK(RuntimeEnvironment.getApplication(), null, 5);
		// Set again after startSDK so the server's addresses are the last ones the SDK was given.
		sdk.setServerAddress(cloud.loginAddress(), cloud.httpAddress());
	}

	/** Puts the phone on a Wi-Fi network whose address is this machine's loopback. */
	protected static void onWifi(String ssid) {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow reports an active, connected Wi-Fi network, and the WifiInfo below supplies
		// the SSID and loopback address that readers of the connection info see.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/** Logs the SDK in as the stand-in's user and waits for the channel. */
	protected void login() throws InterruptedException {
		sdk.userLogin(PHONE, PASSWORD, 1);
		// Returns once the connection manager reports a live channel, or fails after 20 s.
		waitFor(() -> ConnectionManager.instance().isConnected());
	}

	/** Idles the main looper until the condition holds, for at most 20 s. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			// The condition is tested before any idling, so one already true returns at once;
			// otherwise the assertion fails once 20 s have passed.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Main-looper tasks, such as callbacks posted to the UI, run only when the looper is
			// idled; the sleep gives the SDK's own threads real time.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}
}
