/*
 * Verifies an SMS code in one call and delivers the response to mListener. It does the same first
 * step as the combined tasks, but with no second request and no step marker. A null response is
 * turned into code -1 with a retry message before it is delivered.
 */
package com.calmeto.android.biz.task.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.VerifySmsVerifyCodeAction.VerifySmsVerifyCodeRequest;

/**
 * 短信验证
 * 
 */
public class VerifySmsVerifyCodeTask extends AsyncTaskEx {

	public VerifySmsVerifyCodeTask(Activity activity,AlertDialog alertDialog) {
		super(activity, alertDialog);
	}
	
	public VerifySmsVerifyCodeTask(Activity activity, int ndialogType,
			AlertDialog dialog) {
		super(activity, ndialogType, dialog);
	}

	public VerifySmsVerifyCodeTask(Activity activity, String strTitle,
			AlertDialog dialog) {
		super(activity, strTitle, dialog);		
	}	
	
	@Override
	protected Object running(Object... params) {
		// Only params[0] to params[2] are read, so a caller may reuse the first three entries from
		// a combined task's arguments.
		VerifySmsVerifyCodeRequest request = (VerifySmsVerifyCodeRequest) params[0];
		String params1Str = (String) params[1];
		String params2Str = (String) params[2];
		BaseResponse response = NetManager.getInstance().doAccess(params1Str, request, params2Str);
		return response;
	}

	@Override
	protected String over(Object result) {
		// A non-zero server code passes through untouched; only a null result is replaced.
		if (result == null) {
			result = new BaseResponse();
			((BaseResponse) result).nCode = -1;
			((BaseResponse) result).strErrorMsg = "网络异常，请重试";			
		}
		if (mListener != null) {
			mListener.onTaskResponseListener(result);
		}
		return null;
	}	
}
