/*
 * Hosts the game as a Cocos2d-x activity and gives the native side static hooks to call. onCreate
 * creates working folders under the app data directory and finishes on devices without OpenGL ES
 * 2.0. Otherwise it initialises GameContext, which every static method reads, then the update
 * checker, sharing, billing and ad adapters. It compares the version and channel stored by the
 * previous start with the current ones to decide whether cached images and downloads are wiped.
 * The static methods schedule or cancel AlarmManager broadcasts to AlarmReceiver, or post UI work
 * to GameContext's handler or GL view. onTerminteProcess finishes the activity and passes null to
 * GameContext.init.
 */
package org.cocos2dx.FishingJoy2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;

import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.ShareKit.TwitterSharer;
import org.cocos2dx.ShareKit.WeiboSharer;
import org.cocos2dx.UserCenter.ChukongIapAdapter;
import org.cocos2dx.cmgc.CmgcBillingAdapter;
import org.cocos2dx.lib.AdManager;
import org.cocos2dx.lib.Analytics;
import org.cocos2dx.lib.AutoUpdater;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.DataStat;
import org.cocos2dx.lib.DatabaseManager;
import org.cocos2dx.lib.GameContext;
import org.cocos2dx.lib.MoreGameWrapper;
import org.cocos2dx.lib.MultiModeWrapper;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.ShortCutHelper;
import org.cocos2dx.multimode.MultiModeAdapter;
import org.cocos2dx.sms.SmsAdapter;
import org.cocos2dx.unicom.ChinaUnicomAdapter;

public class FishingJoyActivity extends Cocos2dxActivity {
	/**
	 * Folder names resolved against getApplicationInfo().dataDir, and for the image cache also
	 * against getCacheDir(); onCreate creates these three under dataDir on every start.
	 */
	private static String cacheDirName = "CCTempImageCache";
	private static String downloadsDirName = "Downloads";
	private static String gameDataDirName = "gamedata";
	private static String dataVersionFileName = "dataVersion.version";
	/**
	 * SharedPreferences file and keys holding the version and channel of the last start, which
	 * onCreate compares against the current ones.
	 */
	private static String lastStartPrefsName = "LastStartOption";
	private static String versionKey = "version";
	private static String channelKey = "channel";

	protected static float scale = 1.0f;

	/**
	 * Receives AutoUpdater results; it is assigned only on the OpenGL ES 2.0 path of onCreate, so
	 * it stays null when the activity finishes early.
	 */
	protected FishingJoyAutoUpdateNotifier updateNotifier = null;

	static {
		// Runs once when the class loads, so the native library is in the process before onCreate
		// reaches any NativeWrapper call.
		System.loadLibrary("game");
	}

	public FishingJoyActivity() {
		super();
	}

	// Moves a notification time that falls between 23:00 and 08:59 towards the morning.
	private static long adjustForQuietHours(long originTime) {
		long _time;
		GameContext.log("FishingJoyWrapper", "originTime = " + originTime);
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		int hour = Integer.parseInt(hourFormat.format(new Date(originTime)));
		GameContext.log("FishingJoyWrapper", "hour = " + hour);
		// The hour uses the device's default time zone, and minutes are kept: 23:40 plus 32400000
		// ms (9 hours) gives 08:40 the next day, 03:20 gets (8 - 3) hours and gives 08:20, and any
		// 08:xx time gets 0.
		if (hour >= 23) {
			_time = 32400000;
		} else if (hour <= 8) {
			_time = (8 - hour) * 60 * 60 * 1000;
		} else {
			_time = 0;
		}
		GameContext.log("FishingJoyWrapper", "real time = " + (originTime + _time));
		return _time + originTime;
	}

	/**
	 * Always returns null to its callers.
	 */
	public static String getUpdateMessage() {
		return null;
	}

