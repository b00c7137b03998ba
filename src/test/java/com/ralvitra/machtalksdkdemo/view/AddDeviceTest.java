/*
 * Tests the add-device screens end to end against the server and a Lan object. The flows covered
 * are Wi-Fi setup from SmartBind, scanning or typing device codes in ScanDeviceCode and
 * AddDeviceType, and sending Wi-Fi again from DeviceSetting. Each test starts logged in on Main
 * with the phone on HomeNet. The Device objects record what reached them, and the tests read that
 * back. Scanning is driven by handing a drawn QR frame to the shadowed camera.
 */
package com.ralvitra.machtalksdkdemo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.ralvitra.machtalksdkdemo.AppTestBase;
import com.ralvitra.machtalksdkdemo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import standin.Device;
import standin.Lan;

/** J10 add a device by Wi-Fi setup, J11 add a device by its code, J12 change a device's Wi-Fi. */
public class AddDeviceTest extends AppTestBase {
	Lan lan;
	Main main;
	Device plug;

	@Before
	public void mainOnTheLan() throws Exception {
		lan = new Lan(cloud);
		// Created here, but added to the server only by the tests that need it known there.
		plug = new Device("plug0000000000002b", "100lamp00001", "Plug");
		// Sets the SSID that SmartBind later shows as the network to configure.
		onWifi("HomeNet");
		login();
		main = open(Main.class);
		// The adapter appears once Main has loaded its device list, even when that list is empty.
		waitFor(() -> ((ListView) main.findViewById(R.id.device_list)).getAdapter() != null);
	}

	@After
	public void leaveTheLan() throws InterruptedException {
		// Cancels any device Wi-Fi setup the SDK still runs, and waits a second before lan is
		// stopped.
		sdk.setDeviceWiFiCancle();
		Thread.sleep(1000);
		lan.stop();
	}

	private int listed() {
		return ((ListView) main.findViewById(R.id.device_list)).getAdapter().getCount();
	}

	private AddDeviceStyle style() throws Exception {
		click(main, R.id.add_img);
		return follow(main, AddDeviceStyle.class);
	}

	private void configure(SmartBind bind) throws Exception {
		// The Wi-Fi name comes prefilled from the connection set by onWifi.
		assertEquals("HomeNet", ((android.widget.TextView) bind.findViewById(R.id.bind_wifi_name)).getText().toString());
		type(bind, R.id.bind_wifi_password, "secret1");
		click(bind, R.id.bind_btn);
	}

	@Test
	public void wifiSetupAddsTheDeviceToTheList() throws Exception {
		AddDeviceStyle style = style();
		click(style, R.id.direct_layout);
		SmartBind bind = follow(style, SmartBind.class);
		// Called after SmartBind opens and before the password is sent, so lan is ready for plug
		// when setup starts.
		lan.waitForSetup(plug);
		configure(bind);
		waitForToast(string(R.string.bind_success));
		assertTrue(bind.isFinishing());
		waitFor(() -> listed() == 1);
		// The SSID plug received through setup matches the one configured on the screen.
		assertEquals("HomeNet", lan.ssids.get(plug));
	}

