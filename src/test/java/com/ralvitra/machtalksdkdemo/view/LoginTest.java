/*
 * Covers the start and login screens against the server. Splash logs in automatically from saved
 * preferences or falls back to UserLogin. UserLogin logs in by hand, or by itself in the kickOff
 * and reLogin modes. Back on UserLogin stops the SDK. saveUser writes the credentials the screens
 * read before each flow starts.
 */
package com.ralvitra.machtalksdkdemo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import com.ralvitra.machtalksdkdemo.AppTestBase;
import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.sdk.service.ConnectionManager;
import com.ralvitra.sdk.util.Errors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** J1 start and auto-login, J2 log in. */
public class LoginTest extends AppTestBase {

	private void saveUser(String password) {
		// Uses the keys username and password; rightPasswordOpensMainAndIsSaved checks that a
		// login writes the second one.
		prefs.edit().putString("username", PHONE).putString("password", password).commit();
	}

	@Test
	public void savedUserLogsInAtStart() throws Exception {
		saveUser(PASSWORD);
		follow(open(Splash.class), Main.class);
	}

	@Test
	public void failedAutoLoginGoesToLoginWithToast() throws Exception {
		// The expected toast is the server's message, so the test first waits until Errors has the
		// entry for "1002".
		waitFor(() -> Errors.instance().getError("1002") != null);
		saveUser("wrong1");
		Splash splash = open(Splash.class);
		waitForToast("Wrong user name or password");
		UserLogin login = follow(splash, UserLogin.class);
		// The oper_type extra tells UserLogin why it was opened.
		assertEquals("loginFail", login.getIntent().getStringExtra("oper_type"));
	}

	@Test
	public void noNetworkGoesToLogin() throws Exception {
		saveUser(PASSWORD);
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// Even with a user saved, Splash moves on to UserLogin with the network-unavailable toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		follow(open(Splash.class), UserLogin.class);
		waitForToast(string(R.string.network_unavailable));
	}

	@Test
	public void rightPasswordOpensMainAndIsSaved() throws Exception {
		UserLogin login = open(UserLogin.class);
		type(login, R.id.phone_edit, PHONE);
		type(login, R.id.pwd_edit, PASSWORD);
		click(login, R.id.login_btn);
		follow(login, Main.class);
		// The typed password is saved for the next start.
		assertEquals(PASSWORD, prefs.getString("password", null));
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		waitFor(() -> Errors.instance().getError("1002") != null);
		UserLogin login = open(UserLogin.class);
		type(login, R.id.phone_edit, PHONE);
		type(login, R.id.pwd_edit, "wrong1");
		click(login, R.id.login_btn);
		waitForToast("Wrong user name or password");
	}

	@Test
	public void kickOffDialogLogsInAgain() throws Exception {
		saveUser(PASSWORD);
		UserLogin login = open(UserLogin.class, new Intent(RuntimeEnvironment.getApplication(), UserLogin.class).putExtra("oper_type", "kickOff"));
		// In kickOff mode a dialog is shown; confirming it logs in again with the saved user.
		clickInDialog(R.id.confirm);
		follow(login, Main.class);
	}

	@Test
	public void reLoginLogsInByItself() throws Exception {
		saveUser(PASSWORD);
		// In reLogin mode the saved user is logged in with no input at all.
		follow(open(UserLogin.class, new Intent(RuntimeEnvironment.getApplication(), UserLogin.class).putExtra("oper_type", "reLogin")), Main.class);
	}

	@Test
	public void backStopsTheSdk() throws Exception {
		UserLogin login = open(UserLogin.class);
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// ConnectionManager's thread must end within 5 s of the back key.
		ConnectionManager.instance().join(5000);
		assertFalse(ConnectionManager.instance().isAlive());
	}
}
