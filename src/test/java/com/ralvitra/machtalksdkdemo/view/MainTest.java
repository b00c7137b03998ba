/*
 * Drives Main with one bound lamp. The list follows online changes and refreshes, and banners
 * report a lost server channel or a lost network. A kick-off leads back to login, back logs out,
 * and the long-press menu renames or unbinds a device. Each test starts logged in with the lamp
 * listed. Checks read both the screen and the server's records, since a change has to reach both.
 */
package com.ralvitra.machtalksdkdemo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.AppTestBase;
import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;

/** J5 device list, J6 rename a device, J7 unbind a device. */
public class MainTest extends AppTestBase {
	Device lamp;
	Main main;
	ListView list;

	@Before
	public void mainWithALamp() throws Exception {
		lamp = cloud.addDevice(new Device("lamp0000000000001a", "100lamp00001", "Lamp"), PHONE);
		// Set before login; kickOffGoesToLoginAndANewerVersionSetsTheFlag waits for DemoGlobal's
		// new-version flag after it.
		cloud.appVersionCode = 2;
		login();
		main = open(Main.class);
		list = (ListView) main.findViewById(R.id.device_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
	}

	/** The texts of the row at position: name, id, online tag. */
	static String row(ListView list, int position) {
		// A fresh view per call, so the text is current; the lamp reads "Lamp|" + its did +
		// "|Online". The method is static and package-visible, so other tests can reuse it.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.item_name)).getText() + "|" + ((TextView) row.findViewById(R.id.item_id)).getText()
				+ "|" + ((TextView) row.findViewById(R.id.item_tag)).getText();
	}

	private String banner() {
		TextView banner = (TextView) main.findViewById(R.id.net_error_txt);
		// Returns null while the banner is hidden, so waiting on its text also waits for it to
		// show.
		return banner.getVisibility() == View.VISIBLE ? banner.getText().toString() : null;
	}

	@Test
	public void listShowsBoundDevicesAndFollowsPushesAndRefresh() throws Exception {
		assertEquals("Lamp|" + lamp.did + "|Online", row(list, 0));
		// The server pushes the change; no refresh is done before the row turns Offline.
		cloud.setOnline(lamp, false);
		waitFor(() -> row(list, 0).endsWith("|Offline"));
		cloud.addDevice(new Device("plug0000000000002b", "100lamp00001", "Plug"), PHONE);
		// The new device shows only after onRefresh asks for the list again.
		main.onRefresh();
		waitFor(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void serverAndNetworkBanners() throws Exception {
		// Dropping the server channels brings up the server banner and marks the lamp offline.
		cloud.dropChannels();
		waitFor(() -> string(R.string.server_unconnect).equals(banner()));
		assertTrue(row(list, 0).endsWith("|Offline"));
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		// Losing the network replaces the banner text with the network message.
		waitFor(() -> string(R.string.network_unavailable).equals(banner()));
	}

	@Test
	public void kickOffGoesToLoginAndANewerVersionSetsTheFlag() throws Exception {
		// Checked before the kick-off, while Main is still the current screen.
		waitFor(() -> DemoGlobal.instance().isHasNewVersion());
		cloud.kickOff(PHONE);
		UserLogin login = follow(main, UserLogin.class);
		assertEquals("kickOff", login.getIntent().getStringExtra("oper_type"));
	}

	@Test
	public void backLogsOut() throws Exception {
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back logs the user out on the server as well as finishing Main.
		waitFor(() -> !cloud.online(PHONE));
		assertTrue(main.isFinishing());
	}

	private void longPressMenu(int item) {
		// The listener is called directly for position 0, the lamp; menu entry 0 renames and entry
		// 1 unbinds.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ListView menu = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_listview);
		assertEquals(2, menu.getAdapter().getCount());
		menu.performItemClick(null, item, item);
	}

	@Test
	public void renameFromTheMenu() throws Exception {
		longPressMenu(0);
		TextView edit = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit);
		// The rename dialog starts with the current name.
		assertEquals("Lamp", edit.getText().toString());
		edit.setText("Desk lamp");
		clickInDialog(R.id.confirm);
		waitForToast(string(R.string.tip_modify_device_name_success));
		// The server's record changes, not only the row.
		assertEquals("Desk lamp", lamp.name);
		waitFor(() -> row(list, 0).startsWith("Desk lamp|"));
	}

	@Test
	public void unbindFromTheMenu() throws Exception {
		longPressMenu(1);
		clickInDialog(R.id.confirm);
		waitFor(() -> list.getAdapter().getCount() == 0);
		// The server no longer lists the test's user for the lamp.
		assertFalse(lamp.users.contains(cloud.user(PHONE)));
	}
}
