/*
 * Passes bytes and flags straight to android.util.Base64, whose decode throws
 * IllegalArgumentException on malformed input.
 */
package com.calmeto.android.common.utils;

/**
 * Base64 with the flags of android.util.Base64 (2 = NO_WRAP). Decoding accepts input without the
 * trailing '=' padding, which NetManager cuts off the server's reply.
 */
public class Base64 {

	private Base64() {
	}

	public static byte[] encode(byte[] input, int flags) {
		return android.util.Base64.encode(input, flags);
	}

	public static byte[] decode(byte[] input, int flags) {
		return android.util.Base64.decode(input, flags);
	}
}
