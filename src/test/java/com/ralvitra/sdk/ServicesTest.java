package com.ralvitra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;
import com.ralvitra.sdk.domain.AppLatestVersionInfo;
import com.ralvitra.sdk.domain.AppStartPageInfo;
import com.ralvitra.sdk.domain.Category;
import com.ralvitra.sdk.domain.DeviceGuideInfo;
import com.ralvitra.sdk.domain.DeviceGuidePicture;
import com.ralvitra.sdk.domain.DevicesModuleVersionInfo;
import com.ralvitra.sdk.domain.ModuleUpdateProgress;
import com.ralvitra.sdk.domain.ModuleVersionInfo;
import com.ralvitra.sdk.domain.OfficialMessageDetail;
import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.service.RequestManager;
import com.ralvitra.sdk.util.Constant;
import com.ralvitra.sdk.util.Errors;
import com.ralvitra.sdk.util.FileUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;

/** J23 product catalog and guides, J24 firmware versions, J25 app services. */
public class ServicesTest extends LampTestBase {
	@Test
	public void catalogIsDownloadedUnzippedAndReadAgainWhenCurrent() throws Exception {
		sdk.downloadProductCatalogInfo("10");
		Object[] got = calls.next("onDownloadProductCatalogInfo");
		assertEquals(0, ((Result) got[0]).getSuccess());
		Category catalog = sdk.getProductCatalogInfo();
		assertEquals("Lamp", catalog.getChildren().get(0).getName());
		assertEquals("ttuzor", catalog.getChildren().get(1).getType());
		assertNotNull(catalog.getChildren().get(0).getIconDrawable());
		catalog.getChildren().clear(); // as at a new start, with the catalog on disk
		sdk.downloadProductCatalogInfo("10");
		assertEquals(0, calls.result("onDownloadProductCatalogInfo").getSuccess());
		assertEquals(2, sdk.getProductCatalogInfo().getChildren().size());
		sdk.downloadProductCatalogInfo("99");
		assertEquals("3001", calls.result("onDownloadProductCatalogInfo").getErrorCode());

		RequestManager.getDeviceGuideList("10");
		Category list = (Category) calls.next("onDownloadProductCatalogInfo")[1];
		assertEquals("16A socket", list.getChildren().get(1).getName());
	}

	@Test
	public void aFolderStaysWhenItsRenameFails() throws Exception {
		File kept = new File(Constant.SOFT_PATH, "folders/a/x");
		kept.mkdirs();
		new File(Constant.SOFT_PATH, "folders/b/y").mkdirs();
		FileUtil.renameFolder("folders", "a", "b");
		assertTrue(kept.exists());
	}

	@Test
	public void guidesAndTheirPictures() throws Exception {
		sdk.getDeviceGuideInfo("100lamp00001");
		DeviceGuideInfo guide = (DeviceGuideInfo) calls.next("onGetDeviceGuideInfo")[1];
		assertEquals(2, guide.getDeviceGuideList().size());
		assertEquals("Plug the lamp in and switch it on.", guide.getDeviceGuideList().get(0).getDescription().trim());
		sdk.getDeviceGuidePicture(guide.getDeviceGuideList().get(0).getPictureUrl());
		Object[] picture = calls.next("onGetDeviceGuidePicture");
		assertEquals(0, ((Result) picture[0]).getSuccess());
		assertNotNull(((DeviceGuidePicture) picture[1]).getPictureDrawable());
	}

	@Test
	public void versionsAreQueriedAndAnUpgradeReportsItsProgress() throws Exception {
		cloud.offerVersion(lamp, 1, "1.1.0");
		ModuleVersionInfo offered = (ModuleVersionInfo) calls.next("onReceiveModuleUpdateMessage")[0];
		assertEquals("1.1.0", offered.getNewVersion());
		sdk.queryAllDevicesModuleVersionInfo();
		DevicesModuleVersionInfo all = (DevicesModuleVersionInfo) calls.next("onQueryAllDevicesModuleVersionInfo")[1];
		assertEquals(2, all.getModuleVersionList().size());
		sdk.queryDeviceModuleVersionInfo(lamp.did);
		ModuleVersionInfo first = (ModuleVersionInfo) calls.next("onQueryDeviceModuleVersion")[1];
		ModuleVersionInfo second = (ModuleVersionInfo) calls.next("onQueryDeviceModuleVersion")[1];
		ModuleVersionInfo device = first.getType() == RalvitraSDKConstant.MODULE_UPGRADE_TYPE.DEVICE ? first : second;
		assertEquals("1.1.0", device.getNewVersion());
		assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()), device.getTimeStr().substring(0, 10));

		sdk.requestDeviceModuleUpgrade(device);
		assertEquals(0, calls.result("onRequestDeviceModuleUpgrade").getSuccess());
		ModuleUpdateProgress progress;
		do {
			progress = (ModuleUpdateProgress) calls.next("onReceiveModuleUpdateProgress")[0];
		} while (progress.getCurrentStatus() != RalvitraSDKConstant.ModuleUpdateStatus.UPGRADE_SUCCESS);
		assertEquals("1.1.0", lamp.version[1]);
	}

	@Test
	public void appVersionStartPageFeedbackAndMessages() throws Exception {
		cloud.appVersionCode = 3;
		sdk.getAppLatestVersionInfo("10");
		assertEquals(3, ((AppLatestVersionInfo) calls.next("onGetAppLatestVersionInfo")[1]).getVersionCode());
		sdk.getAppStartPage("10");
		Object[] page = calls.next("onGetAppStartPage");
		assertEquals(0, ((Result) page[0]).getSuccess());
		assertNotNull(((AppStartPageInfo) page[1]).getPictureDrawable());

		sdk.commitFeedbackAboutApp("10", "Works well", "me@example.org");
		assertEquals(RalvitraSDKConstant.FeedbackType.APP, calls.next("onCommitFeedback")[1]);
		sdk.commitFeedbackAboutDevice("100lamp00001", "10", "Too dim", "me@example.org");
		assertEquals(RalvitraSDKConstant.FeedbackType.DEVICE, calls.next("onCommitFeedback")[1]);
		assertEquals("100lamp00001", cloud.feedback.get(1).getString("model"));
		waitFor(() -> Errors.instance().getError("2005") != null);
		sdk.commitFeedbackAboutApp("10", "", "me@example.org");
		Result empty = calls.result("onCommitFeedback");
		assertEquals("2005", empty.getErrorCode());
		assertEquals("A required field is missing", empty.getErrorMessage());

		cloud.messages.put("m1", new JSONObject().put("title", "News").put("content", "A new lamp").put("time", "1700000000"));
		sdk.getOfficialMessageDetail("m1");
		OfficialMessageDetail detail = (OfficialMessageDetail) calls.next("onGetOfficialMessageDetail")[1];
		assertEquals("A new lamp", detail.getContent());
		sdk.getOfficialMessageDetail("m2");
		assertEquals("3005", calls.result("onGetOfficialMessageDetail").getErrorCode());
		sdk.officialMessageSubscribe(true);
		assertEquals(Boolean.TRUE, calls.next("onOfficialMessageSubscribe")[1]);
		assertTrue(cloud.user(PHONE).subscribed);
	}
}