	/**
	 * Schedules one broadcast to AlarmReceiver delaySeconds from now, pushed out of quiet hours,
	 * with the action "onlystart" or "startandhint". PendingIntents with the same target, action
	 * and request code 0 are equal, so a new call replaces the earlier alarm of that action, while
	 * one alarm of each action can be pending. delaySeconds * 1000 is int arithmetic, so values
	 * above 2147483 wrap. Nothing is scheduled while no activity is registered.
	 */
	public static void pushNotification(boolean onlyStart, int delaySeconds) {
		Intent intent;
		GameContext.log("FishingJoyWrapper", "pushNotification: " + onlyStart + " delay: " + delaySeconds);
		if (GameContext.getActivity() != null) {
			PendingIntent pendingIntent;
			if (onlyStart) {
				intent = new Intent(GameContext.getActivity(), AlarmReceiver.class);
				intent.setAction("onlystart");
				pendingIntent = PendingIntent.getBroadcast(GameContext.getActivity(), 0, intent, 0);
				((AlarmManager) GameContext.getActivity().getSystemService("alarm")).set(0,
						FishingJoyActivity.adjustForQuietHours(System.currentTimeMillis() + (delaySeconds * 1000)), pendingIntent);
			} else {
				intent = new Intent(GameContext.getActivity(), AlarmReceiver.class);
				intent.setAction("startandhint");
				pendingIntent = PendingIntent.getBroadcast(GameContext.getActivity(), 0, intent, 0);
				((AlarmManager) GameContext.getActivity().getSystemService("alarm")).set(0,
						FishingJoyActivity.adjustForQuietHours(System.currentTimeMillis() + (delaySeconds * 1000)), pendingIntent);
			}
		}
	}

	/**
	 * Posts an UpdateCheckTask to GameContext's handler; it repeats AutoUpdater.checkVersion only
	 * when the network is available, and results go to the listener set in onCreate.
	 */
	public static void scheduleUpdateCheck() {
		if (GameContext.getActivity() != null) {
			GameContext.getHandler().post(new UpdateCheckTask());
		}
	}

	/**
	 * View.post runs the toast on the UI thread; before the GL view exists the call does nothing.
	 */
	public static void notifyNetworkUnavailable() {
		GameContext.log("FishingJoyWrapper", "networkUnAvailableNotify");
		if (GameContext.getGLSurfaceView() != null) {
			GameContext.getGLSurfaceView().post(new NetworkUnreachableToast());
		}
	}

	/**
	 * Exits directly through NativeWrapper.nativeExitGame with no confirmation step, and only
	 * while an activity is registered.
	 */
	public static void queryExitGame() {
		GameContext.log("FishingJoyWrapper", "queryExitGame");
		if (GameContext.getActivity() != null) {
			GameContext.getActivity();
			GameContext.log("FishingJoyWrapper", "onQueryExitGame");
			GameContext.log("FishingJoyWrapper", "doExitGame");
			NativeWrapper.nativeExitGame();
		}
	}

	/**
	 * Both loading methods post to the handler instead of touching views, so they can be called
	 * from the GL thread; with no handler the request is dropped.
	 */
	public static void showLoadingAnimation() {
		GameContext.log("FishingJoyWrapper", "show loading animation");
		Handler handler = GameContext.getHandler();
		if (handler != null) {
			handler.post(new ShowLoadingRunnable());
		}

	}

	public static void hideLoadingAnimation() {
		GameContext.log("FishingJoyWrapper", "hide loading animation");
		Handler handler = GameContext.getHandler();
		if (handler != null) {
			handler.post(new HideLoadingRunnable());
		}
	}

	/**
	 * Cancels both alarm kinds by rebuilding PendingIntents equal to those in pushNotification:
	 * same AlarmReceiver target, action and request code 0. Changing one side alone would leave
	 * alarms that cannot be cancelled here. It needs GameContext.getActivity() to be set.
	 */
	public static void cancelNotification() {
		GameContext.log("FishingJoyWrapper", "cancelNotification");
		Intent startIntent = new Intent(GameContext.getActivity(), AlarmReceiver.class);
		startIntent.setAction("onlystart");
		PendingIntent startPending = PendingIntent.getBroadcast(GameContext.getActivity(), 0, startIntent, 0);
		AlarmManager alarmManager = (AlarmManager) GameContext.getActivity().getSystemService("alarm");
		alarmManager.cancel(startPending);
		Intent hintIntent = new Intent(GameContext.getActivity(), AlarmReceiver.class);
		hintIntent.setAction("startandhint");
		PendingIntent hintPending = PendingIntent.getBroadcast(GameContext.getActivity(), 0, hintIntent, 0);
		AlarmManager hintAlarmManager = (AlarmManager) GameContext.getActivity().getSystemService("alarm");
		hintAlarmManager.cancel(hintPending);
	}

