/*
 * Holds the Twitter client and the item to post in static fields. init must run before the share
 * screen posts, since getTwitter returns only what init built. share stores the title and image
 * path and opens ShareTwitterActivity, which reads them through getShareItem. Each share replaces
 * the previous item.
 */
package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.content.Intent;

import java.util.Hashtable;

import org.cocos2dx.lib.GameContext;

/**
 * The native game's way into the Twitter share screen: it keeps the item to share and opens
 * ShareTwitterActivity, which posts it with the client made at the start.
 */
public final class TwitterSharer {
	private static final String CONSUMER_KEY = "YOUR_TWITTER_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TWITTER_CONSUMER_SECRET";
	private static final String ACCESS_TOKEN = "YOUR_TWITTER_ACCESS_TOKEN";
	private static final String ACCESS_TOKEN_SECRET = "YOUR_TWITTER_ACCESS_TOKEN_SECRET";

	private static TwitterClient twitter;
	private static Hashtable<String, String> shareItem;

	/**
	 * Called when the game activity starts: makes the client the share screen posts with.
	 */
	public static void init(Activity activity) {
		// Each call replaces the client with a new one built from the same four constants.
		twitter = new TwitterClient(CONSUMER_KEY, CONSUMER_SECRET, ACCESS_TOKEN, ACCESS_TOKEN_SECRET);
	}

	/**
	 * The client to post with; null until init has run.
	 */
	static TwitterClient getTwitter() {
		return twitter;
	}

	/**
	 * Called by the native game to share an item.
	 * 
	 * @param title - the text of the tweet
	 * @param imagePath - the file path of the picture to post with it
	 */
	public static void share(String title, String imagePath) {
		Hashtable<String, String> item = new Hashtable<String, String>();
		item.put("title", title);
		item.put("image", imagePath);
		// Stored before the screen starts, so the item is ready when the screen reads it.
		shareItem = item;

		// Needs a running activity in GameContext, or getActivity returns null.
		Activity activity = GameContext.getActivity();
		activity.startActivity(new Intent(activity, ShareTwitterActivity.class));
	}

	/**
	 * The item the share screen shows: "title" and "image".
	 */
	public static Hashtable getShareItem() {
		return shareItem;
	}
}
