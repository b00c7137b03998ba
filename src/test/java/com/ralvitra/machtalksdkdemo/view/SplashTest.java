/*
 * Starts Splash with no login done and checks that, after one second of main-looper time, the next
 * activity it starts is UserLogin.
 */
package com.ralvitra.machtalksdkdemo.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralvitra.CloudTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** J1: start at Splash. */
public class SplashTest extends CloudTestBase {

	@Test
	public void noSavedUserOpensLogin() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		// Splash moves on only after a delay, so the looper is idled a second first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
	}
}
