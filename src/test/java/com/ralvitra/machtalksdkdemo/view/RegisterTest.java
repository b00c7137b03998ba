/*
 * Walks the register and password-reset screens against the cloud server. checkPhone opens
 * UserRegister with a given intent, submits a phone number and confirms the dialog, landing on
 * UserRegConfirm. An extra oper_type of 2 turns the same flow into a password reset. pdu and
 * deliverSms fake an incoming SMS broadcast, so that the confirm screen can take the code from the
 * text the cloud sent. The tests also check that finishing registration or a reset returns to the
 * UserLogin instance that was already open.
 */
package com.ralvitra.machtalksdkdemo.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralvitra.machtalksdkdemo.AppTestBase;
import com.ralvitra.machtalksdkdemo.R;
import com.ralvitra.sdk.util.Errors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** J3 register an account, J4 reset a forgotten password. */
public class RegisterTest extends AppTestBase {
	/**
	 * A number the cloud has no account for, so registration can create it and a reset for it is
	 * refused.
	 */
	static final String NEW_PHONE = "13900000002";

	/** An SMS-DELIVER PDU in UCS-2, as the phone's radio hands it over. */
	static byte[] pdu(String body) {
		// Every byte before the body is a fixed header; only the user data changes with the body.
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		p.write(0x00);
		p.write(0x04);
		p.write(8);
		p.write(0x81);
		p.write(new byte[] { 0x01, (byte) 0x96, 0x00, 0x00 }, 0, 4);
		p.write(0x00);
		p.write(0x08);
		p.write(new byte[] { 0x62, 0x21, 0x51, 0x31, 0x00, 0x00, 0x00 }, 0, 7);
		// The body is big-endian UTF-16, two bytes per character, and its byte count goes in the
		// length byte written next, so a 6-character body gives 12.
		byte[] ud = body.getBytes(StandardCharsets.UTF_16BE);
		p.write(ud.length);
		p.write(ud, 0, ud.length);
		return p.toByteArray();
	}

	static void deliverSms(String body) {
		// The PDU goes in the pdus extra as a one-element array, and the ordered broadcast has no
		// permission, so any receiver registered in the app for this action gets it.
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		sms.putExtra("pdus", new Object[] { pdu(body) });
		RuntimeEnvironment.getApplication().sendOrderedBroadcast(sms, null);
	}

	private UserRegConfirm checkPhone(Intent intent, String phone) throws Exception {
		UserRegister register = open(UserRegister.class, intent);
		type(register, R.id.reg_phone_edit, phone);
		click(register, R.id.done_btn);
		// The dialog must be confirmed before the confirm screen opens.
		clickInDialog(R.id.confirm);
		return follow(register, UserRegConfirm.class);
	}

	@Test
	public void registeredPhoneIsRefused() throws Exception {
		// Waits until the error table holds code 2001, whose text the toast below is expected to
		// show.
		waitFor(() -> Errors.instance().getError("2001") != null);
		UserRegister register = open(UserRegister.class);
		type(register, R.id.reg_phone_edit, PHONE);
		click(register, R.id.done_btn);
		clickInDialog(R.id.confirm);
		waitForToast("This account is already registered");
	}

