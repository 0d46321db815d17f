/*
 * Logs a member in and then requests an SMS verification code, stopping after the login if it does
 * not return code 0. running reads the login request, URL and key from params[0..2] and the SMS
 * request, URL and key from params[3..5]. It returns the SMS reply, the non-zero login reply, or
 * null when a call gets no reply. mWhichStepError is set to 1 only when the SMS call gets nothing
 * back. over replaces null with a code -1 network-error BaseResponse carrying that marker and
 * forwards to mListener when present.
 */
package com.calmeto.android.biz.task.combin;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.GetSmsVerifyCodeAction;
import com.calmeto.android.core.net.action.member.MemberLoginAction;

public class MemberLoginAndGetSmsVerifyCodeTask extends AsyncTaskEx{

	public MemberLoginAndGetSmsVerifyCodeTask(Activity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	public MemberLoginAndGetSmsVerifyCodeTask(Activity activity, String title, AlertDialog dialog) {
		super(activity, title, dialog);
	}

	public MemberLoginAndGetSmsVerifyCodeTask(Activity activity, int stringResID, AlertDialog dialog) {
		super(activity, stringResID, dialog);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calmeto.android.common.utils.AsyncTaskEx#running(java.lang.Object[])
	 * 1、会员登录
	 * 2、获取短信验证码
	 */
	@Override
	protected Object running(Object... params) {
		
		//会员登录
		MemberLoginAction.MemberLoginRequest memberLoginRequest = (MemberLoginAction.MemberLoginRequest)params[0];
		String memberLoginUrl = (String) params[1];
		String memberLoginKey = (String) params[2];
		BaseResponse memberLoginResponse = NetManager.getInstance().doAccess(memberLoginUrl, memberLoginRequest, memberLoginKey);

		// A null login reply returns early, so the SMS request is never sent.
		if (memberLoginResponse == null) {
			return null;
		}else if (memberLoginResponse.nCode == 0) {

			//获取短信验证码
			GetSmsVerifyCodeAction.GetSmsVerifyCodeRequest getSmsVerifyCodeRequest = (GetSmsVerifyCodeAction.GetSmsVerifyCodeRequest)params[3];
			String getSmsVerifyCodeUrl = (String) params[4];
			String getSmsVerifyCodeKey = (String) params[5];
			BaseResponse getSmsVerifyCodeResponse = NetManager.getInstance().doAccess(getSmsVerifyCodeUrl, getSmsVerifyCodeRequest, getSmsVerifyCodeKey);
            
			if (getSmsVerifyCodeResponse == null) {
				//访问服务器失败
				mWhichStepError = 1;
				return null;
			}
			// The SMS reply is returned whatever its code; the listener gets only this reply, not
			// the login reply.
			return getSmsVerifyCodeResponse;
		}else{			
			return memberLoginResponse;
		}
	}

	@Override
	protected String over(Object result) {
		
    	if (result == null){
    		BaseResponse response = new BaseResponse();
    		response.nCode = -1;
    		response.strErrorMsg = "网络异常，请重试";
    		response.mWhichStepError = mWhichStepError;
    		result = response;
    	}
    	if (mListener != null)
    		mListener.onTaskResponseListener(result);
		return null;
	}

}
