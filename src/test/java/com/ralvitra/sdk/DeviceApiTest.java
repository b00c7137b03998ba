/*
 * Exercises the SDK's device calls against the cloud fixture: listing, attributes, status and
 * control, pushed messages, binding and sharing, host transfer, factory reset, reordering and
 * device groups. Each test calls an SDK method, then reads the matching listener callback from the
 * Recorder with calls.next or calls.result, and checks the returned data or the cloud's device and
 * user state. The setup in LampTestBase has already logged in, bound the lamp and taken the first
 * onQueryDeviceList call, so every next here takes a later call.
 */
package com.ralvitra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.AidStatus;
import com.ralvitra.sdk.domain.DeviceAttributeInfo;
import com.ralvitra.sdk.domain.DeviceGroupOperateInfo;
import com.ralvitra.sdk.domain.DeviceListInfo;
import com.ralvitra.sdk.domain.DeviceShareCode;
import com.ralvitra.sdk.domain.DeviceStatus;
import com.ralvitra.sdk.domain.DeviceUsersInfo;
import com.ralvitra.sdk.domain.ReceivedDeviceMessage;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.util.Util;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.Device;

/** J18 device state and control, J19 binding and sharing, J20 device groups. */
public class DeviceApiTest extends LampTestBase {
	/**
	 * Linear search over the status's aid entries; returns null when no entry has the aid, so a
	 * missing aid fails the caller's assertEquals instead of throwing.
	 */
	private String value(DeviceStatus status, String aid) {
		for (AidStatus s : status.getDeviceAidStatuslist()) {
			if (s.getAid().equals(aid)) {
				return s.getValue();
			}
		}
		return null;
	}

	@Test
	public void listStatusAttributesAndControl() throws Exception {
		// Set on the cloud's lamp before querying, so the status query below must report "20" for
		// aid "2".
		lamp.values.put("2", "20");
		sdk.queryDeviceList();
		// Index 1 is the payload; index 0 is always the Result, as recorded by Recorder.put.
		DeviceListInfo list = (DeviceListInfo) calls.next("onQueryDeviceList")[1];
		assertEquals("Lamp", list.getDeviceList().get(0).getName());
		assertTrue(list.getDeviceList().get(0).isOnline());

		sdk.getDeviceAttribute("100lamp00001");
		DeviceAttributeInfo attrs = (DeviceAttributeInfo) calls.next("onGetDeviceAttribute")[1];
		// The attribute query takes the model code, not the device id, and the model is expected
		// to define six aids.
		assertEquals(6, attrs.getAidList().size());

		sdk.queryDeviceStatus(lamp.did);
		assertEquals("20", value((DeviceStatus) calls.next("onQueryDeviceStatus")[1], "2"));

		// The negative value travels as a string; the reply arrives on onReceiveDeviceMessage
		// flagged as a response, and the lamp's stored value shows the command reached it.
		sdk.operateDevice(lamp.did, new String[] { "2" }, new String[] { "-5" });
		Object[] got = calls.next("onReceiveDeviceMessage");
		assertEquals(0, ((Result) got[0]).getSuccess());
		assertTrue(((ReceivedDeviceMessage) got[1]).isRespMsg());
		assertEquals("-5", lamp.values.get("2"));
	}

	@Test
	public void statusOfAnUnknownOrOfflineDeviceFails() throws Exception {
		// An id the cloud does not know yields getSuccess 1; the offline lamp must fail with the
		// specific error code "3001", not just the flag.
		sdk.queryDeviceStatus("nosuchdevice000000");
		assertEquals(1, calls.result("onQueryDeviceStatus").getSuccess());
		lamp.online = false;
		sdk.queryDeviceStatus(lamp.did);
		assertEquals("3001", calls.result("onQueryDeviceStatus").getErrorCode());
	}

	@Test
	public void subscribeAndUnsubscribeReachTheChannel() throws Exception {
		sdk.subscribeAllDevicesMsg();
		// Subscribing has no callback, so the test polls the cloud until the phone shows as
		// subscribed, then until it no longer does.
		waitFor(() -> cloud.subscribed(PHONE));
		sdk.unsubscribeAllDevicesMsg();
		waitFor(() -> !cloud.subscribed(PHONE));
	}

