/*
 * Checks device data, timer tasks and IR devices through the sdk against a cloud holding one lamp,
 * which LampTestBase provides along with sdk, cloud and the Recorder calls. Each request is
 * followed by reading its callback from calls, whose argument array carries the result object at
 * index 1 and, for counts, the number at index 2. libraryOfTheFirstBrand is shared by the IR
 * tests. It lists brands, matches codes for the first brand, downloads the first library, checks
 * that it is stored, and returns that code for sending, operating and timer tasks.
 */
package com.ralvitra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.AddDeviceTimerTaskResult;
import com.ralvitra.sdk.domain.DeviceAidStatisticData;
import com.ralvitra.sdk.domain.DeviceAidStatisticDataParam;
import com.ralvitra.sdk.domain.DeviceHistoryData;
import com.ralvitra.sdk.domain.DeviceHistoryDataParam;
import com.ralvitra.sdk.domain.DevicePrivateData;
import com.ralvitra.sdk.domain.DeviceTimerTask;
import com.ralvitra.sdk.domain.DeviceTimerTaskParam;
import com.ralvitra.sdk.domain.DeviceTimerTasks;
import com.ralvitra.sdk.domain.IRBrandInfo;
import com.ralvitra.sdk.domain.IRDeviceTimerTaskParam;
import com.ralvitra.sdk.domain.IRMatchCodeInfo;
import com.ralvitra.sdk.request.IRDevice.IRDetailLibraryRequest;
import com.ralvitra.sdk.service.RequestManager;
import com.ralvitra.sdk.util.Constant;

import org.json.JSONObject;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;


/** J26 device data, J27 timer tasks, J28 IR devices. */
public class DataTest extends LampTestBase {
	@Test
	public void statisticsHistoryAndPrivateData() throws Exception {
		// Aid 5 gets 10 and 32, a day sum of 42 in one entry, and aid 1 adds a second aid to the
		// history below.
		cloud.post(lamp, "5", "10");
		cloud.post(lamp, "5", "32");
		cloud.post(lamp, "1", "1");
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		sdk.getDeviceAidStatisticData(new DeviceAidStatisticDataParam(lamp.did, "5",
				RalvitraSDKConstant.DeviceAidStatisticAlgType.SUM, RalvitraSDKConstant.DeviceAidStatisticPeriodType.DAY, today));
		DeviceAidStatisticData stats = (DeviceAidStatisticData) calls.next("onGetDeviceAidStatisticData")[1];
		assertEquals(42, stats.getTotal());
		assertEquals(1, stats.getStatisticData().size());

		// The v1.0 API base is pointed at the cloud because RequestManager is called directly.
		Constant.SERVER_API_V1_0 = cloud.httpAddress() + "/v1.0";
		DeviceHistoryDataParam param = new DeviceHistoryDataParam();
		param.setDeviceId(lamp.did);
		RequestManager.getDeviceHistoryData(param);
		DeviceHistoryData history = (DeviceHistoryData) calls.next("onQueryDeviceHistoryData")[1];
		// History holds two aids with aid 5 second, and aid 5 keeps the value 32.
		assertEquals(2, history.getAidHistoryDataList().size());
		assertEquals(5, history.getAidHistoryDataList().get(1).getAid());
		assertTrue(history.getAidHistoryDataList().get(1).getTimeValueMap().containsValue("32"));

		// Private data is saved as a JSON string and read back unchanged.
		sdk.saveDevicePrivateData(lamp.did, "{\"room\":\"study\"}");
		assertEquals(0, calls.result("onSaveDevicePrivateData").getSuccess());
		sdk.getDevicePrivateData(lamp.did);
		assertEquals("{\"room\":\"study\"}", ((DevicePrivateData) calls.next("onGetDevicePrivateData")[1]).getSavedData());
	}

