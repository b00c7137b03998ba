package com.ralvitra.machtalksdkdemo.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ralvitra.sdk.connect.RalvitraSDK;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import standin.LoopbackGuard;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
	@BeforeClass
	public static void guard() {
		LoopbackGuard.install();
	}

	@After
	public void stop() {
		RalvitraSDK.getInstance().stopSDK();
	}

	@Test
	public void noSavedUserOpensLogin() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
	}
}
