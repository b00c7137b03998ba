/*
 * Calls the sdk's account methods directly, without screens, and checks each reply through a
 * Recorder registered as the sdk listener. listen starts the sdk and registers calls before every
 * test. Each call is followed by reading its named callback from calls, so the steps run in order
 * against the cloud. sendCode asks for a code, requires success 0 and returns the code the cloud
 * issued for that receiver.
 */
package com.ralvitra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.ralvitra.CloudTestBase;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.RegisterType;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.UserIsRegisteredType;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.ValcodeReceiveType;
import com.ralvitra.sdk.connect.RalvitraSDKConstant.ValcodeType;
import com.ralvitra.sdk.domain.ResetPasswordParam;
import com.ralvitra.sdk.domain.User;
import com.ralvitra.sdk.util.Util;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/** J17: the account API. */
public class AccountTest extends CloudTestBase {
	static final String NEW_PHONE = "13900000002";
	/**
	 * Records every listener callback by name so tests can read results, argument arrays and
	 * counts.
	 */
	final Recorder calls = new Recorder();

	@Before
	public void listen() {
		// Runs before each test, so every test has a started sdk reporting to calls.
		startSdk();
		sdk.setSdkListener(calls);
	}

	private String sendCode(String receiver, ValcodeReceiveType how, ValcodeType why) throws InterruptedException {
		sdk.sendValcode(1, receiver, how, why);
		// The code is read from the cloud only after the send reported success 0.
		assertEquals(0, calls.result("onSendValcode").getSuccess());
		return cloud.code(receiver);
	}

	@Test
	public void registerANewPhoneThenLogInWithIt() throws Exception {
		sdk.checkUserIsRegistered(1, NEW_PHONE, UserIsRegisteredType.TELEPHONE);
		assertEquals(0, calls.result("onCheckUserIsRegistered").getSuccess());
		User user = new User();
		user.setTelephone(NEW_PHONE);
		user.setPassword("pass99");
		user.setNickname("Newcomer");
		// A wrong code fails with 2002, and the real code is sent and used next.
		sdk.userRegister(user, "000000", RegisterType.TELEPHONE);
		assertEquals("2002", calls.result("onRegisterUser").getErrorCode());
		sdk.userRegister(user, sendCode(NEW_PHONE, ValcodeReceiveType.TELEPHONE, ValcodeType.SMS_TYPE_REGISTER), RegisterType.TELEPHONE);
		assertEquals(0, calls.result("onRegisterUser").getSuccess());
		// Registration fills in the uid the cloud gave, on the same User object that was passed
		// in.
		assertEquals(cloud.user(NEW_PHONE).uid, user.getUid());
		sdk.checkUserIsRegistered(1, NEW_PHONE, UserIsRegisteredType.TELEPHONE);
		// Once the number is registered, the same check answers 2001.
		assertEquals("2001", calls.result("onCheckUserIsRegistered").getErrorCode());
		sdk.userLogin(NEW_PHONE, "pass99", 1);
		assertEquals(0, calls.result("onUserLogin").getSuccess());
	}

	@Test
	public void resetPasswordWithTheCode() throws Exception {
		sdk.sendValcode(1, NEW_PHONE, ValcodeReceiveType.TELEPHONE, ValcodeType.SMS_TYPE_RESET_PW);
		// Asking for a reset code for an unknown number fails with 2003.
		assertEquals("2003", calls.result("onSendValcode").getErrorCode());
		String code = sendCode(PHONE, ValcodeReceiveType.TELEPHONE, ValcodeType.SMS_TYPE_RESET_PW);
		sdk.resetUserPassword(null);
		// A null parameter is refused with -9 in its own onResetUserPassword callback.
		assertEquals("-9", calls.result("onResetUserPassword").getErrorCode());
		sdk.resetUserPassword(new ResetPasswordParam(code, "newpw1", RegisterType.TELEPHONE, PHONE));
		assertEquals(0, calls.result("onResetUserPassword").getSuccess());
		// Exactly two reset callbacks came, one for each call.
		assertEquals(2, calls.count("onResetUserPassword"));
		sdk.userLogin(PHONE, "newpw1", 1);
		assertEquals(0, calls.result("onUserLogin").getSuccess());
	}