	/**
	 * Deletes the data version file and the top-level files of the image cache folder, first under
	 * dataDir, then under getCacheDir(). listFiles returns null for a missing folder. The dataDir
	 * listing sits outside the try and relies on onCreate having created that folder. Non-empty
	 * subfolders stay, since File.delete fails on them.
	 */
	private void clearCachedFiles() {
		String cachedVersionPath;
		int index;
		String dataDir = this.getApplicationInfo().dataDir;
		File versionFile = new File(dataDir + "/" + FishingJoyActivity.dataVersionFileName);
		if (versionFile.exists()) {
			versionFile.delete();
		}
		File[] cachedImages = new File(dataDir + "/"
				+ FishingJoyActivity.cacheDirName).listFiles();
		index = 0;
		while (index < cachedImages.length) {
			cachedImages[index].delete();
			++index;
		}
		try {
			cachedVersionPath = this.getCacheDir() + "/" + FishingJoyActivity.dataVersionFileName;
			File temp = new File(cachedVersionPath);
			if (temp.exists()) {
				temp.delete();
			}
			File[] cacheDirImages = new File(this.getCacheDir() + "/" + FishingJoyActivity.cacheDirName).listFiles();
			for (index = 0; index < cacheDirImages.length; ++index) {
				cacheDirImages[index].delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes the top-level files in Downloads. nativeResetDownloadState runs even when the
	 * listing throws, so the native download state is reset either way.
	 */
	private void clearDownloads() {
		String dataDir = this.getApplicationInfo().dataDir;
		try {
			File[] downloads = new File(dataDir + "/" + FishingJoyActivity.downloadsDirName)
					.listFiles();
			for (int i = 0; i < downloads.length; ++i) {
				downloads[i].delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		NativeWrapper.nativeResetDownloadState();
	}

	/**
	 * On first run, copies the bundled FishingJoy2.sqlite asset to the database path in 1024-byte
	 * chunks until read returns 0 or -1. On any failure the partial file is deleted, so the next
	 * start copies again instead of keeping a truncated database. mkdir creates only the last
	 * folder level.
	 */
	private void copyDatabaseIfMissing() {
		String databaseDir = this.getDatabasePath("FishingJoy2.sqlite").getParent() + "/";
		File databaseFile = new File(databaseDir + "FishingJoy2.sqlite");
		if (!databaseFile.exists()) {
			File dir = new File(databaseDir);
			if (!dir.exists()) {
				dir.mkdir();
			}

			try {
				InputStream input = this.getBaseContext().getAssets().open("FishingJoy2.sqlite");
				FileOutputStream output = new FileOutputStream(databaseDir + "FishingJoy2.sqlite");
				byte[] buffer = new byte[1024];
				while (true) {
					int read = input.read(buffer);
					if (read <= 0) {
						break;
					}

					output.write(buffer, 0, read);
				}

				output.flush();
				output.close();
				input.close();
			} catch (Exception e) {
				e.printStackTrace();
				databaseFile.delete();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every activity result to WeiboSharer after the base class, so a share flow
		// started from here receives its result.
		WeiboSharer.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String dataDir = this.getApplicationInfo().dataDir;
		String[] dirNames = new String[]{ cacheDirName, downloadsDirName, gameDataDirName };

		int count = dirNames.length;
		for (int i = 0; i < count; ++i) {
			File dir = new File(dataDir + "/" + dirNames[i]);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}

		this.getWindow().addFlags(128);
		// reqGlEsVersion keeps the major version in its upper 16 bits, so 131072 (2 << 16) is
		// OpenGL ES 2.0; devices below it log and finish at the end of this method.
		int supportsGles2 = ((ActivityManager) this.getSystemService("activity")).getDeviceConfigurationInfo().reqGlEsVersion >= 131072 ? 1
				: 0;
		if (supportsGles2 != 0) {
			this.setContentView(R.layout.game_demo);
			this.mGLSurefaceView = (Cocos2dxGLSurfaceView) this.findViewById(R.id.game_gl_surfaceview);
			this.mGLSurefaceView.setEGLContextClientVersion(2);
			this.mGLSurefaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
			// GameContext must be set up before the SharedPreferences lookup below, which goes
			// through GameContext.getActivity().
			GameContext.init(((Activity) this), this.mGLSurefaceView);
			this.updateNotifier = new FishingJoyAutoUpdateNotifier();
			// The listener is registered before checkVersion so that the result of this first
			// check reaches updateNotifier.
			AutoUpdater.setListener(this.updateNotifier);
			AutoUpdater.checkVersion(FishingJoyAutoUpdateNotifier.getCheckVersionUrl());
			WeiboSharer.init();
			TwitterSharer.init(this);
			CmgcBillingAdapter.init();
			SmsAdapter.init();
			ChinaUnicomAdapter.init();
			ChukongIapAdapter.initialize();
			MultiModeWrapper.setAdapter(new MultiModeAdapter());
			SharedPreferences prefs = GameContext.getActivity().getSharedPreferences(FishingJoyActivity.lastStartPrefsName, 0);
			if (prefs != null) {
				// Values stored by the previous start, read before they are overwritten below
				String lastVersion = prefs.getString(FishingJoyActivity.versionKey, "");
				String lastChannel = prefs.getString(FishingJoyActivity.channelKey, "");
				// An empty value means the key was never written. When both are empty, as on a
				// first start, nothing is cleared.
				int versionEmpty = lastVersion.equals("") ? 1 : 0;
				int channelEmpty = lastChannel.equals("") ? 1 : 0;
				String currentVersion = GameContext.getAppVersion() + "-" + GameContext.getVersionCode();
				String channelId = NativeWrapper.getChannalIDString();
				// The new values are committed before any clearing, so the next start compares
				// against this start's values whatever happens during clearing.
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString(FishingJoyActivity.versionKey, currentVersion);
				editor.putString(FishingJoyActivity.channelKey, channelId);
				editor.commit();
				// A change in the full version or the channel clears cached images. Downloads are
				// cleared only when GameContext.getAppVersion() is absent from the stored version, so "1.2-5" to
				// "1.2-6" keeps them.
				if (versionEmpty == 0 || channelEmpty == 0) {
					// For example, stored "1.2-5" and current "1.3-7" on the same channel: cached
					// images are cleared, and since "1.2-5" lacks "1.3", downloads are cleared
					// too.
					if (!lastVersion.equals(currentVersion)
							|| !lastChannel.equals(channelId)) {
						this.clearCachedFiles();
					}

					if (!lastVersion.contains(GameContext.getAppVersion())) {
						this.clearDownloads();
					}
				}
			}

			this.copyDatabaseIfMissing();
			AdManager.initAds();
			DataStat.refreshSession();
			// Returning here skips the finish() below, which only devices failing the OpenGL ES
			// check reach.
			return;
		}

		Log.d("activity", "don\'t support gles2.0");
		this.finish();
	}

	@Override
	public void onDestroy() {
		GameContext.log("FishingJoyWrapper", "onDestroy");
		MoreGameWrapper.release();
		DatabaseManager.getInstance().close();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		GameContext.log("FishingJoyWrapper", "onKeyDown: " + keyCode + ", " + (event != null ? event.getCharacters() : ""));
		// Swallow the search key
		if (keyCode == 84) {
			return true;
		}
		// Every other key, back included, goes to Cocos2dxActivity.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		GameContext.log("FishingJoyWrapper", "onKeyUp: " + keyCode + ", " + (event != null ? event.getCharacters() : "null"));
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		GameContext.log("FishingJoyWrapper", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		GameContext.log("FishingJoyWrapper", "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		GameContext.log("FishingJoyWrapper", "onStart");
		super.onStart();
		// The Flurry session opens only when Analytics.isEnabled() is true; onStop closes it under the same
		// check.
		if (Analytics.isEnabled()) {
			GameContext.log("FlurryAPIWrapper", "onStartSession");
			if (Analytics.isEnabled()) {
				FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			}
		}

		// Called on every start, not only the first.
		ShortCutHelper.createShortCut();
	}

	@Override
	public void onStop() {
		GameContext.log("FishingJoyWrapper", "onStop");
		super.onStop();
		// Mirrors onStart so that each Flurry session opened there is ended here.
		if (Analytics.isEnabled()) {
			GameContext.log("FlurryAPIWrapper", "onEndSession");
			if (Analytics.isEnabled()) {
				FlurryAgent.onEndSession(this);
			}
		}
	}

	@Override
	public void onTerminteProcess() {
		// Records play time and notifies GameContext first. Only while an activity is registered,
		// it then cancels any APK download, finishes the activity and passes null to
		// GameContext.init; after that, static hooks that check GameContext.getActivity() do
		// nothing.
		DataStat.updatePlayTime();
		GameContext.onTerminate();
		if (GameContext.getActivity() != null) {
			FishingJoyAutoUpdateNotifier.cancelDownload();
			GameContext.getActivity().finish();
			GameContext.init((Activity) null, (Cocos2dxGLSurfaceView) null);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Passes each focus change to the native side after the base class has handled it.
		NativeWrapper.nativeOnWindowFocusChanged(hasFocus);
	}
}
