/*
 * Checks DeviceDetail's rows for a device bound on the server. The rows read values, change them
 * through number and enum dialogs or a send button, refuse read-only rows and follow pushed
 * changes. The open helper binds the device, logs in, picks the device from Main and waits until
 * the rows carry values. row and content read a row's shown text by building its view from the
 * adapter.
 */
package com.ralvitra.machtalksdkdemo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.AppTestBase;
import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.widget.NumberPicker;
import com.ralvitra.machtalksdkdemo.widget.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import standin.Device;

/** J8 see and control a device. */
public class DeviceDetailTest extends AppTestBase {
	ListView rows;

	/**
	 * values come in key, value pairs, so an odd count throws ArrayIndexOutOfBoundsException;
	 * open(Main.class) inside still calls AppTestBase's open, since the parameter types differ.
	 */
	private Device open(String did, String model, String... values) throws Exception {
		Device d = cloud.addDevice(new Device(did, model, "Device"), PHONE);
		for (int i = 0; i < values.length; i += 2) {
			d.values.put(values[i], values[i + 1]);
		}
		// Logging in after the device is added means the first list load already includes it.
		login();
		Main main = open(Main.class);
		ListView list = (ListView) main.findViewById(R.id.device_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		DeviceDetail detail = follow(main, DeviceDetail.class);
		rows = (ListView) detail.findViewById(R.id.device_detail_list);
		// Waits for more than one row and a non-empty second row, so the values have arrived and
		// not only the rows.
		waitFor(() -> rows.getAdapter().getCount() > 1 && !content(1).isEmpty());
		return d;
	}

	private View row(int position) {
		// A null convertView makes the adapter build a fresh view, so each call shows current
		// data.
		return rows.getAdapter().getView(position, null, rows);
	}

	private String content(int position) {
		TextView content = (TextView) row(position).findViewById(R.id.content_txt);
		// Rows without a content text are button rows; for them the result is "true" or "false",
		// telling whether the send button has a background.
		return content == null ? String.valueOf(row(position).findViewById(R.id.device_item2_send_btn).getBackground() != null) : content.getText().toString();
	}

	@Test
	public void rowsShowTheModelWithLiveValuesAndChangeTheDevice() throws Exception {
		Device lamp = open("lamp0000000000001a", "100lamp00001", "1", "0", "2", "20", "3", "0", "4", "Living room", "5", "45", "254", "-60");
		// Trace: key "2" = "20" shows in row 1, key "3" = "0" shows as Auto in row 2, and key "4"
		// shows in row 3; the steps below change these same keys.
		assertEquals(6, rows.getAdapter().getCount());
		assertEquals("20", content(1));
		assertEquals("Auto", content(2));
		assertEquals("Living room", content(3));

		row(1).findViewById(R.id.item_layout).performClick();
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number)).setValue(-5);
		clickInDialog(R.id.confirm);
		// The first wait checks that the device received -5, the second that the row shows it.
		waitFor(() -> "-5".equals(lamp.values.get("2")));
		waitFor(() -> "-5".equals(content(1)));

		// The send button on row 0 turns key "1" from "0" to "1".
		row(0).findViewById(R.id.device_item2_send_btn).performClick();
		waitFor(() -> "1".equals(lamp.values.get("1")));

		row(2).findViewById(R.id.item_layout).performClick();
		WheelView wheel = (WheelView) ShadowDialog.getLatestDialog().findViewById(R.id.enum_wheel);
		assertEquals("Auto", wheel.getSeletedItem());
		// Wheel index 2 is sent as "2" and shown as Heat.
		wheel.setSeletion(2);
		clickInDialog(R.id.confirm);
		waitFor(() -> "2".equals(lamp.values.get("3")));
		waitFor(() -> "Heat".equals(content(2)));

		row(4).findViewById(R.id.item_layout).performClick();
		waitForToast(string(R.string.read_only));

		// A value posted from the device side updates row 1 with no action on the screen.
		cloud.post(lamp, "2", "33");
		waitFor(() -> "33".equals(content(1)));
	}

	@Test
	public void anEnumWithoutLabelsIsLeftAsItIs() throws Exception {
		Device link = open("link0000000000003c", "101link00001", "2", "1", "1", "0");
		cloud.post(link, "2", "2");
		cloud.post(link, "1", "1");
		waitFor(() -> "1".equals(((DeviceDetail.DeviceAidDisplay) rows.getAdapter().getItem(1)).getCurrentValue()));
		// After both posts, item 0's current value is still null while item 1 shows its posted
		// value.
		assertNull(((DeviceDetail.DeviceAidDisplay) rows.getAdapter().getItem(0)).getCurrentValue());
	}

	@Test
	public void socket16AGoesThroughTheIrOperation() throws Exception {
		Device socket = open("sock0000000000003c", "ttuzor", "1", "0", "2", "24", "3", "0", "17", "1", "26", "0");
		row(0).findViewById(R.id.device_item2_send_btn).performClick();
		waitFor(() -> "1".equals(socket.values.get("1")));
		row(1).findViewById(R.id.item_layout).performClick();
		((NumberPicker) ShadowDialog.getLatestDialog().findViewById(R.id.number)).setValue(40);
		clickInDialog(R.id.confirm);
		// The picker was set to 40, yet the device receives 30.
		waitFor(() -> "30".equals(socket.values.get("2")));
	}
}
