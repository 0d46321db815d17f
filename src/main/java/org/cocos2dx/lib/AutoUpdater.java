/*
 * Keeps the found version's details in static fields. readVersionAnswer fills them and downloadApk
 * reads them, so a check must succeed before a download. The check and the download each run on a
 * thread of their own, and both report to the one static callback. Log lines gather in a shared
 * buffer until flush writes them to the game's log.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.json.JSONObject;

/**
 * Checks whether a newer version of the game is out and fetches its APK.
 *
 * checkVersion(url) GETs the check URL (DataStat.buildStatUrl("v2update"), the analytics host with
 * op=v2update) and reads this JSON answer:
 *
 *   {"status":"ok","data":{"versionName":"1.1","versionCode":2,
 *     "url":"http://<APK host>/<name>.apk","message":"<what the new version brings>"}}
 *
 * versionName, versionCode and url are required, message may be left out. The listener's
 * onCheckVersionResponse gets 0 when the answer was read (it compares versionCode with the running
 * version), 1 when no answer came, and -1 when the answer is not "ok" or lacks a field.
 * The download reports through onDownloadApkResponse: 0 done, 1 HTTP error, -1 other failure,
 * 4 or 5 failure while writing the file.
 */
public final class AutoUpdater {
	/** Told the results of the version check and of the APK download. */
	public interface Listener {
		void onCheckVersionResponse(int code);

		void onDownloadApkResponse(int code);
	}

	public static String newVersionName = null;
	public static int newVersionCode = 0;
	public static String newDownloadUrl = null;
	public static String updateMessage = null;

	/**
	 * Null until setListener is called; the same listener receives both kinds of result.
	 */
	static Listener callback = null;
	private static Thread downloadThread = null;
	private static final StringBuilder logBuffer = new StringBuilder();

	public static void setListener(Listener listener) {
		callback = listener;
	}

	public static void checkVersion(String url) {
		// Returns at once after starting the thread.
		new VersionCheckThread(url).start();
	}

	/** Fills the new version's fields from the check's answer; returns the listener's code. */
	static int readVersionAnswer(String answer) {
		if (answer == null) {
			return 1;
		}
		try {
			JSONObject json = new JSONObject(answer);
			if (!json.getString("status").equals("ok")) {
				return -1;
			}
			JSONObject data = json.getJSONObject("data");
			String name = data.getString("versionName");
			int code = data.getInt("versionCode");
			String url = data.getString("url");
			// All three required fields are read before any is stored, so a missing one leaves the
			// previous values as they were. For example, a "data" with only versionName fails at
			// versionCode and returns -1 with nothing changed.
			newVersionName = name;
			newVersionCode = code;
			newDownloadUrl = url;
			// A missing message gives null rather than empty text.
			updateMessage = data.optString("message", null);
			return 0;
		} catch (Exception e) {
			log("bad version answer: " + e);
			// Flushed at once so the parse error appears in the log.
			flush();
			return -1;
		}
	}

	public static boolean isDownloading() {
		// True only while the most recently started download thread is running.
		return downloadThread != null && downloadThread.isAlive();
	}

	/** Downloads newDownloadUrl into the file on a thread of its own. */
	public static void downloadApk(File file) {
		// Uses the URL from the last successful check, which is null if none has succeeded. The
		// tracked thread is replaced, so isDownloading reports only the newest download.
		downloadThread = new DownloadThread(newDownloadUrl, file);
		downloadThread.start();
	}

	/** Hands the APK to the package installer. */
	public static void installApk(Context context, String apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This MIME type is the one that makes the package installer open the file.
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** Keeps a line for the next flush. */
	static void log(String msg) {
		// Locks the buffer so lines from different threads do not interleave.
		synchronized (logBuffer) {
			logBuffer.append(msg).append('\n');
		}
	}

	/** Writes the kept lines to the game's log. */
	static void flush() {
		synchronized (logBuffer) {
			if (logBuffer.length() > 0) {
				// trim drops the trailing newline left by the last line.
				GameContext.log("AutoUpdater", logBuffer.toString().trim());
				// Emptied so each line is written only once.
				logBuffer.setLength(0);
			}
		}
	}
}
