/*
 * Stand-in for the log of China Unicom's multimode SMS billing SDK (com.infinit), an outside
 * carrier billing service. Lines go to the Android log and to a file in the app's files directory;
 * the upload flag, the first-use flag and the use counter live in the app's preferences.
 */
package com.infinit.multimode_billig.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

public final class LogUtils {
	private static File logDir;

	public static void myLog_i(String text, String tag, String logName) {
		Log.i(tag.length() == 0 ? "smsSdk" : tag, text);
		if (logDir != null) {
			try {
				FileWriter writer = new FileWriter(new File(logDir, logName + ".txt"), true);
				writer.write(text + "\n");
				writer.close();
			} catch (Exception e) {
				Log.w("smsSdk", e);
			}
		}
	}

	private static SharedPreferences prefs(Context context) {
		logDir = context.getFilesDir();
		return context.getSharedPreferences("smsSdkLog", 0);
	}

	public static void setUpdateLog(Context context, boolean update) {
		prefs(context).edit().putBoolean("updateLog", update).commit();
	}

	public static boolean getUpdateLog(Context context) {
		return prefs(context).getBoolean("updateLog", false);
	}

	public static String GetTotalFilePath(String fileName) {
		return new File(logDir, fileName).getPath();
	}

	/** True on the SDK's first use on this device; later calls answer false. */
	public static boolean getFirstUseSdk(Context context) {
		boolean first = prefs(context).getBoolean("firstUse", true);
		prefs(context).edit().putBoolean("firstUse", false).commit();
		return first;
	}

	public static void setCounts(Context context) {
		prefs(context).edit().putInt("counts", getCounts(context) + 1).commit();
	}

	public static int getCounts(Context context) {
		return prefs(context).getInt("counts", 0);
	}

	public static void deleteFile(String logName, Context context) {
		SharedPreferences prefs = prefs(context);
		new File(logDir, logName + ".txt").delete();
		prefs.edit().putInt("counts", 0).commit();
	}
}
