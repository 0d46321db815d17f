/*
 * Exercises Facebook, Twitter and Weibo sharing and the multi-mode login as the started game calls
 * them. Each share call starts a share screen, which the test pops from the game activity's
 * started intents and builds. Every sign-in screen is answered with RESULT_OK. The send button's
 * outcome is then read from the toast and from the recorded native calls. Each test first writes a
 * PNG to serve as the image, and a path that is never written tests the failures. Weibo's sign-in
 * survives between tests as static state, so it is cleared first.
 */
package org.cocos2dx.ShareKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.FishingJoy2.FishingJoy2;
import org.cocos2dx.FishingJoy2.GameHost;
import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.MultiModeWrapper;
import org.cocos2dx.multimode.MultiModeAdapter;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The share kit and multi-mode login as the native game calls them in the started game, through the
 * share screens to their toasts and native callbacks.
 */
public class ShareKitTest extends GameHost {
	private FishingJoy2 activity;
	private String image;

	@Before
	public void start() throws Exception {
		// Without this, a session left by an earlier test could skip the Weibo sign-in screen, and
		// acceptWeiboSignIn would then answer the wrong started intent.
		WeiboSharer.clearSession(); // the previous test's sign-in
		activity = startGame();
		// An 8×8 ARGB bitmap compressed to PNG gives the share screens a real, readable image file
		// in the game's cache directory.
		File file = new File(activity.getCacheDir(), "catch.png");
		FileOutputStream png = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		image = file.getPath();
	}

