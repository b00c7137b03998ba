/*
 * Static helpers the demo's screens share: toasts and strings through the app-wide context from
 * DemoGlobal, version info from the package manager, EditText text handling, and the phone-number
 * and password checks. The password pattern is the only state kept here.
 */
package com.ralvitra.machtalksdkdemo.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ralvitra.sdk.domain.Device;

import java.util.Arrays;

/** The demo's helpers: toasts, texts, versions, phone and password rules. */
public class Util {
	/**
	 * Three alternatives, each requiring two character classes by lookahead and 6 to 16 characters
	 * overall: "abc123" passes on letter and digit, "abcdef" fails, and a 17-character string
	 * fails because matches() must cover it all.
	 */
	private static final String PASSWORD_RULE = "(?=.*[a-zA-Z])(?=.*[\\d])[\\w\\W]{6,16}|(?=.*[a-zA-Z])(?=.*[-`=\\[\\];',.\\/~!@#$%^&*()_+|{}:<>?\\\"])[\\w\\W]{6,16}|(?=.*[\\d])(?=.*[-`=\\[\\];',.\\/~!@#$%^&*()_+|{}:<>?\\\"])[\\w\\W]{6,16}";

	public static void showToast(Context context, String msg) {
		// A null message shows an empty toast rather than failing.
		Toast.makeText(context, msg == null ? "" : msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(String msg) {
		showToast(DemoGlobal.instance().getContext(), msg);
	}

	public static String getString(int resId) {
		return DemoGlobal.instance().getContext().getString(resId);
	}

	/**
	 * Null when the package can't be looked up; the two version getters turn that into 0 and an
	 * empty string.
	 */
	private static PackageInfo packageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (Exception e) {
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo info = packageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	public static void setCursorPosition(EditText edit) {
		// Puts the caret after the last character.
		edit.setSelection(edit.getText().length());
	}

	/** The trimmed text, or null when there is none. */
	public static String getText(EditText edit) {
		String text = edit.getText().toString().trim();
		return text.isEmpty() ? null : text;
	}

	/** A mainland mobile number, with or without the +86 or 86 prefix. */
	public static boolean isMobileNO(String phone) {
		// For example +8613812345678 and 13812345678 match, while 12812345678 fails on its second
		// digit.
		return phone != null && phone.matches("^(\\+?86)?1[3-9]\\d{9}$");
	}

	public static String getTelephoneNumber(Context context) {
		try {
			// Without the phone-state permission the call throws SecurityException and null comes
			// back; the number may also come back null or empty.
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? null : tm.getLine1Number();
		} catch (SecurityException e) {
			return null;
		}
	}

	public static String createUserNameByPhone(String phone) {
		// The number is used unchanged as the user name.
		return phone;
	}

	public static String md5(String s, int len) {
		return com.ralvitra.sdk.util.Util.md5(s, len);
	}

	/** 6-16 characters with at least two of letters, digits and symbols. */
	public static boolean checkPassWord(String pwd) {
		return pwd != null && pwd.matches(PASSWORD_RULE);
	}

	/** A 16A socket, which controls an air conditioner by IR. */
	public static boolean is16ASocketType(Device device) {
		if (device == null) {
			return false;
		}
		// The type must equal one entry of the comma-separated model list exactly; a device
		// failing that still counts if its product equals the 16A product, and a null product
		// simply doesn't match.
		return Arrays.asList(Constant.MODEL_16A_SOCKET.split(",")).contains(device.getType())
				|| Constant.PRODUCT_16A_SOCKET.equals(device.getProduct());
	}
}
