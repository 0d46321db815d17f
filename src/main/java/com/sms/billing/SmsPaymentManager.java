/*
 * Coordinates one SMS payment through a singleton that holds the state shared by the choice
 * handler, result receiver and timeout timer. That state is the context, callback, SMS content,
 * timer, receiver and a per-send token. sendSms refreshes the billing config, checks the IMSI
 * prefix and SIM state, builds the message text, and sends it with a PendingIntent that carries
 * the token. Each failure branch does the same cleanup: cancel the timer, unregister the receiver,
 * close the progress dialog, report result 2 and upload the log. context and callback must be set
 * before any send.
 */
package com.sms.billing;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.telephony.SmsManager;
import android.util.Log;

import java.security.SecureRandom;

import com.infinit.MultimodeBilling.tools.PhoneInfoTools;
import com.infinit.MultimodeBilling.tools.Utilities;
import com.infinit.multimode_billig.log.LogNet;
import com.infinit.multimode_billig.log.LogUtils;
import com.infinit.multimode_billing5.net.MultimodeConfig;

public final class SmsPaymentManager {
    private static SmsPaymentManager instance;
    private static final SecureRandom TOKEN_RANDOM = new SecureRandom();
    /**
     * Identifies the current send; SmsResultReceiver drops broadcasts whose SMS_TOKEN extra
     * differs from it.
     */
    long smsToken;
    private Message message;
    private ProgressDialog progressDialog;
    SmsTimeoutTimer timeoutTimer;
    SmsResultReceiver resultReceiver;
    IntentFilter resultFilter;
    public SmsStatusCallback callback;
    public Context context;
    public String smsContent;
    private String pendingAppId = "";
    private String pendingCpId = "";
    private String pendingFidSms = "";
    /**
     * sendSms only sends while this is true and the SIM is valid, and it clears the flag after
     * sending, so the caller must set it again before each send.
     */
    public boolean simCheckPending = false;

    public static SmsPaymentManager getInstance() {
        if (instance == null) {
            instance = new SmsPaymentManager();
        }
        return instance;
    }

