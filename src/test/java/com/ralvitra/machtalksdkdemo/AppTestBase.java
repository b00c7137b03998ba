package com.ralvitra.machtalksdkdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ralvitra.CloudTestBase;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Screens against the cloud stand-in: the app's settings point at it and the SDK is started, as Splash does. */
public abstract class AppTestBase extends CloudTestBase {
	protected SharedPreferences prefs;

	@Before
	public void pointAppAtCloud() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("yuulinksdkdemo", 0);
		prefs.edit().putString("loginUrl", cloud.loginAddress()).putString("httpUrl", cloud.httpAddress()).commit();
		DemoGlobal.instance().setUser(null);
		DemoGlobal.instance().setUserName(null);
		DemoGlobal.instance().setPassword(null);
		startSdk();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Waits for the activity to start another one and opens that one with the same intent. */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) throws InterruptedException {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return open(type, next[0]);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Clicks a view of the dialog shown last. */
	protected static void clickInDialog(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog.findViewById(id);
		view.performClick();
	}

	protected static void waitForToast(String text) throws InterruptedException {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
