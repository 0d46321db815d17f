package org.cocos2dx.ShareKit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.GameContext;
import org.cocos2dx.lib.MultiModeWrapper;
import org.cocos2dx.multimode.MultiModeAdapter;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.LocalHosts;
import standin.TwitterApi;

/**
 * The share kit and multi-mode login as the native game calls them, from the started game's context
 * through the share screens to their toasts and native callbacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareKitTest {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private PrintStream stdout;
	private Activity game;
	private String image;

	@Before
	public void start() throws Exception {
		LocalHosts.start();
		TwitterApi.register();
		// What the game activity does at its start for the share kit (its class loads the native game).
		System.loadLibrary("game");
		game = Robolectric.buildActivity(Activity.class).setup().get();
		Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(game);
		game.setContentView(view);
		GameContext.init(game, view);
		WeiboSharer.init();
		TwitterSharer.init(game);
		WeiboSharer.clearSession();

		File file = new File(game.getCacheDir(), "catch.png");
		FileOutputStream png = new FileOutputStream(file);
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		png.close();
		image = file.getPath();
		stdout = System.out;
		System.setOut(new PrintStream(out, true));
	}

	@After
	public void restore() {
		System.setOut(stdout);
	}

	/** The share screen the game activity started last. */
	private <T extends Activity> T screen(Class<T> type) {
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** The player accepts the Weibo sign-in; the game activity hands the result on. */
	private void acceptWeiboSignIn() {
		WeiboSharer.onActivityResult(shadowOf(game).getNextStartedActivityForResult().requestCode,
				Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the toast that the SDK threads post to the UI thread. */
	private static String toast() throws InterruptedException {
		for (int i = 0; i < 500 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void facebookSharePostsPhotoThenFeed() throws Exception {
		FacebookSharer.share("Caught a golden shark", image);
		ShareFacebookActivity share = screen(ShareFacebookActivity.class);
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
		assertEquals(game.getString(R.string.strShareWeiboSuccess), toast());
		assertTrue(out.toString().contains("native: nativeDidShareSuccess"));
	}

	@Test
	public void multiModeLoginReachesTheGame() {
		MultiModeWrapper.setAdapter(new MultiModeAdapter());
		MultiModeWrapper.logIn();
		acceptWeiboSignIn();
		assertTrue(out.toString().contains("native: nativeMultiModeDidLogin"));
		assertTrue(MultiModeWrapper.isAuthValid());
	}

	@Test
	public void multiModeInvitesAFriendAndLogsOut() throws Exception {
		MultiModeWrapper.setAdapter(new MultiModeAdapter());
		MultiModeWrapper.logIn();
		acceptWeiboSignIn();
		MultiModeAdapter.friendId = "";
		MultiModeWrapper.requestFriendsInfo();
		for (int i = 0; i < 500 && MultiModeAdapter.friendId.length() == 0; i++) {
			Thread.sleep(10);
		}
		MultiModeWrapper.requestFriendCanInvited();
		assertTrue(out.toString().contains("native: nativeMultiModeGotFriendCanInvited " + MultiModeAdapter.friendId + "\n"));
		assertFalse(MultiModeAdapter.friendId.isEmpty());
		MultiModeWrapper.logOut();
		assertFalse(MultiModeWrapper.isAuthValid());
		assertFalse(WeiboSharer.isLoggedIn());
	}

	@Test
	public void textOverTheLimitDisablesSend() {
		String text = new String(new char[141]).replace('\0', 'x');
		FacebookSharer.share(text, image);
		ShareFacebookActivity facebook = screen(ShareFacebookActivity.class);
		TwitterSharer.share(text, image);
		ShareTwitterActivity twitter = screen(ShareTwitterActivity.class);
		WeiboSharer.share(text, image);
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
	public void emptyTextIsRefused() throws Exception {
		TwitterSharer.share("", "");
		screen(ShareTwitterActivity.class).sendButton.performClick();
		assertEquals("Post to Twitter failed", toast());

		ShadowToast.reset();
		WeiboSharer.share("", "");
		acceptWeiboSignIn();
		screen(ShareWeiboActivity.class).sendButton.performClick();
		assertEquals(game.getString(R.string.strShareWeiboFailed), toast());
		assertFalse(out.toString().contains("nativeDidShareSuccess"));
	}

	@Test
	public void missingImageFailsTheShare() throws Exception {
		String missing = new File(game.getCacheDir(), "gone.png").getPath();
		FacebookSharer.share("Caught a golden shark", missing);
		ShareFacebookActivity facebook = screen(ShareFacebookActivity.class);
		shadowOf(facebook).receiveResult(shadowOf(facebook).getNextStartedActivity(), Activity.RESULT_OK, null);
		facebook.sendButton.performClick();
		assertEquals("Send to Facebook failed!", ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		TwitterSharer.share("Caught a golden shark", missing);
		screen(ShareTwitterActivity.class).sendButton.performClick();
		assertEquals("Post to Twitter failed", toast());

		ShadowToast.reset();
		WeiboSharer.share("Caught a golden shark", missing);
		acceptWeiboSignIn();
		screen(ShareWeiboActivity.class).sendButton.performClick();
		assertEquals(game.getString(R.string.strShareWeiboFailed), toast());
	}
}
