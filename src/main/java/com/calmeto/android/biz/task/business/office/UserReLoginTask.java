/*
 * Sends one re-login request and reports the outcome to the listener. running reads the request,
 * URL and key from params[0..2] and returns whatever NetManager.doAccess gives back. over swaps a
 * null result for a BaseResponse with code -1 and a "network error, please retry" message before
 * passing it on.
 */
package com.calmeto.android.biz.task.business.office;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.business.office.UserReLoginAction;

public class UserReLoginTask extends AsyncTaskEx{
     public UserReLoginTask(Activity activity, AlertDialog dialog) {
		super(activity, dialog);
	}
     
	@Override
	protected Object running(Object... params) {
		// Params must come in this order; a wrong type or fewer than three entries throws
		// ClassCastException or ArrayIndexOutOfBoundsException.
		UserReLoginAction.UserReLoginRequest loginRequest = (UserReLoginAction.UserReLoginRequest)params[0];
		String loginUrl = (String) params[1];
		String loginKey = (String) params[2];
		
		BaseResponse loginResponse = null;
		
		//登陆
		loginResponse = NetManager.getInstance().doAccess(loginUrl,loginRequest, loginKey);
		
		return loginResponse;
	}

	@Override
	protected String over(Object result) {
		
    	if (result == null){
    		BaseResponse response = new BaseResponse();
    		response.nCode = -1;
    		response.strErrorMsg = "网络异常，请重试";
    		result = response;
    	}
    	
    	if (mListener != null)
    		mListener.onTaskResponseListener(result);
		return null;
	}
}
