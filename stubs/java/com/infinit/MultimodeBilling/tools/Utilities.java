/*
 * Stand-in for the message parts of China Unicom's multimode SMS billing SDK (com.infinit), an
 * outside carrier billing service: the command and fee type that start a billing SMS, the trailing
 * parameter, and the service number the SMS goes to (a placeholder).
 */
package com.infinit.MultimodeBilling.tools;

public final class Utilities {
	private static final Utilities instance = new Utilities();

	public static Utilities getInstances() {
		return instance;
	}

	public String getCommand() {
		return "PAY";
	}

	public String getFeetype() {
		return "01";
	}

	public String getCpparam() {
		return "0000";
	}

	public String getServiceNumber() {
		return "10600000000";
	}
}