	@Test
	public void profileCallsChangeTheAccountOnTheServer() throws Exception {
		login();
		sdk.getUserInfo();
		Object[] got = calls.next("onGetUserInfo");
		// onGetUserInfo carries the User as its second argument.
		User user = (User) got[1];
		assertEquals("Tester", user.getNickname());
		user.setNickname("Renamed");
		sdk.editUserInfo(user);
		assertEquals(0, calls.result("onEditUserInfo").getSuccess());
		assertEquals("Renamed", cloud.user(PHONE).nickname);

		sdk.modifyUserPassword("wrong1", "newpw1");
		// A wrong old password gives 2004; the right one stores Util.md5 of the new password on
		// the server.
		assertEquals("2004", calls.result("onModifyUserPassword").getErrorCode());
		sdk.modifyUserPassword(PASSWORD, "newpw1");
		assertEquals(0, calls.result("onModifyUserPassword").getSuccess());
		assertEquals(Util.md5("newpw1", 32), cloud.user(PHONE).password);

		sdk.changeUserEmail(sendCode("me@example.org", ValcodeReceiveType.EMAIL, ValcodeType.SMS_TYPE_CHANGE_EMAIL), "me@example.org");
		assertEquals(0, calls.result("onChangeUserEmail").getSuccess());
		assertEquals("me@example.org", cloud.user(PHONE).email);
		// A wrong code for the phone change gives 2002; the right one moves the account to
		// NEW_PHONE.
		sdk.changeUserTelephone("000000", NEW_PHONE);
		assertEquals("2002", calls.result("onChangeUserTelephone").getErrorCode());
		sdk.changeUserTelephone(sendCode(NEW_PHONE, ValcodeReceiveType.TELEPHONE, ValcodeType.SMS_TYPE_CHANGE_PHONE), NEW_PHONE);
		assertEquals(0, calls.result("onChangeUserTelephone").getSuccess());
		assertNotNull(cloud.user(NEW_PHONE));

		sdk.userLogout();
		assertEquals(0, calls.result("onUserLoginOut").getSuccess());
		// After logout the cloud sees the new number go offline.
		waitFor(() -> !cloud.online(NEW_PHONE));
	}

	@Test
	public void avatarIsUploadedUnlessOver100Kb() throws Exception {
		login();
		Bitmap small = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		small.eraseColor(Color.RED);
		// A 16 by 16 red bitmap is uploaded first as a bitmap and then as a PNG file.
		sdk.uploadUserAvatar("me.jpg", small);
		assertEquals(0, calls.result("onUploadUserAvatar").getSuccess());
		assertNotNull(cloud.user(PHONE).avatar);

		File file = File.createTempFile("avatar", ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			small.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The avatar is cleared so that the file upload has to set it again.
		cloud.user(PHONE).avatar = null;
		sdk.uploadUserAvatar(file);
		assertEquals(0, calls.result("onUploadUserAvatar").getSuccess());
		assertNotNull(cloud.user(PHONE).avatar);

		// 800 by 800 random pixels from a fixed seed compress poorly, so this upload is over 100
		// KB and is refused with -12, the same way on every run.
		Bitmap noise = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
		Random random = new Random(1);
		int[] pixels = new int[800 * 800];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xFF000000 | random.nextInt(0xFFFFFF);
		}
		noise.setPixels(pixels, 0, 800, 0, 0, 800, 800);
		sdk.uploadUserAvatar("big.jpg", noise);
		assertEquals("-12", calls.result("onUploadUserAvatar").getErrorCode());
		// The half-second wait checks that no further upload callback follows the refusal: three
		// in all, one per call, and the user stays online.
		Thread.sleep(500);
		assertEquals(3, calls.count("onUploadUserAvatar"));
		assertFalse(calls.count("onUploadUserAvatar") > 3);
		assertTrue(cloud.online(PHONE));
	}
}
