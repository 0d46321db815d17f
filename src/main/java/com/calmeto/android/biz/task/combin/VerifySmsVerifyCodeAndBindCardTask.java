/*
 * Checks an SMS code and, only when that check answers with code 0, sends a card-binding request,
 * so one response comes out of two calls. running stops early on a null or non-zero first
 * response. over swaps a null result for a code -1 response that carries the step marker, then
 * hands the result to mListener when one is set.
 */
package com.calmeto.android.biz.task.combin;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.VerifySmsVerifyCodeAction.VerifySmsVerifyCodeRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayBindCardAction.FastPayBindCardRequest;

/**
 * 验证短信验证码，以及绑卡
 * 
 */
public class VerifySmsVerifyCodeAndBindCardTask extends AsyncTaskEx {

	public VerifySmsVerifyCodeAndBindCardTask(Activity activity,AlertDialog alertDialog) {
		super(activity, alertDialog);
	}
	
	public VerifySmsVerifyCodeAndBindCardTask(Activity activity, int ndialogType,
			AlertDialog dialog) {
		super(activity, ndialogType, dialog);
	}

	public VerifySmsVerifyCodeAndBindCardTask(Activity activity, String strTitle,
			AlertDialog dialog) {
		super(activity, strTitle, dialog);		
	}		
	@Override
	protected Object running(Object... params) {
		// params needs six entries: the SMS request and its two doAccess strings at 0 to 2, then
		// the bind request and its strings at 3 to 5.
		VerifySmsVerifyCodeRequest request1 = (VerifySmsVerifyCodeRequest) params[0];
		String params1Str = (String) params[1];
		String params2Str = (String) params[2];
		BaseResponse response1 = NetManager.getInstance().doAccess(params1Str, request1, params2Str);
		if (response1 == null) {
			return null;
		}else if(response1.nCode == 0){
			FastPayBindCardRequest request2 = (FastPayBindCardRequest) params[3];
			String params3Str = (String) params[4];
			String params4Str = (String) params[5];
			BaseResponse response2 = NetManager.getInstance().doAccess(params3Str, request2, params4Str);
			if (response2 == null) {
				mWhichStepError = 1;//第2步出错
			}
			return response2;
		} else {
			// A non-zero first code is returned unchanged, so no bind is sent and the listener
			// sees the SMS failure itself.
			return response1;
		}
	}

	@Override
	protected String over(Object result) {
		if (result == null) {
			result = new BaseResponse();
			((BaseResponse) result).nCode = -1;
			((BaseResponse) result).strErrorMsg = "网络异常，请重试";
			((BaseResponse) result).mWhichStepError = this.mWhichStepError;
			
		}
		if (mListener != null) {
			mListener.onTaskResponseListener(result);
		}
		return null;
	}	
}