	/** The share screen the game activity started last. */
	private <T extends Activity> T screen(Class<T> type) {
		// getNextStartedActivity removes the intent it returns, so each call consumes one started
		// screen. Share calls and screen() calls must therefore come in the same order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// The activity is built from the game's own intent and taken through setup, so it reads
		// the text and image extras that the share call put there.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The player accepts the Weibo sign-in; the game activity hands the result on. */
	private void acceptWeiboSignIn() {
		// Pops the sign-in intent the game activity started and hands it back as accepted, with no
		// result data.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, null);
		idle();
	}

	/** Waits for the toast that the SDK threads post to the UI thread. */
	private static String toast() throws InterruptedException {
		// Polls up to 500 times at 10 ms, about 5 s, and runs the UI thread's posted tasks each
		// round. If no toast ever arrives, it returns null and the caller's assertion fails on
		// null.
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void facebookSharePostsPhotoThenFeed() throws Exception {
		FacebookSharer.share("Caught a golden shark", image);
		ShareFacebookActivity share = screen(ShareFacebookActivity.class);
		// The Facebook share screen starts its own sign-in for a result. Answering it RESULT_OK
		// makes the Facebook class create a token, so the send below has a valid session.
		shadowOf(share).receiveResult(shadowOf(share).getNextStartedActivity(), Activity.RESULT_OK, null);
		share.sendButton.performClick();
		assertEquals("Posted to Facebook Success!", toast());
	}

	@Test
	public void twitterSharePostsWithMedia() throws Exception {
		TwitterSharer.share("Caught a golden shark", image);
		screen(ShareTwitterActivity.class).sendButton.performClick();
		assertEquals("Posted to Twitter", toast());
	}

	@Test
	public void weiboShareSignsInPostsAndTellsTheGame() throws Exception {
		WeiboSharer.share("Caught a golden shark", image);
		acceptWeiboSignIn();
		screen(ShareWeiboActivity.class).sendButton.performClick();
		assertEquals(activity.getString(R.string.strShareWeiboSuccess), toast());
		// Besides the toast, the native side must hear of the success.
		assertTrue(nativeCalls().contains("native: nativeDidShareSuccess"));
	}

	@Test
	public void multiModeLoginReachesTheGame() {
		MultiModeWrapper.logIn();
		acceptWeiboSignIn();
		assertTrue(nativeCalls().contains("native: nativeMultiModeDidLogin"));
		assertTrue(MultiModeWrapper.isAuthValid());
	}

	@Test
	public void multiModeInvitesAFriendAndLogsOut() throws Exception {
		MultiModeWrapper.logIn();
		acceptWeiboSignIn();
		// Emptied first so that the loop below ends only once the friends request has set a new
		// id. The loop sleeps without idling the main looper, so it can end early only if the id
		// is set off the UI thread.
		MultiModeAdapter.friendId = "";
		MultiModeWrapper.requestFriendsInfo();
		for (int i = 0; i < 500 && MultiModeAdapter.friendId.length() == 0; i++) {
			Thread.sleep(10);
		}
		MultiModeWrapper.requestFriendCanInvited();
		// The expected call ends with a newline because this test uses GameHost's nativeCalls as
		// it stands, not a trimmed copy.
		assertTrue(nativeCalls().contains("native: nativeMultiModeGotFriendCanInvited " + MultiModeAdapter.friendId + "\n"));
		assertFalse(MultiModeAdapter.friendId.isEmpty());
		MultiModeWrapper.logOut();
		assertFalse(MultiModeWrapper.isAuthValid());
		assertFalse(WeiboSharer.isLoggedIn());
	}

	@Test
	public void textOverTheLimitDisablesSend() {
		// 141 'x' characters, one more than the limit these asserts imply. At 141 the send button
		// is disabled and the Facebook counter shows "1". At 140 the button is enabled and every
		// counter shows "0".
		String text = new String(new char[141]).replace('\0', 'x');
		FacebookSharer.share(text, image);
		ShareFacebookActivity facebook = screen(ShareFacebookActivity.class);
		TwitterSharer.share(text, image);
		ShareTwitterActivity twitter = screen(ShareTwitterActivity.class);
		WeiboSharer.share(text, image);
		// The Weibo screen exists only after the sign-in is accepted. The screens are popped in
		// the same order the shares were started.
		acceptWeiboSignIn();
		ShareWeiboActivity weibo = screen(ShareWeiboActivity.class);

		assertFalse(facebook.sendButton.isEnabled());
		assertEquals("1", facebook.textLimit.getText().toString());
		facebook.textEdit.setText(text.substring(1));
		assertTrue(facebook.sendButton.isEnabled());
		assertEquals("0", facebook.textLimit.getText().toString());

		assertFalse(twitter.sendButton.isEnabled());
		twitter.textEdit.setText(text.substring(1));
		assertTrue(twitter.sendButton.isEnabled());
		assertEquals("0", twitter.textLimit.getText().toString());

		assertFalse(weibo.sendButton.isEnabled());
		weibo.textEdit.setText(text.substring(1));
		assertTrue(weibo.sendButton.isEnabled());
		assertEquals("0", weibo.textLimit.getText().toString());
	}

	@Test
	public void missingImageFailsTheShare() throws Exception {
		// This path is never written, so every share below meets a missing image.
		String missing = new File(activity.getCacheDir(), "gone.png").getPath();
		FacebookSharer.share("Caught a golden shark", missing);
		ShareFacebookActivity facebook = screen(ShareFacebookActivity.class);
		shadowOf(facebook).receiveResult(shadowOf(facebook).getNextStartedActivity(), Activity.RESULT_OK, null);
		facebook.sendButton.performClick();
		// The Facebook failure toast is read directly, without a wait, so it must already be shown
		// when performClick returns. The Twitter and Weibo failures go through toast().
		assertEquals("Send to Facebook failed!", ShadowToast.getTextOfLatestToast());

		// Cleared so that toast() waits for the next failure instead of returning the previous
		// toast at once.
		ShadowToast.reset();
		TwitterSharer.share("Caught a golden shark", missing);
		screen(ShareTwitterActivity.class).sendButton.performClick();
		assertEquals("Post to Twitter failed", toast());

		ShadowToast.reset();
		WeiboSharer.share("Caught a golden shark", missing);
		acceptWeiboSignIn();
		screen(ShareWeiboActivity.class).sendButton.performClick();
		assertEquals(activity.getString(R.string.strShareWeiboFailed), toast());
	}
}
