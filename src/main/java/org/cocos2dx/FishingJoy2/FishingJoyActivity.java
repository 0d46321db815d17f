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

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.NativeWrapper;
import org.cocos2dx.lib.aq;
import org.cocos2dx.lib.bd;
import org.cocos2dx.lib.be;

public class FishingJoyActivity extends Cocos2dxActivity {
	private static String cacheDirName = "CCTempImageCache";
	private static String downloadsDirName = "Downloads";
	private static String gameDataDirName = "gamedata";
	private static String dataVersionFileName = "dataVersion.version";
	private static String lastStartPrefsName = "LastStartOption";
	private static String versionKey = "version";
	private static String channelKey = "channel";

	protected static float scale = 1.0f;

	protected FishingJoyAutoUpdateNotifier updateNotifier = null;

	static {
		System.loadLibrary("game");
	}

	public FishingJoyActivity() {
		super();
	}

	// Moves a notification time that falls between 23:00 and 08:59 towards the morning.
	private static long adjustForQuietHours(long originTime) {
		// The hour comes from the default time zone. 32400000 ms is nine hours, so 23:40 moves to
		// 08:40 the next day, and 02:15 moves to 08:15.
		long _time;
		be.a("FishingJoyWrapper", "originTime = " + originTime);
		SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
		int hour = Integer.parseInt(hourFormat.format(new Date(originTime)));
		be.a("FishingJoyWrapper", "hour = " + hour);
		if (hour >= 23) {
			_time = 32400000;
		} else if (hour <= 8) {
			// Hour 8 adds zero, so only times from 00:00 to 07:59 actually move.
			_time = (8 - hour) * 60 * 60 * 1000;
		} else {
			_time = 0;
		}
		be.a("FishingJoyWrapper", "real time = " + (originTime + _time));
		return _time + originTime;
	}

	public static String getUpdateMessage() {
		return null;
	}

	/**
	 * Uses alarm type 0 (RTC_WAKEUP). The two actions make distinct PendingIntents, so each mode
	 * keeps at most one alarm, and a new call replaces the earlier one of the same mode. The delay
	 * is multiplied in int, so delaySeconds must stay below 2147484.
	 */
	public static void pushNotification(boolean onlyStart, int delaySeconds) {
		Intent intent;
		be.a("FishingJoyWrapper", "pushNotification: " + onlyStart + " delay: " + delaySeconds);
		if (be.b() != null) {
			PendingIntent pendingIntent;
			if (onlyStart) {
				intent = new Intent(be.b(), AlarmReceiver.class);
				intent.setAction("onlystart");
				pendingIntent = PendingIntent.getBroadcast(be.b(), 0, intent, 0);
				((AlarmManager) be.b().getSystemService("alarm")).set(0,
						FishingJoyActivity.adjustForQuietHours(System.currentTimeMillis() + (delaySeconds * 1000)), pendingIntent);
			} else {
				intent = new Intent(be.b(), AlarmReceiver.class);
				intent.setAction("startandhint");
				pendingIntent = PendingIntent.getBroadcast(be.b(), 0, intent, 0);
				((AlarmManager) be.b().getSystemService("alarm")).set(0,
						FishingJoyActivity.adjustForQuietHours(System.currentTimeMillis() + (delaySeconds * 1000)), pendingIntent);
			}
		}
	}

	public static void scheduleUpdateCheck() {
		if (be.b() != null) {
			be.d().post(new UpdateCheckTask());
		}
	}

	public static void notifyNetworkUnavailable() {
		be.a("FishingJoyWrapper", "networkUnAvailableNotify");
		if (be.c() != null) {
			be.c().post(new NetworkUnreachableToast());
		}
	}

	public static void queryExitGame() {
		be.a("FishingJoyWrapper", "queryExitGame");
		if (be.b() != null) {
			be.b();
			be.a("FishingJoyWrapper", "onQueryExitGame");
			be.a("FishingJoyWrapper", "doExitGame");
			NativeWrapper.nativeExitGame();
		}
	}

	public static void showLoadingAnimation() {
		be.a("FishingJoyWrapper", "show loading animation");
		Handler handler = be.d();
		if (handler != null) {
			handler.post(new ShowLoadingRunnable());
		}

	}

	public static void hideLoadingAnimation() {
		be.a("FishingJoyWrapper", "hide loading animation");
		Handler handler = be.d();
		if (handler != null) {
			handler.post(new HideLoadingRunnable());
		}
	}

