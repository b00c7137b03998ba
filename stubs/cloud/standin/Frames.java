// Stand-in helper: the binary frames of the cloud's and the device's socket links
// (AA BB type optLen crc len(2) opt enc), AES/ECB/PKCS5Padding keyed by the key string's ASCII bytes.
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class Frames {
	/** One frame read: its type, options and encrypted block; data() checks the checksum as the app does. */
	static class Frame {
		int type;
		int crc;
		byte[] opt = new byte[0];
		byte[] enc = new byte[0];

		byte[] data(String key) {
			byte[] plain = crypt(Cipher.DECRYPT_MODE, enc, key);
			if (plain == null || plain.length < 2 || crc != checksum(opt, plain, enc.length)) {
				return null;
			}
			byte[] data = new byte[plain.length - 2];
			System.arraycopy(plain, 2, data, 0, data.length);
			return data;
		}
	}

	private int serial = 0;

	static Frame read(DataInputStream in) throws IOException {
		while (true) {
			if (in.readUnsignedByte() != 0xAA) {
				continue;
			}
			if (in.readUnsignedByte() != 0xBB) {
				continue;
			}
			Frame f = new Frame();
			f.type = in.readUnsignedByte();
			if (f.type == 1) {
				return f;
			}
			int optLen = in.readUnsignedByte();
			f.crc = in.readUnsignedByte();
			int len = in.readUnsignedShort();
			f.opt = new byte[optLen];
			in.readFully(f.opt);
			f.enc = new byte[len];
			in.readFully(f.enc);
			return f;
		}
	}

	/** A frame with opt in clear and serial + data encrypted with key (no data: no block at all). */
	synchronized byte[] make(int type, byte[] opt, byte[] data, String key) {
		byte[] plain = new byte[0];
		byte[] enc = new byte[0];
		if (data != null) {
			serial++;
			plain = new byte[data.length + 2];
			plain[0] = (byte) (serial >> 8);
			plain[1] = (byte) serial;
			System.arraycopy(data, 0, plain, 2, data.length);
			enc = crypt(Cipher.ENCRYPT_MODE, plain, key);
		}
		opt = opt == null ? new byte[0] : opt;
		byte[] buf = new byte[7 + opt.length + enc.length];
		buf[0] = (byte) 0xAA;
		buf[1] = (byte) 0xBB;
		buf[2] = (byte) type;
		buf[3] = (byte) opt.length;
		buf[4] = (byte) checksum(opt, plain, enc.length);
		buf[5] = (byte) (enc.length >> 8);
		buf[6] = (byte) enc.length;
		System.arraycopy(opt, 0, buf, 7, opt.length);
		System.arraycopy(enc, 0, buf, 7 + opt.length, enc.length);
		return buf;
	}

	/** The low byte of the block length's two bytes plus every option and plain byte. */
	static int checksum(byte[] opt, byte[] plain, int len) {
		int crc = (len >> 8) + (len & 0xFF);
		for (byte b : opt) {
			crc += b & 0xFF;
		}
		for (byte b : plain) {
			crc += b & 0xFF;
		}
		return crc & 0xFF;
	}

	static byte[] crypt(int mode, byte[] data, String key) {
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"));
			return cipher.doFinal(data);
		} catch (Exception e) {
			return null;
		}
	}

	static String md5(String s) {
		return md5(s.getBytes(StandardCharsets.UTF_8));
	}

	static String md5(byte[] data) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(data));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Lower-case hex of bytes. */
	static String hex(byte[] data) {
		StringBuilder hex = new StringBuilder();
		for (byte b : data) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}

	static byte[] shorts(int... values) {
		byte[] b = new byte[values.length * 2];
		for (int i = 0; i < values.length; i++) {
			b[2 * i] = (byte) (values[i] >> 8);
			b[2 * i + 1] = (byte) values[i];
		}
		return b;
	}

	static void write(OutputStream out, byte[] frame) throws IOException {
		synchronized (out) {
			out.write(frame);
			out.flush();
		}
	}
}
