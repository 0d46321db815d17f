/*
 * Builds one twitter4j client at construction and signs it with the consumer key and a fixed
 * access token, so posts go out as that one account with no sign-in step.
 */
package org.cocos2dx.ShareKit;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

/**
 * The game's Twitter account: a twitter4j client signed with the app's consumer key and the
 * account's access token.
 */
final class TwitterClient {
	final Twitter twitter;

	TwitterClient(String consumerKey, String consumerSecret, String token, String tokenSecret) {
		twitter = new TwitterFactory().getInstance();
		twitter.setOAuthConsumer(consumerKey, consumerSecret);
		twitter.setOAuthAccessToken(new AccessToken(token, tokenSecret));
	}
}
