/*
 * Tests LAN search, link and control and Wi-Fi provisioning, with the phone on the Wi-Fi "HomeNet"
 * and a Lan object joined to the cloud fixture. Devices reach the LAN through lan.join or
 * lan.waitForSetup; the SDK then finds, links, controls or provisions them, and the test checks
 * the Lan's recorded links, SSIDs, passwords and tags. Setup binds the lamp to the phone user and
 * takes the initial device-list callback; teardown cancels any pending Wi-Fi setup before stopping
 * the LAN.
 */
package com.ralvitra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvitra.CloudTestBase;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.DeviceOnOffline;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.message.channel.LocalLoginMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.Device;
import standin.Lan;

/** J21 LAN search, link and control; J22 Wi-Fi provisioning. */
public class LanTest extends CloudTestBase {
	final Recorder calls = new Recorder();
	Lan lan;
	Device lamp;

	@Before
	public void phoneOnTheLan() throws Exception {
		lan = new Lan(cloud);
		lamp = cloud.addDevice(new Device("lamp0000000000001a", "100lamp00001", "Lamp"), PHONE);
		// Starts the lamp's aid 1 at "0", so a later control sending "1" shows a real change.
		lamp.values.put("1", "0");
		onWifi("HomeNet");
		startSdk();
		sdk.setSdkListener(calls);
		login();
		sdk.queryDeviceList();
		calls.next("onQueryDeviceList");
	}

	@After
	public void leaveTheLan() throws InterruptedException {
		// Cancels any pending add or Wi-Fi setup, then waits a second before stopping the LAN.
		sdk.setDeviceWiFiCancle();
		Thread.sleep(1000);
		lan.stop();
	}

	/**
	 * A device must join the LAN before the search; the search must then report it, connect it
	 * with success, and mark it LAN online, in that order.
	 */
	private void linkByTheSearch() throws InterruptedException {
		lan.join(lamp);
		sdk.startSearchLanDevices(3000, true);
		assertEquals(lamp.did, ((com.ralvitra.sdk.domain.SearchedLanDevice) calls.next("onSearchLanDevice")[0]).getDeviceId());
		assertEquals(0, calls.result("onConnectLanDevice").getSuccess());
		assertEquals(DeviceOnOffline.DEVICE_LAN_ONLINE, calls.next("onDeviceOnOffline")[1]);
	}

	@Test
	public void searchLinksAndControlsOverTheLan() throws Exception {
		linkByTheSearch();
		assertTrue(lan.linked(lamp));
		// With the cloud channels dropped, the control and status query below can only succeed
		// over the LAN link.
		cloud.dropChannels();
		sdk.operateDevice(lamp.did, new String[] { "1" }, new String[] { "1" });
		Object[] got = calls.next("onReceiveDeviceMessage");
		assertEquals(0, ((Result) got[0]).getSuccess());
		// DataSender DEVICE shows the reply came straight from the lamp rather than through the
		// cloud.
		assertEquals(com.ralvitra.sdk.connect.RalvitraSDKConstant.DataSender.DEVICE, ((ReceivedDeviceMessage) got[1]).getDataSender());
		assertEquals("1", lamp.values.get("1"));
		sdk.queryDeviceStatus(lamp.did);
		assertEquals(0, calls.result("onQueryDeviceStatus").getSuccess());
		lan.post(lamp, "1", "0");
		// A device-initiated post arrives as a message that is not a response.
		assertFalse(((ReceivedDeviceMessage) calls.next("onReceiveDeviceMessage")[1]).isRespMsg());
		lan.leave(lamp);
		assertEquals(DeviceOnOffline.DEVICE_LAN_OFFLINE, calls.next("onDeviceOnOffline")[1]);
	}

	@Test
	public void oldProtocolDevicesSpeakJsonLines() throws Exception {
		// Marking the lamp as old-protocol before linking makes the same search, link and control
		// path run with that device.
		lan.oldProtocol.add(lamp);
		linkByTheSearch();
		cloud.dropChannels();
		sdk.operateDevice(lamp.did, new String[] { "1" }, new String[] { "1" });
		assertEquals(0, calls.result("onReceiveDeviceMessage").getSuccess());
		assertEquals("1", lamp.values.get("1"));
	}

	@Test
	public void anAuthorizationReplyWithoutHeaderFails() throws Exception {
		// A local login reply handled with no header and no body must report error "-17" to
		// onConnectLanDevice.
		new LocalLoginMessage(lamp.did).handle(null, null);
		assertEquals("-17", calls.result("onConnectLanDevice").getErrorCode());
	}

	@Test
	public void connectByHandOnlyToKnownDevices() throws Exception {
		// Connecting to an id the user does not own fails with "-22"; once the lamp has joined,
		// the same call succeeds, and the link itself appears later, so it is polled.
		sdk.connectLanDevice("nosuchdevice000000", "127.0.0.1", false);
		assertEquals("-22", calls.result("onConnectLanDevice").getErrorCode());
		lan.join(lamp);
		sdk.connectLanDevice(lamp.did, "127.0.0.1", false);
		assertEquals(0, calls.result("onConnectLanDevice").getSuccess());
		waitFor(() -> lan.linked(lamp));
	}

