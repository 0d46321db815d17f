/*
 * Stand-in for the log upload of China Unicom's multimode SMS billing SDK (com.infinit), an outside
 * carrier billing service. It checks the network as the SDK does but uploads nothing: it only logs
 * what it would have sent where.
 */
package com.infinit.multimode_billig.log;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.File;

public final class LogNet {
	private static final LogNet instance = new LogNet();

	public static LogNet getInstance() {
		return instance;
	}

	public static boolean isNetWorkAvaible(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void initParams(Context context) {
	}

	public void UpdateHttpLog(String url, String filePath, Context context) {
		Log.i("smsSdk", "log upload skipped: " + new File(filePath).length() + " bytes for " + url);
	}

	public void UpdateHttpMessage(String url, String message, Context context) {
		Log.i("smsSdk", "message upload skipped: " + message.length() + " chars for " + url);
	}
}
