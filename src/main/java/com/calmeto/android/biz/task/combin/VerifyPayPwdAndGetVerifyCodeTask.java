/*
 * Verifies the payment password and, only if that returns code 0, requests an SMS verification
 * code. running reads request, URL and key for the check from params[0..2] and for the SMS call
 * from params[3..5]. It returns the SMS reply, the non-zero check reply, or null when a call gets
 * no reply. It marks mWhichStepError as 1 only when the SMS call is the one without a reply. over
 * replaces null with a code -1 network-error response carrying that marker and forwards the result
 * to mListener when it is set.
 */
package com.calmeto.android.biz.task.combin;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.GetSmsVerifyCodeAction;
import com.calmeto.android.core.net.action.member.MemberVerifyPayPwdAction;

public class VerifyPayPwdAndGetVerifyCodeTask extends AsyncTaskEx{

	public VerifyPayPwdAndGetVerifyCodeTask(Activity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	public VerifyPayPwdAndGetVerifyCodeTask(Activity activity, String title, AlertDialog dialog) {
		super(activity, title, dialog);
	}

	public VerifyPayPwdAndGetVerifyCodeTask(Activity activity, int stringResID, AlertDialog dialog) {
		super(activity, stringResID, dialog);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calmeto.android.common.utils.AsyncTaskEx#running(java.lang.Object[])
	 * 1、验证支付密码
	 * 2、获取短信验证码
	 */
	@Override
	protected Object running(Object... params) {
		
		//验证支付密码
		MemberVerifyPayPwdAction.MemberVerifyPayPwdRequest memberVerifyPayPwdRequest = (MemberVerifyPayPwdAction.MemberVerifyPayPwdRequest)params[0];
		String memberVerifyPayPwdUrl = (String) params[1];
		String memberVerifyPayPwdKey = (String) params[2];
		BaseResponse memberVerifyPayPwdResponse = NetManager.getInstance().doAccess(memberVerifyPayPwdUrl, memberVerifyPayPwdRequest, memberVerifyPayPwdKey);

		// A non-zero check code is returned below without the SMS request being sent; only a
		// missing reply returns null here.
		if (memberVerifyPayPwdResponse == null) {
			return null;
		}else if (memberVerifyPayPwdResponse.nCode == 0) {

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
			// The SMS reply is returned whatever its code, so a server-side refusal reaches the
			// listener as a normal response rather than the network-error one.
			return getSmsVerifyCodeResponse;
		}else{			
			return memberVerifyPayPwdResponse;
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
