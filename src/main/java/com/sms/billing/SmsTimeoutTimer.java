/*
 * Counts down ten seconds from just before an SMS is sent, ticking once a second. Unless
 * SmsResultReceiver or a failure path cancels it first, onFinish unregisters the receiver, reports
 * result 3 and uploads the log.
 */
package com.sms.billing;

import android.os.CountDownTimer;

import com.infinit.multimode_billig.log.LogUtils;

final class SmsTimeoutTimer extends CountDownTimer {

    private final SmsPaymentManager manager;

    public SmsTimeoutTimer(SmsPaymentManager manager) {
        super(10 * 1000L, 1 * 1000L);
        this.manager = manager;
    }

    @Override
    public final void onFinish() {
        try {
            manager.context.unregisterReceiver(manager.resultReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.myLog_i("超时未收到回调", "", "smsSdkLog");
        manager.callback.onPayResult(3);
        manager.uploadLog();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Logs the milliseconds left, about one entry per second.
        LogUtils.myLog_i(millisUntilFinished + "", "", "smsSdkLog");
    }
}