	@Test
	public void eachPushReachesItsCallback() throws Exception {
		// A posted status report arrives as a device message that is not a response; isRespMsg
		// false tells it apart from the reply to operateDevice.
		cloud.post(lamp, "1", "1");
		Object[] post = calls.next("onReceiveDeviceMessage");
		assertFalse(((ReceivedDeviceMessage) post[1]).isRespMsg());
		assertEquals("1", ((ReceivedDeviceMessage) post[1]).getAidStatusList().get(0).getValue());
		// Each online change produces one onDeviceOnOffline call, and next takes them in order:
		// WAN offline first, then WAN online.
		cloud.setOnline(lamp, false);
		assertEquals(RalvitraSDKConstant.DeviceOnOffline.DEVICE_WAN_OFFLINE, calls.next("onDeviceOnOffline")[1]);
		cloud.setOnline(lamp, true);
		assertEquals(RalvitraSDKConstant.DeviceOnOffline.DEVICE_WAN_ONLINE, calls.next("onDeviceOnOffline")[1]);
		// Raw pushes keyed by "cmd" (alarm, fault, notify, message) must each reach their own
		// callback; only success is checked, not the parsed fields.
		cloud.push(lamp, new JSONObject().put("cmd", "alarm").put("from", lamp.did).put("aid", new JSONArray("[1,2,6]")).put("msg", "Too hot"));
		assertEquals(0, calls.result("onReceiveAlarmMsg").getSuccess());
		cloud.push(lamp, new JSONObject().put("cmd", "fault").put("from", lamp.did).put("fids", "3,7"));
		assertEquals(0, calls.result("onReceiveDeviceFaults").getSuccess());
		cloud.push(lamp, new JSONObject().put("cmd", "notify").put("did", lamp.did).put("type", "unbind").put("nick", "Tester"));
		assertEquals(0, calls.result("onDevicePermissionChangedNotify").getSuccess());
		cloud.push(lamp, new JSONObject().put("cmd", "message").put("type", 1).put("param", "m1").put("title", "News"));
		assertEquals(0, calls.result("onReceiveOfficialMessage").getSuccess());
	}

	@Test
	public void aModelThatCannotBeInAUrlFailsEachTime() throws Exception {
		// A model with spaces is rejected with "-23"; the second call checks the same error comes
		// back again rather than a different outcome.
		sdk.getDeviceAttribute("no such model");
		assertEquals("-23", calls.result("onGetDeviceAttribute").getErrorCode());
		sdk.getDeviceAttribute("no such model");
		assertEquals("-23", calls.result("onGetDeviceAttribute").getErrorCode());
	}

	@Test
	public void aPushThatComesInTwoSegmentsIsRead() throws Exception {
		// With splitAt set to 10, the post is expected to arrive in two pieces, and the message
		// must still read aid 1 with value 1.
		cloud.splitAt = 10;
		cloud.post(lamp, "1", "1");
		assertEquals("1", ((ReceivedDeviceMessage) calls.next("onReceiveDeviceMessage")[1]).getAidStatusList().get(0).getValue());
	}

	@Test
	public void pushesWhileAwayComeAsOfflineMessages() throws Exception {
		// Logging out first, and waiting until the cloud sees the phone offline, keeps the 51
		// pushes below from being delivered live.
		sdk.userLogout();
		waitFor(() -> !cloud.online(PHONE));
		for (int i = 0; i < 50; i++) {
			cloud.push(lamp, new JSONObject().put("cmd", "alarm").put("from", lamp.did).put("aid", new JSONArray("[1,2,6]")).put("msg", "Too hot"));
		}
		cloud.push(lamp, new JSONObject().put("cmd", "message").put("type", 2).put("param", "http://127.0.0.1/n").put("title", "News"));
		login();
		sdk.queryOffLineMessages();
		assertEquals(0, calls.result("onReceiveAlarmMsg").getSuccess());
		assertEquals(0, calls.result("onReceiveOfficialMessage").getSuccess());
		// After queryOffLineMessages, the stored alarms come through onReceiveAlarmMsg, one call
		// each, and onQueryOfflineMessages is never called.
		assertEquals(50, calls.count("onReceiveAlarmMsg"));
		assertEquals(0, calls.count("onQueryOfflineMessages"));
	}

	@Test
	public void bindWithThePinUnbindAndRename() throws Exception {
		// Added with a null owner, so the plug starts unbound; Util.md5 of "wrong" gives a pin of
		// the right form that does not match.
		Device plug = cloud.addDevice(new Device("plug0000000000002b", "100lamp00001", "Plug"), null);
		sdk.bindDevice(plug.did, Util.md5("wrong", 32), plug.model);
		assertEquals(1, calls.result("onBindDevice").getSuccess());
		sdk.bindDevice(plug.did, plug.pin, plug.model);
		assertEquals(0, calls.result("onBindDevice").getSuccess());
		assertTrue(plug.users.contains(cloud.user(PHONE)));

		sdk.modifyDeviceName(plug.did, "Desk plug");
		assertEquals(0, calls.result("onModifyDeviceName").getSuccess());
		assertEquals("Desk plug", plug.name);
		// The three-argument form takes the lamp's id first and still renames the plug, named by
		// the second id.
		sdk.modifyDeviceName(lamp.did, plug.did, "Plug two");
		assertEquals(0, calls.result("onModifyDeviceName").getSuccess());
		assertEquals("Plug two", plug.name);

		sdk.unbindDevice(plug.did, RalvitraSDKConstant.UnbindType.UNBIND, null);
		assertEquals(0, calls.result("onUnbindDevice").getSuccess());
		assertFalse(plug.users.contains(cloud.user(PHONE)));
		// The two-argument unbind with the lamp's id must leave the lamp with no users at all.
		sdk.unbindDevice(lamp.did, "gateway00000000001");
		assertEquals(0, calls.result("onUnbindDevice").getSuccess());
		assertTrue(lamp.users.isEmpty());
	}