	@Test
	public void registerWithTheCodeFromTheSmsThenLogInOnTheOneLoginScreen() throws Exception {
		// The login screen is opened first so the test can later prove that registration returns
		// to this same instance.
		UserLogin first = open(UserLogin.class);
		UserRegConfirm confirm = checkPhone(new Intent(RuntimeEnvironment.getApplication(), UserRegister.class), NEW_PHONE);
		waitFor(() -> cloud.sms(NEW_PHONE) != null);
		// By the time the resend countdown runs the code has been requested, so the SMS delivered
		// next carries it.
		waitFor(() -> ((TextView) confirm.findViewById(R.id.confirm_resend_txt)).getText().toString().startsWith("Resend in"));
		deliverSms(cloud.sms(NEW_PHONE));
		// The confirm screen fills its code field from the delivered SMS, and the wait ends when
		// the field equals the code the cloud issued.
		waitFor(() -> cloud.code(NEW_PHONE).equals(((TextView) confirm.findViewById(R.id.reg_confirm_edit)).getText().toString()));
		click(confirm, R.id.done);
		UserRegFinish finish = follow(confirm, UserRegFinish.class);
		type(finish, R.id.set_name_edit, "Newcomer");
		type(finish, R.id.set_pwd_edit, "pass99");
		// The code field arrives filled in; its value is kept so a wrong code can be tried first
		// and the right one typed back.
		String code = ((TextView) finish.findViewById(R.id.valcode_edit)).getText().toString();
		type(finish, R.id.valcode_edit, "000000");
		click(finish, R.id.reg_finish_btn);
		// A wrong code gives error 2002, creates no account and leaves the screen open.
		waitForToast(Errors.instance().getError("2002"));
		assertNull(cloud.user(NEW_PHONE));
		assertFalse(finish.isFinishing());
		type(finish, R.id.valcode_edit, code);
		click(finish, R.id.reg_finish_btn);
		UserLogin login = follow(finish, UserLogin.class);
		assertEquals("Newcomer", cloud.user(NEW_PHONE).nickname);
		type(login, R.id.phone_edit, NEW_PHONE);
		type(login, R.id.pwd_edit, "wrong9");
		// Toasts are reset so that the count below covers only this failed login.
		ShadowToast.reset();
		click(login, R.id.login_btn);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		// Idling one more second checks that a wrong password produces exactly one toast and no
		// second one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, ShadowToast.shownToastCount());
		// Registration returned to the login screen opened at the start rather than to a new one.
		assertSame(first, login);
		type(login, R.id.pwd_edit, "pass99");
		click(login, R.id.login_btn);
		follow(login, Main.class);
	}

	@Test
	public void resendAfterTheCountdownSendsANewCode() throws Exception {
		UserRegConfirm confirm = checkPhone(new Intent(RuntimeEnvironment.getApplication(), UserRegister.class), NEW_PHONE);
		waitForToast(string(R.string.tip_sms_been_sent));
		String first = cloud.code(NEW_PHONE);
		TextView resend = (TextView) confirm.findViewById(R.id.confirm_resend_txt);
		// Idling the main looper for 61 seconds runs the resend countdown out, which turns the
		// text back to the resend label and enables it.
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		assertEquals(string(R.string.resend), resend.getText().toString());
		assertTrue(resend.isEnabled());
		resend.performClick();
		// Clicking resend makes the cloud issue a new code that replaces the first one.
		waitFor(() -> !first.equals(cloud.code(NEW_PHONE)));
		assertNotEquals(first, cloud.code(NEW_PHONE));
	}

	@Test
	public void unknownPhoneCannotResetItsPassword() throws Exception {
		// oper_type 2 selects the password reset flow, which refuses a number that has no account.
		UserRegister register = open(UserRegister.class, new Intent(RuntimeEnvironment.getApplication(), UserRegister.class).putExtra("oper_type", 2));
		type(register, R.id.reg_phone_edit, NEW_PHONE);
		click(register, R.id.done_btn);
		clickInDialog(R.id.confirm);
		waitForToast(string(R.string.user_not_exist));
	}

	@Test
	public void resetPasswordChecksTheRulesThenLogsInWithTheNewOne() throws Exception {
		UserLogin first = open(UserLogin.class);
		UserRegConfirm confirm = checkPhone(new Intent(RuntimeEnvironment.getApplication(), UserRegister.class).putExtra("oper_type", 2), PHONE);
		waitFor(() -> cloud.code(PHONE) != null);
		type(confirm, R.id.reg_confirm_edit, cloud.code(PHONE));
		click(confirm, R.id.done);
		FindPwd find = follow(confirm, FindPwd.class);
		// Each row holds the password, its repeat and the expected toast: too short, against the
		// rule, and mismatched; each is refused before the valid pair is sent.
		String[][] refused = { { "ab1", "ab1", string(R.string.error_short_limited_password) },
				{ "abcdef", "abcdef", string(R.string.app_password_rule) },
				{ "newpw1", "newpw2", string(R.string.error_password_2_input) } };
		for (String[] r : refused) {
			type(find, R.id.pwd_edit, r[0]);
			type(find, R.id.pwd_again_edit, r[1]);
			click(find, R.id.done_btn);
			waitForToast(r[2]);
		}
		type(find, R.id.pwd_edit, "newpw1");
		type(find, R.id.pwd_again_edit, "newpw1");
		click(find, R.id.done_btn);
		UserLogin login = follow(find, UserLogin.class);
		// FindPwd returns to the first login screen, where the new password then works.
		assertSame(first, login);
		waitForToast(string(R.string.find_pwd_scucess));
		type(login, R.id.phone_edit, PHONE);
		type(login, R.id.pwd_edit, "newpw1");
		click(login, R.id.login_btn);
		follow(login, Main.class);
	}
}
