/*
 * Stores the title and image path in a static table, then starts ShareFacebookActivity from the
 * game's current activity; that screen reads the table back through getShareItem. Each call
 * replaces the table, so the screen sees only the latest item.
 */
package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.content.Intent;

import java.util.Hashtable;

import org.cocos2dx.lib.GameContext;

/**
 * The native game's way into the Facebook share screen: it keeps the item to share and opens
 * ShareFacebookActivity, which signs in and posts it.
 */
public final class FacebookSharer {
	private static Hashtable<String, String> shareItem;

	/**
	 * Called by the native game to share an item.
	 * 
	 * @param title - the text of the post
	 * @param imagePath - the file path of the picture to post with it
	 */
	public static void share(String title, String imagePath) {
		Hashtable<String, String> item = new Hashtable<String, String>();
		item.put("title", title);
		item.put("image", imagePath);
		// Stored before the screen starts, so the item is in place when the screen asks for it.
		shareItem = item;

		// Needs GameContext to hold a running activity; getActivity returns null before init or
		// after the game ends.
		Activity activity = GameContext.getActivity();
		activity.startActivity(new Intent(activity, ShareFacebookActivity.class));
	}

	/**
	 * The item the share screen shows: "title" and "image".
	 */
	public static Hashtable getShareItem() {
		return shareItem;
	}
}
