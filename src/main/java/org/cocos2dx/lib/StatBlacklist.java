/*
 * Tracks whether this device is limited or blacklisted for payments. The blacklist is the
 * userBlackList table, reached through DatabaseManager and matched by IMSI or phone number.
 * requestLimitCheck asks the server, and LimitCheckThread adds or removes this device's row
 * according to the answer. isLimited and isBlacklisted each work out their answer once and cache
 * it in a state field, so later calls return the first result even after the table changes.
 */
package org.cocos2dx.lib;

public final class StatBlacklist {
	private static String baseUrl = "http://payments.example/index.php?Payblacklist/checkIsLimit/";
	private static int blacklistStatus;
	private static int limitStatus;
	/**
	 * STATE_INIT means not yet checked, STATE_PENDING means checked with a negative result, and
	 * STATE_YES means checked with a positive result.
	 */
	private static int STATE_INIT;
	private static int STATE_YES;
	private static int STATE_PENDING;

	static {
		STATE_INIT = 0;
		STATE_YES = 1;
		STATE_PENDING = 2;
		blacklistStatus = STATE_INIT;
		limitStatus = STATE_INIT;
	}

	public static void requestLimitCheck() {
		if (GameContext.isNetworkAvailable()) {
			String url = baseUrl + "appid=" + GameContext.getAppId()
					+ "&appver="
					+ GameContext.getAppVersion()
					+ "&mac="
					+ GameContext.getMacAddress()
					+ "&phone="
					+ GameContext.getPhoneNumber()
					+ "&imsi=" + GameContext.getImsi();
			new LimitCheckThread(url).start();
		}
	}

	/**
	 * Splits keyCode on ; and checks each part with GameContext.matchesLimit; the first match sets
	 * STATE_YES. Only the first call runs the check, so a null keyCode or a disabled check at that
	 * moment leaves the answer false for the rest of the process.
	 */
	public static boolean isLimited(String keyCode) {
		if (limitStatus == STATE_INIT) {
			limitStatus = STATE_PENDING;
			if (keyCode != null) {
				if (GameContext.isLimitCheckEnabled()) {
					String[] checkCodes = keyCode.split(";");
					for (int i = 0; i < checkCodes.length; i++) {
						if (GameContext.matchesLimit(checkCodes[i])) {
							limitStatus = STATE_YES;
							break;
						}
					}
				}
			}
		}
		return limitStatus == STATE_YES;
	}

	public static boolean isBlacklisted() {
		if (blacklistStatus == STATE_INIT) {
			blacklistStatus = STATE_PENDING;
			String imsi = GameContext.getImsi();
			String phone = GameContext.getPhoneNumber();
			// The table is searched only when the IMSI or the phone number is non-empty. With both
			// missing the answer stays false.
			if ((imsi != null && !imsi.equals(""))
					|| ((phone != null) && !phone.equals(""))) {
				String sql = "select count(*) from userBlackList where imsi=? or phone=?";
				if (DatabaseManager.getInstance().queryCount(sql,
						new String[] { String.valueOf(imsi), String.valueOf(phone) }) > 0) {
					blacklistStatus = STATE_YES;
				}
			}
		}
		return blacklistStatus == STATE_YES;
	}

	/**
	 * A null IMSI or phone number becomes empty text. No row is inserted when one with this IMSI
	 * already exists, so repeated limited replies add no duplicates.
	 */
	public static void addToBlacklist() {
		String imsi = GameContext.getImsi();
		if (imsi == null) {
			imsi = "";
		}
		String phone = GameContext.getPhoneNumber();
		if (phone == null) {
			phone = "";
		}
		String sql = "select count(*) from userBlackList where imsi=?";
		if (DatabaseManager.getInstance().queryCount(sql, new String[] { imsi }) > 0) {
			return;
		}
		sql = "INSERT INTO userBlackList (imsi, phone) VALUES (?, ?)";
		DatabaseManager.getInstance().execute(sql, new Object[] { imsi, phone });
	}

	/**
	 * Null or empty values are replaced with none before the delete, which matches on either
	 * column. As a result, an empty field does not match rows that addToBlacklist stored with
	 * empty text.
	 */
	public static void removeFromBlacklist() {
		String imsi = GameContext.getImsi();
		if ((imsi == null) || imsi.equals("")) {
			imsi = "none";
		}
		String phone = GameContext.getPhoneNumber();
		if ((phone == null) || (phone.equals(""))) {
			phone = "none";
		}
		String sql = "delete from userBlackList where imsi=? or phone=?";
		DatabaseManager.getInstance().execute(sql, new Object[] { imsi, phone });
	}
}
