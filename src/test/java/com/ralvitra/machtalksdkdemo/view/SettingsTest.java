/*
 * Checks the device settings screen, firmware upgrade progress, app update and logout against the
 * cloud. deviceSetting logs in and opens DeviceSetting for a device, checks the signal text built
 * from the deviceWifi extra and waits for the version the cloud reports. upgrade adds a lamp whose
 * module has a newer version and a chosen upgrade outcome, accepts the upgrade prompt and follows
 * into ModuleUpdateActivity. The app update test takes the started UpdateService intent, builds
 * the service itself and checks the notification, the downloaded file and the installer intent.
 */
package com.ralvitra.machtalksdkdemo.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.AppTestBase;
import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.service.UpdateService;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.machtalksdkdemo.widget.TextProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import standin.Device;

/** J9 device settings and firmware upgrade, J13 account settings and app update. */
public class SettingsTest extends AppTestBase {

	private DeviceSetting deviceSetting(Device lamp) throws Exception {
		login();
		// A deviceWifi value of "-60" is shown with a dBm suffix, as "-60dBm".
		DeviceSetting setting = open(DeviceSetting.class, new Intent(RuntimeEnvironment.getApplication(), DeviceSetting.class)
				.putExtra("deviceId", lamp.did).putExtra("deviceType", lamp.model).putExtra("deviceWifi", "-60"));
		assertEquals("-60dBm", ((TextView) setting.findViewById(R.id.module_signal_txt)).getText().toString());
		// The version comes from the cloud, so the test polls until it shows.
		waitFor(() -> "1.0.0".equals(((TextView) setting.findViewById(R.id.device_version_txt)).getText().toString()));
		return setting;
	}

	private ModuleUpdateActivity upgrade(String outcome) throws Exception {
		Device lamp = cloud.addDevice(new Device("lamp0000000000001a", "100lamp00001", "Lamp"), PHONE);
		// Setting newVersion[1] to 1.1.0, above the shown 1.0.0, makes an upgrade available;
		// otaOutcome sets how the cloud's upgrade runs, here "success", "fail" or "stall".
		lamp.newVersion[1] = "1.1.0";
		lamp.otaOutcome = outcome;
		DeviceSetting setting = deviceSetting(lamp);
		// The upgrade prompt appears without a click once the newer version is known.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		clickInDialog(R.id.confirm);
		return follow(setting, ModuleUpdateActivity.class);
	}

	@Test
	public void versionsAreShownAndNothingNewIsSaid() throws Exception {
		// With no newer version, tapping the version row only toasts that no upgrade exists.
		DeviceSetting setting = deviceSetting(cloud.addDevice(new Device("lamp0000000000001a", "100lamp00001", "Lamp"), PHONE));
		click(setting, R.id.device_version_layout);
		waitForToast(string(R.string.no_device_module_upgrade));
		assertEquals("1.0.0", ((TextView) setting.findViewById(R.id.module_version_txt)).getText().toString());
	}

	@Test
	public void upgradeShowsProgressToSuccess() throws Exception {
		ModuleUpdateActivity progress = upgrade("success");
		TextProgressBar bar = (TextProgressBar) progress.findViewById(R.id.upgrade_progress);
		// The progress bar reaches 50 before success toasts and finishes the activity.
		waitFor(() -> bar.getProgress() == 50);
		waitForToast(string(R.string.type_upgrade_success));
		assertTrue(progress.isFinishing());
	}

	@Test
	public void failedUpgradeShowsTheFailDialog() throws Exception {
		ModuleUpdateActivity progress = upgrade("fail");
		waitFor(() -> string(R.string.module_upgrade_fail).equals(
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString()));
		clickInDialog(R.id.confirm);
		assertTrue(progress.isFinishing());
	}

	@Test
	public void tenSecondsWithoutProgressShowTheFailDialog() throws Exception {
		// A stalled upgrade sends no progress, and the fail dialog must stay away for about 8
		// seconds and then appear within the next few.
		upgrade("stall");
		long start = System.nanoTime();
		BooleanSupplier failShown = () -> string(R.string.module_upgrade_fail).equals(
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		// Polls until the dialog shows or 8 seconds pass; the assertion after it proves that the
		// time ran out first.
		waitFor(() -> failShown.getAsBoolean() || System.nanoTime() - start > 8_000_000_000L);
		assertFalse(failShown.getAsBoolean());
		Thread.sleep(4000); // the countdown's ticks queue up while the UI thread waits
		waitFor(failShown);
	}

	@Test
	public void newerAppVersionIsDownloadedAndInstalled() throws Exception {
		// The cloud is set to report app version code 2, which the version row is expected to
		// offer as an update.
		cloud.appVersionCode = 2;
		login();
		DemoGlobal.instance().setUserName(PHONE);
		UserSetting setting = open(UserSetting.class);
		waitFor(() -> PHONE.equals(((TextView) setting.findViewById(R.id.name_txt)).getText().toString()));
		assertEquals(string(R.string.current_version) + "1.0", ((TextView) setting.findViewById(R.id.version_txt)).getText().toString());
		click(setting, R.id.version_layout);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Application app = RuntimeEnvironment.getApplication();
		// The positive button starts UpdateService from the settings activity; Robolectric only
		// records started services, so the intent is taken and the service is built by hand.
		waitFor(() -> shadowOf(setting).peekNextStartedService() != null);
		Intent service = shadowOf(setting).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, service).create();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// One notification shows while the download runs, and it is gone once the installer has
		// been started.
		assertEquals(1, shadowOf(notifications).size());
		final Intent[] installer = new Intent[1];
		// The intent is assigned inside the poll so the one that ends the wait is kept.
		waitFor(() -> (installer[0] = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, installer[0].getAction());
		assertEquals("application/vnd.android.package-archive", installer[0].getType());
		// The file saved in external storage must match the served apk byte for byte.
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/app.apk")),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "app.apk").toPath()));
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void logoutGoesToLogin() throws Exception {
		login();
		UserSetting setting = open(UserSetting.class);
		click(setting, R.id.login_out_btn);
		clickInDialog(R.id.confirm);
		follow(setting, UserLogin.class);
		waitFor(() -> !cloud.online(PHONE));
		// Logging out leads to the login screen, the cloud sees the user go offline, and the saved
		// password becomes an empty string.
		assertEquals("", prefs.getString("password", null));
	}
}
