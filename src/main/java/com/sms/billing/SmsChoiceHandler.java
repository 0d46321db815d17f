/*
 * Acts on the user's choice from the payment prompt, and passes every choice to onStateChanged
 * first. Choice 1 starts the send sequence: timeout timer, result receiver, progress dialog, then
 * the SMS. Choice 2 reports result 4 and uploads the log. Any other value triggers nothing beyond
 * the state report.
 */
package com.sms.billing;

import android.content.IntentFilter;

import com.infinit.multimode_billig.log.LogUtils;

public final class SmsChoiceHandler implements ResultCallback {

    private final SmsPaymentManager manager;

    public SmsChoiceHandler(SmsPaymentManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResult(int choice) {
        manager.callback.onStateChanged(choice);
        if (choice == 1) {
            try {
                // The timer starts before sending, so a sent broadcast that never arrives still
                // ends the payment with result 3 after ten seconds.
                manager.timeoutTimer = new SmsTimeoutTimer(manager);
                manager.timeoutTimer.start();
                LogUtils.myLog_i("用户确认选择，准备发送短信", "", "smsSdkLog");
                manager.resultReceiver = new SmsResultReceiver(manager);
                manager.resultFilter = new IntentFilter("com.infinit.multimodebilling.sms");
                // The receiver must be registered before sendSms, because the sent-status
                // broadcast can arrive as soon as the message is handed off.
                manager.context.registerReceiver(manager.resultReceiver, manager.resultFilter);
                manager.showProgress("");
                SmsPaymentManager.sendSms(manager, manager.smsContent);
            } catch (Exception e) {
                if (manager.timeoutTimer != null)
                    manager.timeoutTimer.cancel();
                e.printStackTrace();
                LogUtils.myLog_i("发送短信产生异常:" + e.getMessage(), "", "smsSdkLog");
                manager.dismissProgress();
                try {
                    // This call has its own try because the receiver may not have been registered
                    // when the exception happened, and the failure must still be reported.
                    manager.context.unregisterReceiver(manager.resultReceiver);
                } catch (Exception ignore) {
                    ignore.printStackTrace();
                }
                manager.callback.onPayResult(2);
                manager.uploadLog();
            }
        } else if (choice == 2) {
            try {
                LogUtils.myLog_i("用户取消支付", "", "smsSdkLog");
                manager.callback.onPayResult(4);
                manager.uploadLog();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
