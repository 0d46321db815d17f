/*
 * Gives lowercase hex MD5 digests and an HMAC-MD5 built by hand with a 64-byte block, through an
 * instance created on first use and reused afterwards.
 */
package com.calmeto.android.common.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class MD5 {
	public static final String ENCODE = "UTF-8";

	private static MD5 mThis = null;

	public static MD5 getInstance() {
		if (mThis == null)
			mThis = new MD5();
		return mThis;
	}

	private MD5() {

	}

	public String hmacSign(String text, String key) {
		String result = null;
		byte[] k_ipad = new byte[64];
		byte[] k_opad = new byte[64];
		byte[] keyb = null;
		byte buff[] = null;
		try {
			// Uses UTF-8 and falls back to the platform default charset if UTF-8 is unsupported.
			keyb = key.getBytes(ENCODE);
			buff = text.getBytes(ENCODE);
		} catch (UnsupportedEncodingException e) {
			keyb = key.getBytes();
			buff = text.getBytes();
		}
		// Pad bytes past the end of the key get 0x36 and 0x5c, the same values XOR would give with
		// zero bytes; the loop below XORs the real key bytes, so key "a" gives k_ipad[0] = 0x61 ^
		// 0x36 = 0x57.
		Arrays.fill(k_ipad, keyb.length, 64, (byte) 54);
		Arrays.fill(k_opad, keyb.length, 64, (byte) 92);
		for (int i = 0; i < keyb.length; i++) {
			k_ipad[i] = (byte) (keyb[i] ^ 0x36);
			k_opad[i] = (byte) (keyb[i] ^ 0x5c);
		}

		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			return result;
		}
		// Inner hash is MD5(k_ipad || text); the outer hash is MD5(k_opad || inner), where 16 is
		// the MD5 digest length.
		md.update(k_ipad);
		md.update(buff);
		byte dg[] = md.digest();
		md.reset();
		md.update(k_opad);
		md.update(dg, 0, 16);
		dg = md.digest();
		return toHex(dg);
	}

	public String md5(byte[] buffer) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(buffer);
		return toHex(md.digest());
	}

	/**
	 * Writes two digits per byte: 0x0a gives 10, which is padded to "0a", and byte -1 masks to
	 * 255, giving "ff". Null input returns null.
	 */
	public String toHex(byte[] input) {
		if (input == null)
			return null;
		StringBuffer output = new StringBuffer(input.length * 2);
		for (int i = 0; i < input.length; i++) {
			int current = input[i] & 0xff;
			if (current < 16)
				output.append("0");
			output.append(Integer.toString(current, 16));
		}
		return output.toString();
	}

}
