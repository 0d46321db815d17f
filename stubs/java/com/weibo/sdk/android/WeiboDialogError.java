/*
 * Stand-in for the Sina Weibo Android SDK's sign-in dialog error.
 */
package com.weibo.sdk.android;

public class WeiboDialogError extends Throwable {
}
