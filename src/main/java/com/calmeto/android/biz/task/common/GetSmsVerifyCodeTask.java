/*
 * Requests an SMS verification code with one NetManager call and reports the response through
 * mListener. When the call yields null, over builds a code -1 response with a retry message, so
 * the listener always gets an object. The constructors only forward the activity, dialog and
 * optional type or title.
 */
package com.calmeto.android.biz.task.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.GetSmsVerifyCodeAction.GetSmsVerifyCodeRequest;

/**
 * 获取短信验证码
 * 
 */
public class GetSmsVerifyCodeTask extends AsyncTaskEx {

	public GetSmsVerifyCodeTask(Activity activity,AlertDialog alertDialog) {
		super(activity, alertDialog);
	}
	
	public GetSmsVerifyCodeTask(Activity activity, int ndialogType,
			AlertDialog dialog) {
		super(activity, ndialogType, dialog);
	}

	public GetSmsVerifyCodeTask(Activity activity, String strTitle,
			AlertDialog dialog) {
		super(activity, strTitle, dialog);		
	}		
	@Override
	protected Object running(Object... params) {
		// Takes the request from params[0] and the two doAccess strings from params[1] and
		// params[2].
		GetSmsVerifyCodeRequest sendRequest = (GetSmsVerifyCodeRequest) params[0];
		String params1Str = (String) params[1];
		String params2Str = (String) params[2];
		BaseResponse response = NetManager.getInstance().doAccess(params1Str, sendRequest, params2Str);
		return response;
	}

	@Override
	protected String over(Object result) {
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
