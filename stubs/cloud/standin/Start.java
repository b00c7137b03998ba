// The start command's host: starts the cloud and LAN stand-ins, points the app's settings at them, launches
// the launcher activity (Splash) in Robolectric, the app's host, and prints the screen it reaches
// and the texts it shows. With -Dstart.user and -Dstart.password, that user is registered with the
// cloud with a lamp on the LAN and saved in the app's settings, as after an earlier login.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.view.Splash;
import com.ralvitra.sdk.util.Constant;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;


@RunWith(RobolectricTestRunner.class)
public class Start {

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
		for (org.junit.runner.notification.Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		LoopbackGuard.install();
		Cloud cloud = Cloud.start();
		String user = System.getProperty("start.user");
		String password = System.getProperty("start.password");
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("yuulinksdkdemo", 0).edit();
		prefs.putString("loginUrl", cloud.loginAddress()).putString("httpUrl", cloud.httpAddress());
		Lan lan = new Lan(cloud);
		if (user != null && password != null) {
			cloud.addUser(user, password, user);
			Device lamp = cloud.addDevice(new Device("lamp0000000000001a", "100lamp00001", "Lamp"), user);
			lamp.values.put("1", "1");
			lan.join(lamp);
			prefs.putString("username", user).putString("password", password);
		}
		prefs.commit();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity screen = Robolectric.buildActivity(Splash.class).setup().get();
		Constant.BROADCAST_ADDR = "127.0.0.1";
		long end = System.currentTimeMillis() + 20000;
		long settled = System.currentTimeMillis() + 3000;
		while (System.currentTimeMillis() < end && (screen instanceof Splash || System.currentTimeMillis() < settled)) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Intent next = shadowOf(screen).getNextStartedActivity();
			if (next != null) {
				Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
				screen = Robolectric.buildActivity(type, next).setup().get();
				settled = System.currentTimeMillis() + 3000;
			}
			Thread.sleep(50);
		}
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
		lan.stop();
		cloud.stop();
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			if (text.length() > 0) {
				System.out.println("  " + text);
			} else if (hint != null) {
				System.out.println("  [" + hint + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
