/*
 * Receives a dialog's result code; SmsChoiceHandler2 treats 1 as confirm and 2 as cancel.
 */
package com.sms.billing;

public interface ChoiceCallback {
	void select(int result);
}