	private DeviceTimerTaskParam task(String value) {
		// Each task sets aid 1 to the given value at time 600, with a note naming the value.
		DeviceTimerTaskParam param = new DeviceTimerTaskParam(lamp.did, "1", value, 600);
		param.setNote("Lights " + value);
		return param;
	}

	private int count() throws InterruptedException {
		sdk.getDeviceTimerTaskCount(lamp.did);
		// The count is the third callback argument.
		return (Integer) calls.next("onGetDeviceTimerTaskCount")[2];
	}

	@Test
	public void timerTasksAreAddedChangedListedAndRemoved() throws Exception {
		sdk.addDeviceTimerTask(task("1"));
		String first = ((AddDeviceTimerTaskResult) calls.next("onAddDeviceTimerTask")[1]).getTaskId();
		sdk.addDeviceTimerTask(task("0"));
		String second = ((AddDeviceTimerTaskResult) calls.next("onAddDeviceTimerTask")[1]).getTaskId();
		assertEquals(2, count());

		DeviceTimerTaskParam change = task("1");
		change.setNote("Morning");
		// Only the first task's note is changed; the detail still shows aid 1 and time 600.
		sdk.modifyDeviceTimerTask(first, change);
		assertEquals(0, calls.result("onModifyDeviceTimerTask").getSuccess());
		sdk.getDeviceTimerTaskDetail(first);
		DeviceTimerTask detail = (DeviceTimerTask) calls.next("onGetDeviceTimerTaskDetail")[1];
		assertEquals("Morning", detail.getNote());
		assertEquals("1", detail.getAid());
		assertEquals(600, detail.getTime());
		sdk.getDeviceTimerTaskList(lamp.did);
		assertEquals(2, ((DeviceTimerTasks) calls.next("onGetDeviceTimerTaskList")[1]).getDeviceTimerTaskList().size());

		// A null value is refused with -9, and the half-second wait checks that only one callback
		// came for it, two in all.
		sdk.modifyDeviceTimerTask(first, task(null));
		assertEquals("-9", calls.result("onModifyDeviceTimerTask").getErrorCode());
		Thread.sleep(500);
		assertEquals(2, calls.count("onModifyDeviceTimerTask"));

		sdk.removeDeviceTimerTask(second);
		assertEquals(0, calls.result("onRemoveDeviceTimerTask").getSuccess());
		sdk.getDeviceTimerTaskDetail(second);
		// A removed task's detail gives 3003 and the count falls to 1; removing all then reports 1
		// removed and leaves 0.
		assertEquals("3003", calls.result("onGetDeviceTimerTaskDetail").getErrorCode());
		assertEquals(1, count());
		sdk.removeDeviceAllTimerTask(lamp.did);
		assertEquals(1, calls.next("onRemoveDeviceAllTimerTask")[2]);
		assertEquals(0, count());
	}

	private IRMatchCodeInfo.IRMatchCode libraryOfTheFirstBrand() throws Exception {
		sdk.getIRDeviceBrandList(RalvitraSDKConstant.IRDeviceType.AIR_CONDITION, false);
		IRBrandInfo brands = (IRBrandInfo) calls.next("onGetIRDeviceBrandList")[1];
		assertEquals("Cool Air", brands.getIRBrandList().get(0).getName());
		sdk.getIRDeviceMatchCode(RalvitraSDKConstant.IRDeviceType.AIR_CONDITION, brands.getIRBrandList().get(0).getBid(),
				RalvitraSDKConstant.IRLibVersion.VERSION_1, RalvitraSDKConstant.IRLibZipType.ZIP_1);
		IRMatchCodeInfo codes = (IRMatchCodeInfo) calls.next("onGetIRDeviceMatchCode")[1];
		assertEquals(2, codes.getIRMatchCodeList().size());
		IRMatchCodeInfo.IRMatchCode code = codes.getIRMatchCodeList().get(0);
		// isIRLibExist is false for an unknown rid and true once getIRDeviceLib has stored the
		// code's library.
		assertFalse(sdk.isIRLibExist("nolibrary"));
		sdk.getIRDeviceLib(code, RalvitraSDKConstant.IRLibZipType.ZIP_1);
		assertEquals(0, calls.result("onGetIRDeviceLib").getSuccess());
		assertTrue(sdk.isIRLibExist(code.getRid()));
		return code;
	}

