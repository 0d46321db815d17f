/*
 * Worker thread that posts the text with the image file attached as media. It sends the activity's
 * handler 0 on success, or 1 if building or sending the update throws. The message goes out only
 * after updateStatus returns or throws.
 */
package org.cocos2dx.ShareKit;

import java.io.File;

import twitter4j.StatusUpdate;

final class TwitterPostWithMediaThread extends Thread {
	final ShareTwitterActivity activity;
	
	private final TwitterClient client;
	
	private final String text;
	private final String imagePath;

	TwitterPostWithMediaThread(ShareTwitterActivity activity, TwitterClient twitterClient, String text, String path) {
		super();
		
		this.activity = activity;
		this.client = twitterClient;
		this.text = text;
		this.imagePath = path;
	}
	
	public final void run() {
		boolean failed = false;
		try {
			StatusUpdate update = new StatusUpdate(this.text);
			update.setMedia(new File(this.imagePath));
			this.client.twitter.updateStatus(update);
		} catch (Exception e) {
			failed = true;
		}
		this.activity.handler.sendMessage(this.activity.handler.obtainMessage(failed ? 1 : 0));
	}
}