	/**
	 * Class, action and request code 0 must match pushNotification exactly, or cancel finds no
	 * PendingIntent.
	 */
	public static void cancelNotification() {
		be.a("FishingJoyWrapper", "cancelNotification");
		Intent startIntent = new Intent(be.b(), AlarmReceiver.class);
		startIntent.setAction("onlystart");
		PendingIntent startPending = PendingIntent.getBroadcast(be.b(), 0, startIntent, 0);
		AlarmManager alarmManager = (AlarmManager) be.b().getSystemService("alarm");
		alarmManager.cancel(startPending);
		Intent hintIntent = new Intent(be.b(), AlarmReceiver.class);
		hintIntent.setAction("startandhint");
		PendingIntent hintPending = PendingIntent.getBroadcast(be.b(), 0, hintIntent, 0);
		AlarmManager hintAlarmManager = (AlarmManager) be.b().getSystemService("alarm");
		hintAlarmManager.cancel(hintPending);
	}

	/**
	 * Clears the version file and the cached images under both the app data dir and getCacheDir().
	 * Only direct entries are deleted, so a subdirectory that is not empty stays.
	 */
	private void clearCachedFiles() {
		String cachedVersionPath;
		int index;
		String packageName = this.getApplication().getPackageName();
		File versionFile = new File("/data/data/" + packageName + "/" + FishingJoyActivity.dataVersionFileName);
		if (versionFile.exists()) {
			versionFile.delete();
		}
		File[] cachedImages = new File("/data/data/" + packageName + "/"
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

	private void clearDownloads() {
		String packageName = this.getApplication().getPackageName();
		try {
			File[] downloads = new File("/data/data/" + packageName + "/" + FishingJoyActivity.downloadsDirName)
					.listFiles();
			for (int i = 0; i < downloads.length; ++i) {
				downloads[i].delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs even when deleting the files threw.
		NativeWrapper.nativeResetDownloadState();
	}

	/**
	 * Copies the bundled database only when the file is absent, so a database already on disk is
	 * never overwritten.
	 */
	private void copyDatabaseIfMissing() {
		String databaseDir = "/data/data/" + this.getApplication().getPackageName() + "/databases/";
		File databaseFile = new File(databaseDir + "FishingJoy2.sqlite");
		if (!databaseFile.exists()) {
			File dir = new File(databaseDir);
			if (!dir.exists()) {
				// mkdir creates only the last level, so the package data dir must already exist.
				dir.mkdir();
			}

			try {
				InputStream input = this.getBaseContext().getAssets().open("FishingJoy2.sqlite");
				FileOutputStream output = new FileOutputStream(databaseDir + "FishingJoy2.sqlite");
				byte[] buffer = new byte[1024];
				while (true) {
					int read = input.read(buffer);
					// The stream returns -1 at the end; a 0-byte read also ends the copy.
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
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		org.cocos2dx.ShareKit.f.a(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String packageName = this.getApplication().getPackageName();
		String[] dirNames = new String[]{ cacheDirName, downloadsDirName, gameDataDirName };

		int count = dirNames.length;
		for (int i = 0; i < count; ++i) {
			File dir = new File("/data/data/" + packageName + "/" + dirNames[i]);
			if (!dir.exists()) {
				dir.mkdir();
			}
		}

		// 128 is FLAG_KEEP_SCREEN_ON, which keeps the display on while the activity is shown.
		this.getWindow().addFlags(128);
		// reqGlEsVersion holds the major version in its upper 16 bits, so 131072 (0x20000) is
		// OpenGL ES 2.0.
		int supportsGles2 = ((ActivityManager) this.getSystemService("activity")).getDeviceConfigurationInfo().reqGlEsVersion >= 131072 ? 1
				: 0;
		// Without ES 2.0, none of the setup below runs and the activity finishes.
		if (supportsGles2 != 0) {
			this.setContentView(R.layout.game_demo);
			this.mGLSurefaceView = (Cocos2dxGLSurfaceView) this.findViewById(R.id.game_gl_surfaceview);
			this.mGLSurefaceView.setEGLContextClientVersion(2);
			this.mGLSurefaceView.setCocos2dxRenderer(new Cocos2dxRenderer());
			be.a(((Activity) this), this.mGLSurefaceView);
			this.updateNotifier = new FishingJoyAutoUpdateNotifier();
			org.cocos2dx.lib.f.a(this.updateNotifier);
			org.cocos2dx.lib.f.b(FishingJoyAutoUpdateNotifier.getCheckVersionUrl());
			org.cocos2dx.ShareKit.f.c();
			org.cocos2dx.ShareKit.o.a(this);
			org.cocos2dx.a.a.a();
			org.cocos2dx.b.a.a();
			org.cocos2dx.c.a.a();
			org.cocos2dx.UserCenter.a.e();
			aq.a(new org.cocos2dx.d.c());
			SharedPreferences prefs = be.b().getSharedPreferences(FishingJoyActivity.lastStartPrefsName, 0);
			if (prefs != null) {
				// Values stored by the previous start, read before they are overwritten below
				String lastVersion = prefs.getString(FishingJoyActivity.versionKey, "");
				String lastChannel = prefs.getString(FishingJoyActivity.channelKey, "");
				// Both empty means a first start, so nothing is cleared.
				int versionEmpty = lastVersion.equals("") ? 1 : 0;
				int channelEmpty = lastChannel.equals("") ? 1 : 0;
				String currentVersion = be.h() + "-" + be.i();
				String channelId = NativeWrapper.getChannalIDString();
				SharedPreferences.Editor editor = prefs.edit();
				// The new values are committed before any clearing, so an interrupted clear is not
				// repeated on the next start.
				editor.putString(FishingJoyActivity.versionKey, currentVersion);
				editor.putString(FishingJoyActivity.channelKey, channelId);
				editor.commit();
				// A change in the full version or the channel clears cached images. Downloads are
				// cleared only when be.h() is absent from the stored version, so "1.2-5" to
				// "1.2-6" keeps them.
				if (versionEmpty == 0 || channelEmpty == 0) {
					if (!lastVersion.equals(currentVersion)
							|| !lastChannel.equals(channelId)) {
						this.clearCachedFiles();
					}

					if (!lastVersion.contains(be.h())) {
						this.clearDownloads();
					}
				}
			}

			this.copyDatabaseIfMissing();
			org.cocos2dx.lib.k.a();
			org.cocos2dx.lib.u.h();
			return;
		}

		Log.d("activity", "don\'t support gles2.0");
		this.finish();
	}

	@Override
	public void onDestroy() {
		be.a("FishingJoyWrapper", "onDestroy");
		org.cocos2dx.lib.ao.d();
		org.cocos2dx.lib.t.a().b();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		be.a("FishingJoyWrapper", "onKeyDown: " + keyCode + ", " + (event != null ? event.getCharacters() : ""));
		// Swallow the search key
		if (keyCode == 84) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		be.a("FishingJoyWrapper", "onKeyUp: " + keyCode + ", " + (event != null ? event.getCharacters() : "null"));
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		be.a("FishingJoyWrapper", "onPause");
		super.onPause();
	}

	@Override
	protected void onResume() {
		be.a("FishingJoyWrapper", "onResume");
		super.onResume();
	}

	@Override
	public void onStart() {
		be.a("FishingJoyWrapper", "onStart");
		super.onStart();
		// The Flurry session opens only when ac.a() is true; onStop closes it under the same
		// check.
		if (org.cocos2dx.lib.ac.a()) {
			be.a("FlurryAPIWrapper", "onStartSession");
			if (org.cocos2dx.lib.ac.a()) {
				FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
			}
		}

		bd.a();
	}

	@Override
	public void onStop() {
		be.a("FishingJoyWrapper", "onStop");
		super.onStop();
		if (org.cocos2dx.lib.ac.a()) {
			be.a("FlurryAPIWrapper", "onEndSession");
			if (org.cocos2dx.lib.ac.a()) {
				FlurryAgent.onEndSession(this);
			}
		}
	}

	@Override
	public void onTerminteProcess() {
		// Cancels the download before the activity finishes. The static activity and view
		// references are nulled last, and only when an activity was still held.
		org.cocos2dx.lib.u.g();
		be.j();
		if (be.b() != null) {
			FishingJoyAutoUpdateNotifier.cancelDownload();
			be.b().finish();
			be.a((Activity) null, (Cocos2dxGLSurfaceView) null);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Forwards focus to the native side after the framework has handled it.
		NativeWrapper.nativeOnWindowFocusChanged(hasFocus);
	}
}