	@Test
	public void aLibraryReplyWithoutTheLibraryFails() throws Exception {
		// A reply with code 0 but an empty data array still fails with -17.
		new IRDetailLibraryRequest("ra0001", RalvitraSDKConstant.IRLibZipType.ZIP_1, "reg").handle("{\"code\":0,\"data\":[]}");
		assertEquals("-17", calls.result("onGetIRDeviceLib").getErrorCode());
	}

	@Test
	public void irLibraryIsFoundSentAndUsedToOperate() throws Exception {
		IRMatchCodeInfo.IRMatchCode code = libraryOfTheFirstBrand();
		sdk.sendIRMatchCode(lamp.did, code);
		assertEquals(0, calls.result("onReceiveDeviceMessage").getSuccess());
		// Sending the match code writes a value containing 'on' to aid 27 on the lamp.
		assertTrue(lamp.values.get("27").contains("'on'"));

		// Key 26 names the library by rid; the other keys are passed on as they are.
		JSONObject status = new JSONObject().put("17", "0").put("26", code.getRid()).put("2", "1").put("3", "26");
		sdk.operateIRDevice(lamp.did, "1", "1", status);
		assertEquals(0, calls.result("onReceiveDeviceMessage").getSuccess());
		// A stored library writes the converted code to aid 28; put changes status in place, so
		// the next call sends the unknown rid and gets -9.
		assertTrue(lamp.values.get("28").contains("'ar26'"));
		sdk.operateIRDevice(lamp.did, "1", "1", status.put("26", "nolibrary"));
		assertEquals("-9", calls.result("onReceiveDeviceMessage").getErrorCode());

		// getFirstLibMatchedList matches "01C6" to the rid ra0001.
		sdk.getFirstLibMatchedList("01C6", true);
		JSONObject matched = (JSONObject) calls.next("onGetFirstLibMatchedList")[1];
		assertEquals("ra0001", matched.getJSONArray("rs").getString(0));
	}

	@Test
	public void irTimerTasksCarryTheConvertedCode() throws Exception {
		IRMatchCodeInfo.IRMatchCode code = libraryOfTheFirstBrand();
		JSONObject status = new JSONObject().put("17", "0").put("26", code.getRid()).put("2", "1").put("3", "26");
		// The IR task is listed with aid 1 and value 1, and the change to value 0 at time 800
		// shows in its detail.
		sdk.addIRDeviceTimerTask(new IRDeviceTimerTaskParam(lamp.did, "1", "1", 700, code.getRid(), code.getRid(), status));
		String id = ((AddDeviceTimerTaskResult) calls.next("onAddDeviceTimerTask")[1]).getTaskId();
		sdk.getIRDeviceTimerTaskList(lamp.did);
		DeviceTimerTask listed = ((DeviceTimerTasks) calls.next("onGetDeviceTimerTaskList")[1]).getDeviceTimerTaskList().get(0);
		assertEquals("1", listed.getAid());
		assertEquals("1", listed.getValue());
		IRDeviceTimerTaskParam change = new IRDeviceTimerTaskParam(lamp.did, "1", "0", 800, code.getRid(), code.getRid(), status);
		sdk.modifyIRDeviceTimerTask(id, change);
		assertEquals(0, calls.result("onModifyDeviceTimerTask").getSuccess());
		sdk.getIRDeviceTimerTaskDetail(id);
		DeviceTimerTask detail = (DeviceTimerTask) calls.next("onGetDeviceTimerTaskDetail")[1];
		assertEquals("0", detail.getValue());
		assertEquals(800, detail.getTime());
	}
}
