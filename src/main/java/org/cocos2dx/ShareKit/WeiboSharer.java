/*
 * Keeps all Weibo state in static fields: the app's Weibo instance from init, the session token
 * and user id, the pending share item and the sign-in callback. share stores the item, then either
 * opens ShareWeiboActivity at once or signs in first through authorize. authorize creates an
 * SsoHandler, and the game activity's onActivityResult must hand its results to that handler. The
 * request methods all use the current accessToken and userId, so a sign-in or postInviteStatus
 * must come first.
 */
package org.cocos2dx.ShareKit;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.FriendshipsAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;
import com.weibo.sdk.android.sso.SsoHandler;

import java.io.IOException;
import java.util.Hashtable;

import org.cocos2dx.FishingJoy2.R;
import org.cocos2dx.lib.GameContext;
import org.cocos2dx.multimode.MultiModeAdapter;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Weibo for the game: sign-in (single sign-on through the game activity's result), the share
 * screen's item and its results, following the game's account, and the user and friend requests of
 * the multi-mode adapter. The SDK's listeners run on its request threads, so toasts are posted to
 * the UI thread.
 */
public final class WeiboSharer {
	private static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	private static final String REDIRECT_URL = "YOUR_WEIBO_REDIRECT_URL";
	/** The game's own Weibo account, which a player follows after sharing. */
	private static final String GAME_ACCOUNT = "YOUR_WEIBO_ACCOUNT";

	/** Set by WeiboAuthDialogListener when a sign-in completes. */
	public static Oauth2AccessToken accessToken;
	/**
	 * 0 when there is no session; set together with accessToken.
	 */
	public static long userId;
	/** Told when the sign-in started by authorize completes. */
	public static WeiboAuthListener2 authCallback;

	private static Weibo weibo;
	private static SsoHandler ssoHandler;
	private static Hashtable<String, String> shareItem;

	/**
	 * Called when the game activity starts.
	 */
	public static void init() {
		weibo = Weibo.getInstance(APP_KEY, REDIRECT_URL);
	}

	/**
	 * The game activity hands its results on here; the sign-in screen's result ends the sign-in.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// There is no handler until authorize has run, so earlier results are dropped. After that,
		// every result the game activity gets is passed on.
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * Called by the native game to share an item; signs in first when there is no valid token.
	 * 
	 * @param title - the text of the post
	 * @param imagePath - the file path of the picture to post with it
	 */
	public static void share(String title, String imagePath) {
		Hashtable<String, String> item = new Hashtable<String, String>();
		item.put("title", title);
		item.put("image", imagePath);
		// Stored before either branch, so the screen finds the item whether it opens now or after
		// sign-in.
		shareItem = item;

		if (isLoggedIn()) {
			showShareView();
		} else {
			authorize(new WeiboAuthListener2() {
				public void onAuthSuccess() {
					showShareView();
				}
			});
		}
	}

	private static void showShareView() {
		Activity activity = GameContext.getActivity();
		activity.startActivity(new Intent(activity, ShareWeiboActivity.class));
	}

	/**
	 * The item the share screen shows: "title" and "image".
	 */
	public static Hashtable getShareItem() {
		return shareItem;
	}

	/**
	 * Starts a sign-in from the game activity; callback is told when it completes.
	 */
	public static void authorize(WeiboAuthListener2 callback) {
		// A later authorize replaces both the callback and the handler, so only the latest sign-in
		// is reported.
		authCallback = callback;
		// init must have run first, so that weibo is set.
		ssoHandler = new SsoHandler(GameContext.getActivity(), weibo);
		ssoHandler.authorize(new WeiboAuthDialogListener());
	}

	public static boolean isLoggedIn() {
		// A token must be present and still valid by the SDK's own session check.
		return accessToken != null && accessToken.isSessionValid();
	}

	/**
	 * Signs in with tokens the native game kept, then posts the game's invitation with them.
	 */
	public static void postInviteStatus(String token, String expiresIn, String uid) {
		accessToken = new Oauth2AccessToken(token, expiresIn);
		// uid must be decimal digits; anything else throws NumberFormatException to the caller
		// after the token has already been replaced.
		userId = Long.parseLong(uid);
		// The reply to the invitation post is only logged.
		new StatusesAPI(accessToken).update(GameContext.getActivity().getString(R.string.strWeiboInvite),
				"0.0", "0.0", new LogListener("postInviteStatus"));
	}

	/**
	 * After a share, the player follows the game's account.
	 */
	public static void autoFollow() {
		new FriendshipsAPI(accessToken).create(GAME_ACCOUNT, new LogListener("autoFollow"));
	}

	public static void fetchUserInfo() {
		new UsersAPI(accessToken).show(userId, new LogListener("fetchUserInfo"));
	}

	/**
	 * Fetches the player's friends; the first of them is the friend the native game may invite.
	 */
	public static void fetchFriends() {
		// Asks for up to 50 friends starting at cursor 0; the remaining flag is passed to the SDK
		// as is.
		new FriendshipsAPI(accessToken).friends(userId, 50, 0, true, new LogListener("fetchFriends") {
			public void onComplete(String response) {
				// Logs the raw reply first, then picks out the friend.
				super.onComplete(response);
				try {
					JSONArray users = new JSONObject(response).getJSONArray("users");
					// With no friends, MultiModeAdapter.friendId keeps its earlier value.
					if (users.length() > 0) {
						MultiModeAdapter.friendId = users.getJSONObject(0).getString("idstr");
					}
				} catch (Exception e) {
					GameContext.log("WeiboSharer", "fetchFriends: " + e);
				}
			}
		});
	}

	public static void clearSession() {
		// Clearing both makes isLoggedIn false, so the next share signs in again.
		accessToken = null;
		userId = 0;
	}

	public static void showShareSuccess() {
		// The toast must be shown on the UI thread. getHandler returns null without an activity,
		// so this needs a running game.
		GameContext.getHandler().post(new Runnable() {
			public void run() {
				Toast.makeText(GameContext.getActivity(), R.string.strShareWeiboSuccess, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showShareFailed() {
		// Also posted through the UI handler, so it has the same need for a running activity.
		GameContext.getHandler().post(new WeiboFailedToast());
	}

	/**
	 * Logs the answer of a Weibo request whose result the game does not use further.
	 */
	private static class LogListener implements RequestListener {
		/**
		 * The request's name, put before each logged reply or failure.
		 */
		private final String request;

		LogListener(String request) {
			this.request = request;
		}

		public void onComplete(String response) {
			GameContext.log("WeiboSharer", request + ": " + response);
		}

		public void onError(WeiboException e) {
			GameContext.log("WeiboSharer", request + " failed: " + e.getMessage());
		}

		public void onIOException(IOException e) {
			GameContext.log("WeiboSharer", request + " failed: " + e);
		}
	}
}