	@Test
	public void setupNoDeviceAnswersEndsAfterAMinute() throws Exception {
		SmartBind bind = open(SmartBind.class, new Intent(RuntimeEnvironment.getApplication(), SmartBind.class)
				.putExtra("deviceType", "noScan").putExtra("bindDevice", "bind"));
		configure(bind);
		// Advances the main looper's clock by 62 s without real waiting; the screen must give up
		// within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
		assertEquals(string(R.string.bind_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, bind.findViewById(R.id.add_device_progress).getVisibility());
		bind.onBackPressed();
		assertTrue(bind.isFinishing());
	}

	@Test
	public void noWifiOrNoSsidIsRefusedAndSetupCanBeCancelled() throws Exception {
		SmartBind bind = open(SmartBind.class, new Intent(RuntimeEnvironment.getApplication(), SmartBind.class)
				.putExtra("deviceType", "noScan").putExtra("bindDevice", "bind"));
		type(bind, R.id.bind_wifi_name, "");
		click(bind, R.id.bind_btn);
		waitForToast(string(R.string.tip_wifi_SSID_null));
		type(bind, R.id.bind_wifi_name, "HomeNet");
		click(bind, R.id.bind_btn);
		View progress = bind.findViewById(R.id.add_device_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// Tapping the progress view cancels the setup and brings the bind button back.
		progress.performClick();
		assertEquals(View.GONE, progress.getVisibility());
		assertEquals(View.VISIBLE, bind.findViewById(R.id.bind_btn).getVisibility());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the same button now gets the Wi-Fi-not-open toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(bind, R.id.bind_btn);
		waitForToast(string(R.string.tip_wifi_not_open));
	}

	/** Shows the camera a QR code of text in its preview frame (NV21: luminance, then chroma). */
	private static void showCode(ScanDeviceCode scan, String text) throws Exception {
		Field field = ScanDeviceCode.class.getDeclaredField("camera");
		field.setAccessible(true);
		// The screen keeps its camera in a private field, read here through reflection.
		Camera camera = (Camera) field.get(scan);
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 holds one luminance byte per pixel followed by half as many chroma bytes; a 640×480
		// preview takes 307200 + 153600 = 460800 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, so the frame is grey-scale; every luminance byte is overwritten
		// below.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Dark cells of the code become black (0) and light ones white (255), one cell per
				// pixel.
				frame[y * size.width + x] = (byte) (qr.get(x, y) ? 0 : 255);
			}
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}

	private ScanDeviceCode scan(AddDeviceStyle style) throws Exception {
		click(style, R.id.scan_layout);
		return follow(style, ScanDeviceCode.class);
	}

	@Test
	public void typeCodeGoesToSetupAndEasyLinkForCodes101() throws Exception {
		Device link = new Device("link0000000000003c", "101link00001", "Link");
		AddDeviceStyle style = style();
		ScanDeviceCode scan = scan(style);
		// The scanned text is passed on unchanged as SmartBind's deviceType.
		showCode(scan, "101link00001");
		SmartBind bind = follow(scan, SmartBind.class);
		assertEquals("101link00001", bind.getIntent().getStringExtra("deviceType"));
		lan.waitForSetup(link);
		configure(bind);
		waitForToast(string(R.string.bind_success));
		// link was never added to the server beforehand; after setup it lists the test's user.
		assertTrue(link.users.contains(cloud.user(PHONE)));
	}

	@Test
	public void directAddAndShareCodesBindAndOthersAreRefused() throws Exception {
		cloud.addDevice(plug, null);
		AddDeviceStyle style = style();
		ScanDeviceCode scan = scan(style);
		showCode(scan, "not a device");
		// Text that matches no code form gets the invalid-code toast and leaves the scanner open.
		waitForToast(string(R.string.invalid_code));
		assertFalse(scan.isFinishing());
		// Model, id and pin joined by "-" bind plug directly and close the add-device screens.
		showCode(scan, plug.model + "-" + plug.did + "-" + plug.pin);
		waitFor(() -> listed() == 1);
		assertTrue(style.isFinishing());

		Device lamp = cloud.addDevice(new Device("lamp0000000000001a", "100lamp00001", "Lamp"), null);
		String sk = "share0000000000000000000000000ab";
		// Registers sk as a share key for lamp; scanning it binds lamp as a second device.
		cloud.shares.put(sk, lamp);
		// The earlier style screen has finished, so a new one is opened from Main.
		showCode(scan(style()), sk);
		waitFor(() -> listed() == 2);
	}

	@Test
	public void skipGoesToTypingTheType() throws Exception {
		ScanDeviceCode scan = scan(style());
		click(scan, R.id.btn_skip);
		AddDeviceType typeScreen = follow(scan, AddDeviceType.class);
		type(typeScreen, R.id.type_edit, "100lamp00001");
		click(typeScreen, R.id.type_btn);
		SmartBind bind = follow(typeScreen, SmartBind.class);
		assertEquals("100lamp00001", bind.getIntent().getStringExtra("deviceType"));
	}

	@Test
	public void deviceSettingChangesTheDevicesWifi() throws Exception {
		cloud.addDevice(plug, PHONE);
		DeviceSetting setting = open(DeviceSetting.class, new Intent(RuntimeEnvironment.getApplication(), DeviceSetting.class)
				.putExtra("deviceId", plug.did).putExtra("deviceType", plug.model).putExtra("deviceWifi", "-60"));
		click(setting, R.id.update_wifi_btn);
		SmartBind bind = follow(setting, SmartBind.class);
		// The rebind mode ends with the update-success toast rather than the bind one.
		assertEquals("rebind", bind.getIntent().getStringExtra("bindDevice"));
		lan.waitForSetup(plug);
		configure(bind);
		waitForToast(string(R.string.update_success));
		assertEquals("HomeNet", lan.ssids.get(plug));
	}
}
