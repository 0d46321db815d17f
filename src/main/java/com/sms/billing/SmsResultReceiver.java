/*
 * Handles the system's sent-status broadcast for a payment SMS. It acts only on the expected
 * action with a nonzero token equal to the manager's smsToken. It cancels the timeout, maps result
 * code -1 (Activity.RESULT_OK) to payment result 1 and any other code to 2 with a log upload, then
 * unregisters itself.
 */
package com.sms.billing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.infinit.multimode_billig.log.LogUtils;

final class SmsResultReceiver extends BroadcastReceiver {

    private final SmsPaymentManager manager;

    SmsResultReceiver(SmsPaymentManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        long token = intent.getLongExtra("SMS_TOKEN", 0L);
        // A broadcast from an earlier send carries an older token and is ignored, which leaves the
        // timer running for the current send.
        if (token != 0L && token == manager.smsToken &&
                "com.infinit.multimodebilling.sms".equals(intent.getAction())) {
            try {
                if (manager.timeoutTimer != null)
                    manager.timeoutTimer.cancel();

                LogUtils.myLog_i("接收到系统系统发送短信结果回调", "", "smsSdkLog");

                if (getResultCode() == -1) {
                    LogUtils.myLog_i("给游戏发送支付成功回调结果", "", "smsSdkLog");
                    manager.callback.onPayResult(1);
                } else {
                    LogUtils.myLog_i(getResultCode() + "", "", "smsSdkLog");
                    manager.callback.onPayResult(2);
                    manager.uploadLog();
                }

                // The manager's receiver field is this instance, which was registered by the
                // choice handler.
                manager.context.unregisterReceiver(manager.resultReceiver);
            } catch (Exception e) {
                // Any exception, including one from unregisterReceiver after a result was already
                // reported, reports result 1 and uploads the log.
                LogUtils.myLog_i(e.getMessage() + "", "", "smsSdkLog");
                manager.callback.onPayResult(1);
                manager.uploadLog();
            }
        }
    }
}
