/*
 * Drives the profile screens reached from the user settings page against a cloud server, and
 * checks that each edit lands on the server and in the saved preferences. The private myInfo
 * helper logs in, opens UserSetting and waits for the phone number to show. It then follows into
 * MyUserInfo and waits until the user object is loaded, so every profile test starts from a screen
 * showing the nickname "Tester". The environment test instead starts a second Cloud, points the
 * app at it and checks that the next start logs in there.
 */
package com.ralvitra.machtalksdkdemo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.AppTestBase;
import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.machtalksdkdemo.util.DemoGlobal;
import com.ralvitra.sdk.util.Util;

import org.junit.Test;

import standin.Cloud;
import standin.LoopbackGuard;

/** J14 switch server environment, J15 profile edits. */
public class ProfileTest extends AppTestBase {

	/**
	 * The user name is set before UserSetting opens so that name_txt can show PHONE, which the
	 * first wait requires.
	 */
	private MyUserInfo myInfo() throws Exception {
		login();
		DemoGlobal.instance().setUserName(PHONE);
		UserSetting setting = open(UserSetting.class);
		waitFor(() -> PHONE.equals(((TextView) setting.findViewById(R.id.name_txt)).getText().toString()));
		click(setting, R.id.name_txt);
		MyUserInfo info = follow(setting, MyUserInfo.class);
		// Waiting for getUser makes sure the profile has arrived before the nickname field is
		// read.
		waitFor(() -> DemoGlobal.instance().getUser() != null);
		assertEquals("Tester", ((TextView) info.findViewById(R.id.info_nickname_txt)).getText().toString());
		return info;
	}

	@Test
	public void nicknameIsChangedOnTheServer() throws Exception {
		MyUserInfo info = myInfo();
		click(info, R.id.user_nickname_layout);
		ChangeNickname change = follow(info, ChangeNickname.class);
		type(change, R.id.change_nick_edit, "Renamed");
		click(change, R.id.change_nick_btn);
		waitForToast(string(R.string.change_success));
		assertEquals("Renamed", cloud.user(PHONE).nickname);
	}

	@Test
	public void phoneIsChangedWithTheCodeSentToIt() throws Exception {
		MyUserInfo info = myInfo();
		click(info, R.id.user_phone_layout);
		ChangePhone change = follow(info, ChangePhone.class);
		type(change, R.id.change_phone_edit, "13700000003");
		click(change, R.id.change_phone_btn);
		ChangePhoneConfirm confirm = follow(change, ChangePhoneConfirm.class);
		// The cloud issues the code some time after the click, so it is polled for; reading it at
		// once could give null.
		waitFor(() -> cloud.code("13700000003") != null);
		type(confirm, R.id.phone_confirm_edit, cloud.code("13700000003"));
		click(confirm, R.id.phone_confirmcode_btn);
		waitForToast(string(R.string.change_success));
		// The user is looked up by uid because the number it was filed under has just changed, and
		// the saved username must follow the new number too.
		assertEquals("13700000003", cloud.user(cloud.users.get(0).uid).telephone);
		assertEquals("13700000003", prefs.getString("username", null));
	}

	@Test
	public void passwordIsChangedAndMismatchRefused() throws Exception {
		MyUserInfo info = myInfo();
		// DemoGlobal holds the current password before ModifyPwd opens, and the old-password entry
		// is typed to match it.
		DemoGlobal.instance().setPassword(PASSWORD);
		click(info, R.id.user_pwd_layout);
		ModifyPwd modify = follow(info, ModifyPwd.class);
		type(modify, R.id.old_pwd_edit, PASSWORD);
		type(modify, R.id.new_pwd_edit, "abcdef");
		type(modify, R.id.re_new_pwd_edit, "abcdef");
		click(modify, R.id.modify_pwd_btn);
		// An all-letter new password such as "abcdef" is refused with the password rule shown as
		// the field's error.
		assertEquals(string(R.string.app_password_rule), ((TextView) modify.findViewById(R.id.new_pwd_edit)).getError().toString());
		type(modify, R.id.new_pwd_edit, "newpw1");
		type(modify, R.id.re_new_pwd_edit, "newpw2");
		click(modify, R.id.modify_pwd_btn);
		waitForToast(string(R.string.app_password_notsame));
		type(modify, R.id.re_new_pwd_edit, "newpw1");
		click(modify, R.id.modify_pwd_btn);
		// The server keeps Util.md5(..., 32) of the new password while the preferences keep it as
		// typed; both are polled because the save finishes after the click returns.
		waitFor(() -> Util.md5("newpw1", 32).equals(cloud.user(PHONE).password));
		waitFor(() -> "newpw1".equals(prefs.getString("password", null)));
	}

	@Test
	public void changedEnvironmentIsUsedAtTheNextStart() throws Exception {
		Cloud other = Cloud.start();
		try {
			other.addUser(PHONE, PASSWORD, "Elsewhere");
			// Saving credentials lets the later start log in without passing through the login
			// screen.
			prefs.edit().putString("username", PHONE).putString("password", PASSWORD).commit();
			UserSetting setting = open(UserSetting.class);
			click(setting, R.id.env_layout);
			ChangeEnv env = follow(setting, ChangeEnv.class);
			type(env, R.id.login_url_edit, other.loginAddress());
			type(env, R.id.http_url_edit, other.httpAddress());
			click(env, R.id.finish_btn);
			// exitStatus is cleared so that the assertion below only sees an exit requested by the
			// confirm click.
			LoopbackGuard.exitStatus = null;
			try {
				// The exit that confirming triggers surfaces here as a SecurityException, and its
				// status is kept in LoopbackGuard.exitStatus.
				clickInDialog(R.id.confirm);
			} catch (SecurityException exited) {
				// the process would end here
			}
			assertEquals(Integer.valueOf(1), LoopbackGuard.exitStatus);
			// Only the login address is read back from the preferences; the restart below shows
			// that both addresses took effect.
			assertEquals(other.loginAddress(), prefs.getString("loginUrl", null));
			// Starting the sdk and opening Splash play the next start; reaching Main while online
			// at the other Cloud shows that the new addresses were used.
			startSdk();
			follow(open(Splash.class), Main.class);
			assertTrue(other.online(PHONE));
		} finally {
			// The second Cloud is stopped even when an assertion fails.
			other.stop();
		}
	}
}