    /**
     * paramValue becomes the middle part of the SMS text; the sent-status broadcast or the timeout
     * finishes the payment after a successful hand-off.
     */
    static void sendSms(SmsPaymentManager paymentManager, String paramValue) {
        if (paymentManager.prepareConfig()) {
            // Only SIM cards whose IMSI starts with this prefix are billed by SMS
            if (MultimodeConfig.getImsi().startsWith("46001")) {
                SmsManager smsManager = SmsManager.getDefault();
                Intent intent = new Intent("com.infinit.multimodebilling.sms");
                long token;
                // Zero is rejected because the receiver reads 0 when the extra is missing, so a
                // real token can never match an intent that has no token.
                do {
                    token = TOKEN_RANDOM.nextLong();
                } while (token == 0L);
                paymentManager.smsToken = token;
                intent.putExtra("SMS_TOKEN", token);
                // With request code 0 and FLAG_UPDATE_CURRENT, a later send reuses this
                // PendingIntent and replaces its token, so only the newest send's broadcast
                // matches smsToken.
                PendingIntent broadcast = PendingIntent.getBroadcast(paymentManager.context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                StringBuffer buffer = new StringBuffer();
                // The text joins, in this order and with no separators, the command, fee type, cp
                // id, paramValue, SMS fid and cp parameter.
                buffer.append(Utilities.getInstances().getCommand()).append(Utilities.getInstances().getFeetype())
                        .append(MultimodeConfig.getCpId()).append(paramValue).append(MultimodeConfig.getFidsms())
                        .append(Utilities.getInstances().getCpparam());
                String smsText = buffer.toString();
                // The flag is cleared before sending so that one check covers exactly one send; an
                // unset flag or invalid SIM falls to the failure cleanup.
                if (paymentManager.simCheckPending && PhoneInfoTools.isSimVaild(paymentManager.context)) {
                    paymentManager.simCheckPending = false;
                    LogUtils.myLog_i("状态检测完毕，正在发送短信", "", "smsSdkLog");
                    // Only a sent intent is passed, with no delivery intent, so the result
                    // reflects whether the message left the device.
                    smsManager.sendTextMessage(Utilities.getInstances().getServiceNumber(), null, smsText, broadcast, null);
                    LogUtils.myLog_i("短信发送成功", "", "smsSdkLog");
                } else {
                    if (paymentManager.timeoutTimer != null) paymentManager.timeoutTimer.cancel();
                    try {
                        paymentManager.context.unregisterReceiver(paymentManager.resultReceiver);
                    } catch (Exception ignore) {
                        ignore.printStackTrace();
                    }
                    LogUtils.myLog_i("", "", "smsSdkLog");
                    paymentManager.dismissProgress();
                    paymentManager.callback.onPayResult(2);
                    paymentManager.uploadLog();
                }
            } else {
                if (paymentManager.timeoutTimer != null) paymentManager.timeoutTimer.cancel();
                try {
                    paymentManager.context.unregisterReceiver(paymentManager.resultReceiver);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.myLog_i("", "", "smsSdkLog");
                paymentManager.dismissProgress();
                paymentManager.callback.onPayResult(2);
                paymentManager.uploadLog();
            }
        } else {
            if (paymentManager.timeoutTimer != null) paymentManager.timeoutTimer.cancel();
            try {
                paymentManager.context.unregisterReceiver(paymentManager.resultReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            LogUtils.myLog_i("", "", "smsSdkLog");
            paymentManager.dismissProgress();
            paymentManager.callback.onPayResult(2);
            paymentManager.uploadLog();
        }
    }

    /**
     * Copies app id, cp id and SMS fid from PhoneInfoTools into MultimodeConfig. It returns true
     * only when all three and the IMSI are non-empty, and it stores the IMSI in that case. A null
     * value throws inside equals, and that exception or any IMSI lookup exception yields false.
     */
    private boolean prepareConfig() {
        boolean z = false;
        this.message = new Message();
        try {
            MultimodeConfig.setAppId(PhoneInfoTools.getAppid(this.context));
            MultimodeConfig.setCpId(PhoneInfoTools.getCpid(this.context));
            MultimodeConfig.setFidsms(PhoneInfoTools.getFidSms(this.context));
            if (!(MultimodeConfig.getAppId().equals("") || MultimodeConfig.getAppId() == null
                    || MultimodeConfig.getCpId().equals("") || MultimodeConfig.getCpId() == null
                    || MultimodeConfig.getFidsms().equals("") || MultimodeConfig.getFidsms() == null)) {
                try {
                    if (!PhoneInfoTools.getIMSI(this.context).equals("")) {
                        MultimodeConfig.setImsi(PhoneInfoTools.getIMSI(this.context));
                        z = true;
                    }
                } catch (Exception ignore) {

                }
            }
        } catch (Exception e) {
            this.message.what = 102;
        }
        return z;
    }

    public final void showProgress(String text) {
        // The dialog is indeterminate and not cancellable, so it stays until dismissProgress; it
        // needs a context that can show a dialog.
        this.progressDialog = new ProgressDialog(this.context);
        this.progressDialog.setMessage(text);
        this.progressDialog.setIndeterminate(true);
        this.progressDialog.setCancelable(false);
        this.progressDialog.show();
    }

    /**
     * The field is nulled so that repeated calls from the several cleanup paths do nothing.
     */
    public final void dismissProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        }
    }

    /**
     * Always marks the log for upload, and uploads smsSdkLog.txt over HTTP only when a network is
     * available.
     */
    final void uploadLog() {
        LogUtils.setUpdateLog(this.context, true);
        if (LogNet.isNetWorkAvaible(this.context)) {
            Log.v("", "update log now");
            LogNet.getInstance().UpdateHttpLog("http://logs.example/log-app/sendLog", LogUtils.GetTotalFilePath("smsSdkLog.txt"), this.context);
        }
    }
}
