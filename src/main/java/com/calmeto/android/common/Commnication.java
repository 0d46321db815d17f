/*
 * Encrypts outgoing text with Triple-DES under a 24-character key, then Base64 (NO_WRAP) and URL
 * encoding, and undoes the first two steps on incoming text. commnication_encrypt makes a new
 * random key on each call, keeps it in mKey and appends it RSA-encrypted, so commnication_decrypt
 * can only read the reply to the latest encrypt call. The consult pair uses the fixed key set in
 * the constructor instead.
 */
package com.calmeto.android.common;

import com.calmeto.android.common.crypto.Rsa;
import com.calmeto.android.common.crypto.TripleDes;
import com.calmeto.android.common.utils.Base64;

import java.net.URLEncoder;
import java.security.SecureRandom;

public class Commnication {
	private String mCousultKey = null;
	/**
	 * Session key from the last commnication_encrypt call; while it is still null, decrypt fails
	 * inside its try block and returns null.
	 */
	private String mKey = null;

	public Commnication() {
		mCousultKey = "REPLACE_WITH_24CHAR_KEY_";
	}

	private String decrypt(String entryt, String key) {
		byte[] ff = null;
		try {
			ff = TripleDes.getInstance().decryptEBC(
					key.getBytes(),
					Base64.decode(entryt.getBytes(),
							android.util.Base64.NO_WRAP), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ff != null)
			return new String(ff);
		return null;
	}

	private String encrypt(String hex, String key) {
		String str = null;
		try {
			byte[] ff = TripleDes.getInstance().encryptEBC(key, hex, 0);
			if (ff != null)
				str = new String(Base64.encode(ff, android.util.Base64.NO_WRAP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return URLEncoder.encode(str);
	}

	/**
	 * Each of the 24 characters first picks a class and then a character within it; for example,
	 * class 1 with value 7 gives 7 % 26 + 'a' = 'h'.
	 */
	private String getRandomKey() {
		StringBuilder sb = new StringBuilder();
		SecureRandom rd = new SecureRandom();
		for (int i = 0; i < 24; i++)
			switch (Math.abs(rd.nextInt()) % 3) {
			case 0: // 0-9
				sb.append((char) (Math.abs(rd.nextInt()) % 10 + '0'));
				break;
			case 1: // a-z
				sb.append((char) (Math.abs(rd.nextInt()) % 26 + 'a'));
				break;
			case 2: // A-Z
				sb.append((char) (Math.abs(rd.nextInt()) % 26 + 'A'));
				break;
			}
		return sb.toString();
	}

	public String commnication_decrypt(String encryt) {
		return decrypt(encryt, mKey);
	}

	public String commnication_encrypt(String hex, String publicKey) {
		mKey = getRandomKey();
		String post = encrypt(hex, mKey);
		if (post != null) {
			try {
				String key = Rsa.getInstance().encrypt(mKey, publicKey);
				post += ("&key=" + key);
				// The payload was already URL-encoded in encrypt, so this second pass turns its
				// '%' into '%25' and '&key=' into '%26key%3D'.
				post = URLEncoder.encode(post);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// If the RSA step throws, the payload is returned without the key part.
		return post;
	}

	public String consult_encrypt(String hex) {
		return encrypt(hex, mCousultKey);
	}

	public String cousult_decrypt(String encryt) {
		return decrypt(encryt, mCousultKey);
	}
}
