/*
 * Worker thread that posts the text as a status, then sends the activity's handler 0 on success or
 * 1 if any exception was thrown.
 */
package org.cocos2dx.ShareKit;

final class TwitterPostTextThread extends Thread {
	final ShareTwitterActivity activity;
	
	private final TwitterClient client;
	
	private final String text;
	
	TwitterPostTextThread(ShareTwitterActivity activity, TwitterClient twitterClient, String text) {
		super();
		
		this.activity = activity;
		this.client = twitterClient;
		this.text = text;
	}
	
	public final void run() {
		boolean failed = false;
		try {
			this.client.twitter.updateStatus(this.text);
		} catch (Exception e) {
			failed = true;
		}
		this.activity.handler.sendMessage(this.activity.handler.obtainMessage(failed ? 1 : 0));
	}
}