	@Test
	public void addDeviceBySmartConfigBindsIt() throws Exception {
		Device plug = new Device("plug0000000000002b", "100lamp00001", "Plug");
		lan.waitForSetup(plug);
		// The password holds a non-ASCII character, so the check below proves it reaches the
		// device unchanged; got[1] is the new device's id.
		sdk.addDevice("HomeNet", "pÀss1", "noScan");
		Object[] got = calls.next("onAddDevice");
		assertEquals(0, ((Result) got[0]).getSuccess());
		assertEquals(plug.did, got[1]);
		assertEquals("HomeNet", lan.ssids.get(plug));
		assertEquals("pÀss1", lan.passwords.get(plug));
		assertTrue(plug.users.contains(cloud.user(PHONE)));
	}

	@Test
	public void aSetupNoDeviceTookLeavesNothingForTheNext() throws Exception {
		// The first setup, to "OtherNe", has no waiting device and is cancelled; the plug set up
		// next must receive "HomeNet", so nothing from the first run carries over.
		sdk.addDevice("OtherNe", "secret2", "noScan");
		Thread.sleep(1000);
		sdk.setDeviceWiFiCancle();
		Thread.sleep(1500);
		Device plug = new Device("plug0000000000002b", "100lamp00001", "Plug");
		lan.waitForSetup(plug);
		sdk.addDevice("HomeNet", "secret1", "noScan");
		assertEquals(0, calls.result("onAddDevice").getSuccess());
		assertEquals("HomeNet", lan.ssids.get(plug));
	}

	@Test
	public void addDeviceThroughEasyLinkForCodes101() throws Exception {
		Device link = new Device("link0000000000003c", "101link00001", "Link");
		lan.waitForSetup(link);
		// A model code starting with "101" is used as the third argument; the device must still
		// end up bound to the phone user.
		sdk.addDevice("HomeNet", "secret1", "101link00001");
		assertEquals(0, calls.result("onAddDevice").getSuccess());
		assertTrue(link.users.contains(cloud.user(PHONE)));
	}

	@Test
	public void setServerIdTagsTheSetup() throws Exception {
		sdk.setServerId((short) 5);
		try {
			lan.waitForSetup(new Device("plug0000000000002b", "100lamp00001", "Plug"));
			sdk.addDevice("HomeNet", "secret1", "noScan");
			assertEquals(0, calls.result("onAddDevice").getSuccess());
			assertEquals(5, lan.lastTag);
		} finally {
			// Restored in finally so the server id returns to 0 even when an assertion fails.
			sdk.setServerId((short) 0);
		}
	}

	@Test
	public void aDeviceOfAnotherTypeIsRefused() throws Exception {
		lan.waitForSetup(new Device("plug0000000000002b", "100lamp00001", "Plug"));
		// The waiting device's model does not match the code passed in, so the add fails with
		// "-8".
		sdk.addDevice("HomeNet", "secret1", "100other0001");
		assertEquals("-8", calls.result("onAddDevice").getErrorCode());
	}

	@Test
	public void setDeviceWifiAndCancel() throws Exception {
		lan.waitForSetup(lamp);
		// Cancelling with nothing pending is harmless; a set followed at once by cancel leaves no
		// SSID on the lamp and, after the pause, no onSetDeviceWiFi call.
		sdk.setDeviceWiFiCancle();
		sdk.setDeviceWiFi("Upstairs", "secret1", "noScan");
		sdk.setDeviceWiFiCancle();
		Thread.sleep(1500);
		assertNull(lan.ssids.get(lamp));
		assertEquals(0, calls.count("onSetDeviceWiFi"));
		sdk.setDeviceWiFi("Upstairs", "secret1", "noScan");
		assertEquals(0, calls.result("onSetDeviceWiFi").getSuccess());
		assertEquals("Upstairs", lan.ssids.get(lamp));
	}

	@Test
	public void aCancelledAddLeavesLaterBindsToOnBindDevice() throws Exception {
		Device plug = cloud.addDevice(new Device("plug0000000000002b", "100lamp00001", "Plug"), null);
		sdk.addDevice("HomeNet", "secret1", "noScan");
		sdk.setDeviceWiFiCancle();
		// After the add is cancelled, a plain bind is reported on onBindDevice and the cancelled
		// add never calls onAddDevice.
		sdk.bindDevice(plug.did, plug.pin, plug.model);
		assertEquals(0, calls.result("onBindDevice").getSuccess());
		assertEquals(0, calls.count("onAddDevice"));
	}

	@Test
	public void codeRules() {
		assertTrue(sdk.isDeviceCode("100lamp00001"));
		assertTrue(sdk.isDeviceCode("ttuzor"));
		// A code starting with "000" or an empty string is refused; "ttuzor" is accepted.
		assertFalse(sdk.isDeviceCode("000lamp00001"));
		assertFalse(sdk.isDeviceCode(""));
		// A direct-add string is model, device id and pin joined by "-"; without the pin part it
		// is refused.
		assertTrue(sdk.canAddDirect("100lamp00001-lamp0000000000001a-" + lamp.pin));
		assertFalse(sdk.canAddDirect("100lamp00001-lamp0000000000001a"));
	}
}
