/*
 * Encrypts a short text with an RSA public key that arrives as Base64 text and returns the result
 * as Base64. The singleton keeps no state, so every call parses the key again.
 */
package com.calmeto.android.common.crypto;

import com.calmeto.android.common.utils.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA/ECB/PKCS1Padding with the server's public key (Base64 of its X.509 encoding, from the consult
 * reply). NetManager sends the request's 3DES key this way.
 */
public class Rsa {
	private static Rsa mInstance = null;

	private Rsa() {
	}

	public static synchronized Rsa getInstance() {
		if (mInstance == null) {
			mInstance = new Rsa();
		}
		return mInstance;
	}

	/** Returns the encrypted UTF-8 bytes of plain, Base64 without line breaks. */
	public String encrypt(String plain, String pubKey) throws Exception {
		PublicKey key = KeyFactory.getInstance("RSA")
				.generatePublic(new X509EncodedKeySpec(Base64.decode(pubKey.getBytes("US-ASCII"), 0)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// PKCS#1 padding limits plain to the key's byte size minus 11. For a 1024-bit key that is
		// 117 bytes, and the 128-byte output becomes 172 Base64 characters.
		return new String(Base64.encode(cipher.doFinal(plain.getBytes("UTF-8")), 2), "US-ASCII");
	}
}
