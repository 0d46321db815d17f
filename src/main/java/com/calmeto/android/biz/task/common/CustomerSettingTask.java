/*
 * Sends a single customer-setting request and passes its response to mListener, after replacing a
 * null response with a code -1 failure. over returns null in every case, so the listener is the
 * only route for the result.
 */
package com.calmeto.android.biz.task.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.CustomerSettingAction.CustomerSettingRequest;

/**
 * 客户设置
 * 
 */
public class CustomerSettingTask extends AsyncTaskEx {

	public CustomerSettingTask(Activity activity,AlertDialog alertDialog) {
		super(activity, alertDialog);
	}
	
	@Override
	protected Object running(Object... params) {
		// params[0] must be a CustomerSettingRequest, followed by its two doAccess strings.
		CustomerSettingRequest sendRequest = (CustomerSettingRequest) params[0];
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
