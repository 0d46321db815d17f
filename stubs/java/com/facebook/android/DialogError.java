/*
 * Stand-in for the old Facebook Android SDK's sign-in dialog error.
 */
package com.facebook.android;

/**
 * Carries no message, error code or failing URL, unlike the SDK's DialogError.
 */
public class DialogError extends Throwable {
}
