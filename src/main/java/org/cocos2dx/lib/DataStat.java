/*
 * Collects usage statistics and sends each report as a GET query string on its own worker thread.
 * buildStatUrl assembles the device and app fields shared by every report and adds the op name.
 * Install, update and session reports go through NewUserCheckThread, VersionUploadThread and
 * SessionUploadThread, which record success in preferences. Daily play sessions live in the
 * sessionsInfo preferences, keyed by date, with values of the form "start&count&duration".
 * refreshSession starts a session and updatePlayTime adds the elapsed seconds; they share
 * sessionDate and sessionStartTime, so refreshSession must run first.
 */
package org.cocos2dx.lib;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.format.Time;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class DataStat {
	/**
	 * Date key of the current session. refreshSession sets it and updatePlayTime reads it; it is
	 * empty until a session starts.
	 */
	private static String sessionDate = "";
	/**
	 * Wall-clock milliseconds at the start of the current session. updatePlayTime measures elapsed
	 * seconds from this value.
	 */
	private static long sessionStartTime = 0L;

	public static String buildStatUrl(String op) {
		String url = "http://analytics.example/index.php?m=Android&a=analysis&path="
				+ NativeWrapper.getChannalIDString()
				+ "&uid="
				+ GameContext.getUid()
				+ "&version="
				+ GameContext.getAppVersion()
				+ "&versioncode="
				+ GameContext.getVersionCode()
				+ "&os="
				+ Build.VERSION.RELEASE
				+ "&mac="
				+ GameContext.getMacAddress() + "&timestamp=";

		SharedPreferences datSetting = getStatPreferences();
		// Uses the first-open time stored by recordFirstLaunch when there is one, otherwise the
		// current time. The value has the form yyyy-MM-dd%20HH:mm:ss, where %20 stands for the
		// space inside the URL.
		String firstLunchDate = getDateString() + "%20" + getTimeString();
		if (datSetting != null) {
			firstLunchDate = datSetting.getString("firstOpenTime",
					firstLunchDate);
		}
		GameContext.log("DataStat", "getFirstOpenTime : " + firstLunchDate);
		// Only the device name is URL-encoded; the other fields are appended exactly as returned.
		// net is 1 or 0, taken from the network check at build time.
		url = url + firstLunchDate + "&device="
				+ URLEncoder.encode(Build.MANUFACTURER + "-" + Build.MODEL)
				+ "&op=" + op + "&ver=1.02" + "&imsi=" + GameContext.getImsi()
				+ "&appid=" + GameContext.getAppId() + "&net="
				+ (GameContext.isNetworkAvailable() ? "1" : "0");
		// Only session reports carry data: the encoded JSON array built from all stored daily
		// sessions.
		if (op.equals("session")) {
			String sessionData = buildSessionData();
			url = url + "&data=" + sessionData;
		}
		GameContext.log("DataStat", "operation :" + op + ", url : " + url);
		return url;
	}

	/**
	 * Stores the first-open time once. While isNewUser is still true it sends an install report,
	 * and NewUserCheckThread clears the flag after an ok reply, so the report repeats on each call
	 * until one succeeds.
	 */
	public static void recordFirstLaunch() {
		if (NativeWrapper.nativeDataStatEnabled()) {
			boolean isNewUser = true;
			SharedPreferences datSetting = getStatPreferences();
			// Without an activity there are no preferences: the user counts as new, and the
			// install thread gets null preferences.
			if (datSetting != null) {
				isNewUser = datSetting.getBoolean("isNewUser", true);

				String firstLunchDate = datSetting.getString("firstOpenTime",
						null);
				// The time is written only when missing, so later calls keep the first value.
				if (firstLunchDate == null) {
					firstLunchDate = getDateString() + "%20" + getTimeString();
					SharedPreferences.Editor editor = datSetting.edit();
					editor.putString("firstOpenTime", firstLunchDate);
					editor.commit();
					GameContext.log("DataStat", "Record FirstGame Time : "
							+ firstLunchDate);
				}
			}
			if ((isNewUser) && (GameContext.isNetworkAvailable())) {
				String url = buildStatUrl("install");
				new NewUserCheckThread(url, datSetting).start();
			}
		}
	}

	public static void checkVersionUpdate() {
		if (NativeWrapper.nativeDataStatEnabled()) {
			SharedPreferences datSetting = getStatPreferences();
			if (datSetting != null) {
				int newVersion = GameContext.getVersionCode();
				int storeVersion = datSetting.getInt("VersionCode", -1);
				// On the first run the current code is only stored, with no report. A later
				// increase sends an update report, and that thread stores the new code once the
				// server answers ok.
				if (-1 == storeVersion) {
					SharedPreferences.Editor editor = datSetting.edit();
					editor.putInt("VersionCode", newVersion);
					editor.commit();
				} else if (newVersion > storeVersion) {
					// Without network the stored code stays old, so the update is reported again
					// on the next call. An equal or lower version does nothing.
					if (GameContext.isNetworkAvailable()) {
						String url = buildStatUrl("update");
						new VersionUploadThread(url, datSetting, newVersion)
								.start();
					}
				}
			}
		}
	}

	/**
	 * Null or empty keys are ignored. Any other key is posted in the background by
	 * PrepareKeyThread.
	 */
	public static void submitPrepareKey(String key) {
		if ((key != null) && (key.length() > 0))
			new PrepareKeyThread(key).start();
	}

	public static String getDateString() {
		Time time = new Time();
		time.setToNow();
		// Time.month counts from 0, hence the +1. The yyyy-MM-dd result serves as the sessionsInfo
		// key.
		return String.format("%04d-%02d-%02d", new Object[] {
				Integer.valueOf(time.year), Integer.valueOf(time.month + 1),
				Integer.valueOf(time.monthDay) });
	}

	public static void submitConfirmKey(String key) {
		if ((key != null) && (key.length() > 0))
			new ConfirmKeyThread(key).start();
	}

	public static String getTimeString() {
		Time time = new Time();
		time.setToNow();
		// Zero-padded HH:mm:ss, with hours from 0 to 23.
		return String.format("%02d:%02d:%02d", new Object[] {
				Integer.valueOf(time.hour), Integer.valueOf(time.minute),
				Integer.valueOf(time.second) });
	}

	/**
	 * Uploads only when at least one session is stored. After an ok reply, SessionUploadThread
	 * clears the store and starts a fresh session.
	 */
	public static void uploadSessions() {
		if (NativeWrapper.nativeDataStatEnabled()) {
			if (GameContext.isNetworkAvailable()) {
				SharedPreferences setting = GameContext.getActivity()
						.getSharedPreferences("sessionsInfo", 0);
				if (setting.getAll().size() == 0) {
					return;
				}
				String url = buildStatUrl("session");
				new SessionUploadThread(url, setting).start();
			}
		}
	}

	/**
	 * Any reply that is not a JSON object with status "ok", including an empty reply, gives false.
	 */
	static boolean isStatusOk(String result) {
		boolean bRet = false;
		try {
			JSONObject jsonObj = new JSONObject(result);
			if (jsonObj.getString("status").equals("ok")) {
				bRet = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}

	/**
	 * Returns the text before the first &, which is the session start time. A value with no &
	 * makes substring throw.
	 */
	private static String getSessionStart(String data) {
		String sesstionStart = null;
		sesstionStart = data.substring(0, data.indexOf('&'));
		return sesstionStart;
	}

	/**
	 * Starts a session for today. An existing entry keeps its start time and duration and its
	 * count goes up by one; a new day begins with count 1 and duration 0. Example: stored
	 * "10:00:00&2&300" becomes "10:00:00&3&300".
	 */
	public static void refreshSession() {
		if (NativeWrapper.nativeDataStatEnabled()) {
			SharedPreferences statSession = GameContext.getActivity()
					.getSharedPreferences("sessionsInfo", 0);
			sessionDate = getDateString();
			sessionStartTime = System.currentTimeMillis();
			// This local shadows the static sessionStartTime. The local holds the time-of-day
			// text, while the field just set keeps the milliseconds.
			String sessionStartTime = "";
			int sessionCount = 0;
			int sessionDuration = 0;
			String statData = statSession.getString(sessionDate, null);
			if (statData == null) {
				sessionStartTime = getTimeString();
				sessionCount++;
			} else {
				sessionStartTime = getSessionStart(statData);
				sessionCount = parseSessionCount(statData) + 1;
				sessionDuration = parseSessionDuration(statData);
			}
			String dataString = sessionStartTime + "&" + sessionCount + "&"
					+ sessionDuration;
			GameContext.log("DataStat", "refreshSessionData : " + dataString);
			SharedPreferences.Editor editor = statSession.edit();
			editor.putString(sessionDate, dataString);
			editor.commit();
		}
	}

	/**
	 * Reads the middle field, between the first and the last &: for example 2 from
	 * "10:00:00&2&300". A malformed value throws.
	 */
	private static int parseSessionCount(String dataString) {
		int sessionCount = 0;
		int firstIndex = dataString.indexOf('&');
		int lastIndex = dataString.lastIndexOf('&');
		String sessionCountString = dataString
				.substring(firstIndex + 1, lastIndex);
		sessionCount = Integer.parseInt(sessionCountString);
		return sessionCount;
	}

	/**
	 * Adds the seconds since refreshSession to the duration stored for sessionDate and writes the
	 * entry back, keeping its start time and count. Example: 300 stored plus 45 seconds elapsed
	 * gives "10:00:00&3&345".
	 */
	public static void updatePlayTime() {
		if (NativeWrapper.nativeDataStatEnabled()) {
			SharedPreferences statSession = GameContext.getActivity()
					.getSharedPreferences("sessionsInfo", 0);

			// Reads the entry under sessionDate, the date refreshSession recorded, so a session
			// that crosses midnight still updates the day it started on. A missing entry makes the
			// parsing throw, and the failure is only logged.
			String dataString = statSession.getString(sessionDate, null);
			String sessionStartTime = "";
			int sessionCount = 0;
			int sessionDuration = 0;
			try {
				sessionStartTime = getSessionStart(dataString);
				sessionCount = parseSessionCount(dataString);
				sessionDuration = parseSessionDuration(dataString);
				// Elapsed time in whole seconds, truncated by the integer division.
				sessionDuration += (int) ((System.currentTimeMillis() - DataStat.sessionStartTime) / 1000L);
				dataString = sessionStartTime + "&" + sessionCount + "&"
						+ sessionDuration;
				SharedPreferences.Editor editor = statSession.edit();
				editor.putString(sessionDate, dataString);
				editor.commit();
				GameContext.log("DataStat", "StatData : " + dataString);
			} catch (Exception e) {
				e.printStackTrace();
				GameContext.log("DataStat", "Update user play time failed!");
			}
		}
	}

	/**
	 * Reads the text after the last &: for example 300 from "10:00:00&2&300".
	 */
	private static int parseSessionDuration(String sessionInfo) {
		int sessionDuration = 0;
		int lastIndex = sessionInfo.lastIndexOf('&');
		String sessionDurationString = sessionInfo.substring(lastIndex + 1);
		sessionDuration = Integer.parseInt(sessionDurationString);
		return sessionDuration;
	}

	/**
	 * Resends all pending confirm keys as one semicolon-joined batch.
	 */
	public static void checkConfirmKey() {
		if (GameContext.isNetworkAvailable()) {
			SharedPreferences iapSetting = GameContext.getActivity()
					.getSharedPreferences("iapRreference", 0);
			String confirmKeyInfo = iapSetting.getString("confirmKey", "");

			if (confirmKeyInfo.length() > 0) {
				// The stored list is cleared before the thread starts. If the send fails,
				// ConfirmKeyThread writes the whole batch back.
				SharedPreferences.Editor editor = iapSetting.edit();
				editor.putString("confirmKey", "");
				editor.commit();
				new ConfirmKeyThread(confirmKeyInfo).start();
			}
		}
	}

	/**
	 * Returns null when GameContext has no activity, and callers then skip reading and writing the
	 * stat settings.
	 */
	private static SharedPreferences getStatPreferences() {
		SharedPreferences datSetting = null;

		if (GameContext.getActivity() != null) {
			datSetting = GameContext.getActivity().getSharedPreferences(
					"StatPreference", 0);
		}
		return datSetting;
	}

	/**
	 * Turns each sessionsInfo entry into an object with ostime (date and start time), stime
	 * (duration) and snum (count), and joins them into a JSON array. Example:
	 * [{"ostime":"yyyy-MM-dd 10:00:00","stime":300,"snum":3}]. The result is URI-encoded for the
	 * data parameter.
	 */
	private static String buildSessionData() {
		SharedPreferences sharedPreferences = GameContext.getActivity()
				.getSharedPreferences("sessionsInfo", 0);

		String sessionData = "[";
		Iterator it = sharedPreferences.getAll().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry item = (Map.Entry) it.next();
			String varTmp = (String) item.getKey();
			varTmp = varTmp + " " + getSessionStart((String) item.getValue());
			// An entry that fails to serialize is skipped. A value that breaks the string parsing
			// throws out of the method, because only JSONException is caught.
			try {
				JSONObject jsonData = new JSONObject();
				jsonData.put("ostime", varTmp);
				jsonData.put("stime",
						parseSessionDuration((String) item.getValue()));
				jsonData.put("snum",
						parseSessionCount((String) item.getValue()));
				varTmp = jsonData.toString();
				// A comma is added only after the array already holds an element, since the bare
				// opening bracket has length 1.
				if (sessionData.length() > 1) {
					sessionData = sessionData + ",";
				}
				sessionData = sessionData + varTmp;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		sessionData = sessionData + "]";
		GameContext.log("DataStat", "SessionData : " + sessionData);
		return Uri.encode(sessionData);
	}
}
