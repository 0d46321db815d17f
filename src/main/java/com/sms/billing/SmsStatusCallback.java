/*
 * Receives billing outcomes: pay results 1 sent, 2 failed, 3 timed out, 4 cancelled.
 */
package com.sms.billing;

public interface SmsStatusCallback {
    void onPayResult(int result);

    void onStateChanged(int state);
}
