/*
 * Static helpers for the SDK: MD5 digests as hex, JSON bodies from key and value arrays, AES with
 * a text key, and the socket frames. makeData puts a big-endian serial before the data, encrypts
 * the pair and hands both plain and encrypted bytes to frame(), which builds the 7-byte header and
 * checksum. Most failures come back as null.
 */
package com.ralvitra.sdk.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * SDK helpers: md5, JSON bodies, and the frames of the socket protocol
 * (AA BB type optLen crc encLen(2, big-endian) opt enc, enc = AES(serial(2) + data)).
 */
public class Util {
	private static final String TAG = Util.class.getSimpleName();
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Charset ASCII = Charset.forName("US-ASCII");

	/** Lower-case hex MD5 of the string's UTF-8 bytes; len 16 gives the middle 16 characters. */
	public static String md5(String s, int len) {
		if (s == null) {
			return null;
		}
		try {
			String hex = Hex.encodeHexStr(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF8)));
			// The digest is 32 hex characters; 16 keeps characters 8 to 23, and any other len
			// keeps all 32.
			return len == 16 ? hex.substring(8, 24) : hex;
		} catch (Exception e) {
			return null;
		}
	}

	/** Lower-case hex MD5 of a file's bytes, or null when there is no file to read. */
	public static String md5(File f) {
		if (f == null) {
			return null;
		}
		try (InputStream in = new FileInputStream(f)) {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[4096];
			int n;
			// Reads in 4 KB pieces; a missing or unreadable file ends in the catch and gives null.
			while ((n = in.read(buf)) > 0) {
				digest.update(buf, 0, n);
			}
			return Hex.encodeHexStr(digest.digest());
		} catch (Exception e) {
			return null;
		}
	}

	/** A JSON object from parallel keys and values (null values are left out), or null. */
	public static String getJsonString(String[] keys, Object[] values) {
		// Unequal array lengths give null rather than a partial object.
		if (keys == null || values == null || keys.length != values.length) {
			return null;
		}
		try {
			JSONObject json = new JSONObject();
			for (int i = 0; i < keys.length; i++) {
				// org.json's put with a null value removes the key, which is how null values are
				// left out.
				json.put(keys[i], values[i]);
			}
			return json.toString();
		} catch (JSONException e) {
			return null;
		}
	}

	private static byte[] crypt(int mode, byte[] data, String key) {
		if (data == null || key == null || key.isEmpty()) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			// The key's ASCII bytes are the AES key, so it must be 16, 24 or 32 characters; any
			// other length fails init and yields null.
			cipher.init(mode, new SecretKeySpec(key.getBytes(ASCII), "AES"));
			// PKCS5 padding always adds bytes: 12 plain bytes become 16, and 16 become 32.
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	public static byte[] encrypt(byte[] data, String key) {
		return crypt(Cipher.ENCRYPT_MODE, data, key);
	}

	/** The plain bytes, or null when the key does not fit the data. */
	public static byte[] decrypt(byte[] data, String key) {
		return crypt(Cipher.DECRYPT_MODE, data, key);
	}

	/** Unsigned big-endian 16 bits at off, or -1 when there are not two bytes there. */
	public static int getShort(byte[] b, int off) {
		if (b == null || off < 0 || b.length < off + 2) {
			return -1;
		}
		// Bytes 0x01 0x2C give 300; 0xFF 0xFF give 65535, not -1, because of the masks.
		return ((b[off] & 0xFF) << 8) | (b[off + 1] & 0xFF);
	}

	public static void printHex(byte[] b) {
		// Logged at info level, so it shows only at LOG_LEVEL_ALL.
		Log.i(TAG, b == null ? "null" : Hex.encodeHexStr(b));
	}

	/** Lower-case hex of data encrypted with key. */
	public static String encodeHexStr(byte[] data, String key) {
		byte[] enc = encrypt(data, key);
		return enc == null ? null : Hex.encodeHexStr(enc);
	}

	/** A frame whose serial and data are encrypted with key; null when there is no key. */
	public static byte[] makeData(byte type, int serial, byte[] data, byte[] opt, String key) {
		int dataLen = data == null ? 0 : data.length;
		byte[] plain = new byte[2 + dataLen];
		// Only the low 16 bits of serial go out: 258 becomes 0x01 0x02.
		plain[0] = (byte) (serial >> 8);
		plain[1] = (byte) serial;
		if (data != null) {
			System.arraycopy(data, 0, plain, 2, dataLen);
		}
		byte[] enc = encrypt(plain, key);
		if (enc == null) {
			return null;
		}
		return frame(type, opt, plain, enc);
	}

	/** An unencrypted frame with options only, as the LAN discovery sends it. */
	public static byte[] makeDataForLocal(byte type, byte[] opt) {
		return frame(type, opt, new byte[0], new byte[0]);
	}

	private static byte[] frame(byte type, byte[] opt, byte[] plain, byte[] enc) {
		int optLen = opt == null ? 0 : opt.length;
		// Header of 7 bytes plus options plus ciphertext: 3 option bytes and 10 data bytes behind
		// the 2-byte serial encrypt to 16, giving 26 bytes.
		byte[] buf = new byte[7 + optLen + enc.length];
		// The checksum adds the two length bytes, every option byte and every plain byte, not the
		// encrypted ones, and only its low byte is stored; a local frame with no options gets 0.
		int crc = (enc.length >> 8) + (enc.length & 0xFF);
		for (int i = 0; i < optLen; i++) {
			crc += opt[i] & 0xFF;
		}
		for (byte b : plain) {
			crc += b & 0xFF;
		}
		buf[0] = (byte) 0xAA;
		buf[1] = (byte) 0xBB;
		buf[2] = type;
		buf[3] = (byte) optLen;
		buf[4] = (byte) crc;
		buf[5] = (byte) (enc.length >> 8);
		buf[6] = (byte) enc.length;
		if (optLen > 0) {
			System.arraycopy(opt, 0, buf, 7, optLen);
		}
		System.arraycopy(enc, 0, buf, 7 + optLen, enc.length);
		return buf;
	}

	/** The last path segment of a picture's name or address, without query or fragment. */
	public static String getSimpleNameOfPic(String name) {
		if (name == null) {
			return null;
		}
		// "dir/a.png?v=2" becomes "a.png"; a name without a slash stays whole, because lastIndexOf
		// gives -1.
		String simple = name.replaceAll("[?#].*$", "");
		return simple.substring(simple.lastIndexOf('/') + 1);
	}

	/** Whether ssid is in the last scan's list. */
	public static boolean isSSIDAvailable(WifiUtil wifiUtil, String ssid) {
		// An exact, case-sensitive match against the scanned names.
		return wifiUtil != null && ssid != null && wifiUtil.getmWifiSSIDList().contains(ssid);
	}
}
