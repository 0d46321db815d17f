/*
 * Sends one request asking whether the current version may be used, and hands the response to
 * mListener. A null response becomes a code -1 result with a retry message. Three constructors let
 * the caller choose a plain dialog, a dialog type or a title.
 */
package com.calmeto.android.biz.task.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.CheckVersionUseAbleAction.CheckVersionUserAbleRequest;

/**
 * 检测版本是否可用
 * 
 */
public class CheckVersionUseAbleTask extends AsyncTaskEx {

	public CheckVersionUseAbleTask(Activity activity,AlertDialog alertDialog) {
		super(activity, alertDialog);
	}
	
	public CheckVersionUseAbleTask(Activity activity, int ndialogType,
			AlertDialog dialog) {
		super(activity, ndialogType, dialog);
	}

	public CheckVersionUseAbleTask(Activity activity, String strTitle,
			AlertDialog dialog) {
		super(activity, strTitle, dialog);		
	}		
	@Override
	protected Object running(Object... params) {
		// The request and its two doAccess strings come from the first three entries of params;
		// any later entries are ignored.
		CheckVersionUserAbleRequest sendRequest = (CheckVersionUserAbleRequest) params[0];
		String params1Str = (String) params[1];
		String params2Str = (String) params[2];
		BaseResponse response = NetManager.getInstance().doAccess(params1Str, sendRequest, params2Str);
		return response;
	}

	@Override
	protected String over(Object result) {
		// The listener never receives null: a failed call arrives as code -1.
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
