/*
 * Stand-in for the old Facebook Android SDK's error: the error a Facebook API answered.
 */
package com.facebook.android;

/**
 * Holds only a message, while the SDK's FacebookError also carries an error type and code.
 */
public class FacebookError extends RuntimeException {
	public FacebookError(String message) {
		super(message);
	}
}
