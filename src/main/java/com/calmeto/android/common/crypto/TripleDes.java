/*
 * Enciphers and deciphers text with Triple DES in ECB mode. Both directions build a fresh Cipher
 * through cipher(), so the singleton holds no key between calls.
 */
package com.calmeto.android.common.crypto;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * 3DES (DESede/ECB/PKCS5Padding) for the network envelope. The key is 24 ASCII characters; text is
 * UTF-8, the charset NetManager decodes the reply with. "EBC" in the method names means ECB. The
 * int argument is unused. The class path is also handed to Native.savePwd by SafeKeyboardActivity.
 */
public class TripleDes {
	private static final String TRANSFORMATION = "DESede/ECB/PKCS5Padding";
	private static final String CHARSET = "UTF-8";

	private static TripleDes mInstance = null;

	private TripleDes() {
	}

	public static synchronized TripleDes getInstance() {
		if (mInstance == null) {
			mInstance = new TripleDes();
		}
		return mInstance;
	}

	/** Encrypts plain with the key; null on any error (NetManager reports that as -10002). */
	public byte[] encryptEBC(String key, String plain, int mode) {
		try {
			// DESedeKeySpec reads the first 24 key bytes and rejects fewer, so a short key ends in
			// null here. Padding rounds up to whole 8-byte blocks: 10 bytes of text give 16, and
			// 16 give 24.
			return cipher(Cipher.ENCRYPT_MODE, key.getBytes(CHARSET)).doFinal(plain.getBytes(CHARSET));
		} catch (Exception e) {
			return null;
		}
	}

	public byte[] decryptEBC(byte[] key, byte[] data, int mode) throws Exception {
		// Unlike encryptEBC, this lets failures propagate. Data that isn't a multiple of 8 bytes,
		// bad padding or a short key all throw.
		return cipher(Cipher.DECRYPT_MODE, key).doFinal(data);
	}

	private static Cipher cipher(int mode, byte[] key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(mode, SecretKeyFactory.getInstance("DESede").generateSecret(new DESedeKeySpec(key)));
		return cipher;
	}
}
