/*
 * Acts on the user's answer from the confirmation dialog for an SmsPaymentManager, reading and
 * writing its fields directly. Every result is first passed to onStateChanged; 1 starts a timeout
 * timer, registers a result receiver, shows progress and sends the stored SMS content, and 2
 * reports onPayResult(4) and uploads the log. Other values get only onStateChanged.
 */
package com.sms.billing;

import android.content.IntentFilter;

import com.infinit.multimode_billig.log.LogUtils;

public final class SmsChoiceHandler2 implements ChoiceCallback {
	private final SmsPaymentManager spm;
	
	public SmsChoiceHandler2(SmsPaymentManager spm) {
		this.spm = spm;
	};
	@Override
	public void select(int result) {
		spm.callback.onStateChanged(result);
		String errMsg="";
		if(result==1){
			try {
				spm.timeoutTimer = new SmsTimeoutTimer(spm);
				spm.timeoutTimer.start();
				errMsg="用户确认选择，准备发送短信";
				LogUtils.myLog_i(errMsg, "","smsSdkLog");
				spm.resultReceiver = new SmsResultReceiver(spm);
				spm.resultFilter = new IntentFilter("com.infinit.multimodebilling.sms");
				spm.context.registerReceiver(spm.resultReceiver, spm.resultFilter);
				spm.showProgress("");
				SmsPaymentManager.sendSms(spm, spm.smsContent);

			}catch(Exception e){
				// On any failure the steps taken so far are undone: the timer is cancelled,
				// progress is hidden, and the receiver is unregistered in its own try because the
				// failure may have come before registration; then onPayResult(2) is reported and
				// the log uploaded.
				if(spm.timeoutTimer!=null){
					spm.timeoutTimer.cancel();
				}
				e.printStackTrace();
				errMsg="发送短信产生异常:"+e.getMessage();
				LogUtils.myLog_i(errMsg, "","smsSdkLog");
				spm.dismissProgress();
				try{
					spm.context.unregisterReceiver(spm.resultReceiver);
				}catch(Exception ee){
					ee.printStackTrace();
				}
				spm.callback.onPayResult(2);
				errMsg="短信发送异常:"+e.getMessage();
				spm.uploadLog();
			}
		}else if(result==2){
			try{
				errMsg="用户取消支付";
				LogUtils.myLog_i(errMsg, "","smsSdkLog");
				spm.callback.onPayResult(4);
				spm.uploadLog();
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
}
