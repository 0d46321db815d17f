/*
 * One callback for a finished Weibo sign-in, called with no arguments.
 */
package org.cocos2dx.ShareKit;

/**
 * Told when a Weibo sign-in started by WeiboSharer.authorize has stored its token and user id.
 */
public interface WeiboAuthListener2 {
	void onAuthSuccess();
}
