/*
 * Base for screen tests. Before each test it writes the server addresses into the app's
 * preferences, clears the user held in DemoGlobal and starts the SDK. open builds and resumes
 * activities and records them in opening order. follow takes the activity a screen launched and
 * opens it, reusing a recorded instance for singleTask screens. type, click, clickInDialog and
 * waitForToast drive the views and check the result.
 */
package com.ralvitra.machtalksdkdemo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import com.ralvitra.CloudTestBase;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Screens against the cloud stand-in: the app's settings point at it and the SDK is started, as Splash does. */
public abstract class AppTestBase extends CloudTestBase {
	protected SharedPreferences prefs;
	/** The screens opened in this test, as the task holds them. */
	private static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void pointAppAtCloud() {
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("yuulinksdkdemo", 0);
		// commit writes synchronously, so the values are in place before startSdk runs and any
		// screen reads them.
		prefs.edit().putString("loginUrl", cloud.loginAddress()).putString("httpUrl", cloud.httpAddress()).commit();
		// opened is static, so controllers from the previous test are dropped here.
		opened.clear();
		// DemoGlobal is a singleton, so an earlier test's user is cleared.
		DemoGlobal.instance().setUser(null);
		DemoGlobal.instance().setUserName(null);
		DemoGlobal.instance().setPassword(null);
		startSdk();
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup takes the activity through create, start, resume and visible before it is
		// returned.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		opened.add(controller);
		return controller.get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/**
	 * Waits for the activity to start another one and opens that one with the same intent, or, for
	 * a singleTask screen that is still open, brings that one back and destroys the screens above
	 * it, as the system does.
	 */
	protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so each launch is followed once;
		// the wait fails after 20 s if none comes.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		// For a singleTask target, the first recorded instance that is not finishing is brought
		// back. Example: opened holds A, B, C and C starts singleTask A; B and C are paused,
		// stopped and destroyed, and the existing A is returned.
		if (from.getPackageManager().getActivityInfo(next[0].getComponent(), 0).launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
			for (int i = 0; i < opened.size(); i++) {
				Activity a = opened.get(i).get();
				if (type.isInstance(a) && !a.isFinishing()) {
					for (ActivityController<?> above : opened.subList(i + 1, opened.size())) {
						// Screens already destroyed are left as they are.
						if (!above.get().isDestroyed()) {
							above.pause().stop().destroy();
						}
					}
					return type.cast(a);
				}
			}
		}
		// Without a live instance, a new activity is built from the captured intent so its extras
		// reach it.
		return open(type, next[0]);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static void click(Activity a, int id) {
		// performClick runs the view's click listener at once, on this thread.
		a.findViewById(id).performClick();
	}

	/** Clicks a view of the dialog shown last. */
	protected static void clickInDialog(int id) {
		// Only the newest dialog is searched.
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog.findViewById(id);
		view.performClick();
	}

	protected static void waitForToast(String text) throws InterruptedException {
		// Only the latest toast counts, so a later toast hides an earlier match.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