	@Test
	public void shareCodeQrBindsAnotherUserWhoMayTakeOverTheDevice() throws Exception {
		sdk.getDeviceShareCode(lamp.did);
		Object[] got = calls.next("onGetDeviceShareCode");
		DeviceShareCode share = (DeviceShareCode) got[1];
		Bitmap qr = share.getDeviceShareCodeBitmap();
		// The bitmap's ARGB pixels are fed to ZXing, so the test proves the image decodes to
		// exactly the share code string.
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals(share.getDeviceShareCode(), read);

		cloud.addUser("13700000004", "guest1", "Guest");
		// Switches the session to a second user, so the share code binds someone who is not yet on
		// the lamp.
		sdk.userLogout();
		waitFor(() -> !cloud.online(PHONE));
		sdk.userLogin("13700000004", "guest1", 1);
		waitFor(() -> cloud.online("13700000004"));
		sdk.bindDeviceByShareCode(read);
		assertEquals(0, calls.result("onBindDevice").getSuccess());
		sdk.bindDeviceByShareCode(read);
		// Reusing the same share code is refused with error code "3002".
		assertEquals("3002", calls.result("onBindDevice").getErrorCode());

		sdk.queryDeviceUsersInfo(lamp.did);
		DeviceUsersInfo users = (DeviceUsersInfo) calls.next("onQueryDeviceUsersInfo")[1];
		assertEquals(2, users.getDeviceUserList().size());
		// The first user in the list is the host, which is still the original phone user.
		assertTrue(users.getDeviceUserList().get(0).isHost());
		// The guest, not being host, tries to hand the host role to the original user and is
		// refused with "2003".
		sdk.deviceHostTransfer(lamp.did, cloud.user(PHONE).uid);
		assertEquals("2003", calls.result("onTransferDeviceHost").getErrorCode());
	}

	@Test
	public void hostTransferFactoryResetAndReorder() throws Exception {
		cloud.addUser("13700000004", "guest1", "Guest");
		// The guest is added straight into the cloud's user list, so no sharing step is needed
		// before the transfer.
		lamp.users.add(cloud.user("13700000004"));
		sdk.deviceHostTransfer(lamp.did, cloud.user("13700000004").uid);
		assertEquals(0, calls.result("onTransferDeviceHost").getSuccess());
		// Index 0 of the lamp's users is the host, so the guest moving there shows the transfer
		// took effect.
		assertEquals(cloud.user("13700000004"), lamp.users.get(0));

		Map<String, Integer> order = new HashMap<String, Integer>();
		order.put(lamp.did, 3);
		sdk.reorderDevice(order);
		assertEquals(0, calls.result("onReorderDevice").getSuccess());
		assertEquals(3, lamp.order);

		// A wrong pin fails with getSuccess 1 and leaves the users untouched; only the lamp's real
		// pin resets it and empties its users.
		sdk.restoreDeviceFactorySettings(lamp.did, "badpin", "1700000000");
		assertEquals(1, calls.result("onRestoreDeviceFactorySettings").getSuccess());
		sdk.restoreDeviceFactorySettings(lamp.did, lamp.pin, "1700000000");
		assertEquals(0, calls.result("onRestoreDeviceFactorySettings").getSuccess());
		assertTrue(lamp.users.isEmpty());
	}

	@Test
	public void groupsAreAddedChangedAndDeleted() throws Exception {
		sdk.addDeviceGroup("Bedroom", Arrays.asList(lamp.did), null);
		Object[] added = calls.next("onDeviceGroupOperate");
		DeviceGroupOperateInfo info = (DeviceGroupOperateInfo) added[1];
		assertEquals(RalvitraSDKConstant.DeviceGroupOptType.ADD, info.getOptType());
		// The group id comes from the ADD result and is needed by every later group call.
		int id = info.getGroupId();
		sdk.modifyDeviceGroupName(id, "Study");
		assertEquals(0, calls.result("onDeviceGroupOperate").getSuccess());
		// Saving with an empty list removes the lamp from the group, which the device list below
		// shows as an empty did list.
		sdk.saveDeviceGroup(id, Arrays.<String>asList());
		assertEquals(0, calls.result("onDeviceGroupOperate").getSuccess());
		sdk.queryDeviceList();
		DeviceListInfo list = (DeviceListInfo) calls.next("onQueryDeviceList")[1];
		assertEquals("Study", list.getDeviceGroupList().get(0).getName());
		assertTrue(list.getDeviceGroupList().get(0).getDidList().isEmpty());
		sdk.deleteDeviceGroup(id);
		assertEquals(0, calls.result("onDeviceGroupOperate").getSuccess());
		// Deleting an id that no longer exists fails with "3004".
		sdk.deleteDeviceGroup(id);
		assertEquals("3004", calls.result("onDeviceGroupOperate").getErrorCode());
		assertNotNull(list);
	}
}
