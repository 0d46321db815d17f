/*
 * Stand-in for the billing configuration of China Unicom's multimode SMS billing SDK (com.infinit),
 * an outside carrier billing service: the ids of the current billing request.
 */
package com.infinit.multimode_billing5.net;

public final class MultimodeConfig {
	private static String imsi = "";
	private static String cpId = "";
	private static String fidsms = "";
	private static String appId = "";

	/** Clears the ids before a new billing request. */
	public static void initMessage() {
		imsi = "";
		cpId = "";
		fidsms = "";
		appId = "";
	}

	public static String getImsi() {
		return imsi;
	}

	public static void setImsi(String value) {
		imsi = value;
	}

	public static String getCpId() {
		return cpId;
	}

	public static void setCpId(String value) {
		cpId = value;
	}

	public static String getFidsms() {
		return fidsms;
	}

	public static void setFidsms(String value) {
		fidsms = value;
	}

	public static String getAppId() {
		return appId;
	}

	public static void setAppId(String value) {
		appId = value;
	}
}
