/*
 * Logs a member in and, only after a code-0 login, sends a fast-pay bind-card request. params
 * holds request, URL and key for login at indices 0–2 and for binding at 3–5; the last three are
 * read only after login succeeds. A non-zero login code is returned unchanged, and a missing bind
 * reply sets mWhichStepError to 1 and yields null. over wraps null in a code -1 network-error
 * response with that marker and forwards the result to mListener if set.
 */
package com.calmeto.android.biz.task.combin;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayBindCardAction;
import com.calmeto.android.core.net.action.member.MemberLoginAction;

public class MemberLoginAndBindCardTask extends AsyncTaskEx{

	public MemberLoginAndBindCardTask(Activity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	public MemberLoginAndBindCardTask(Activity activity, String title, AlertDialog dialog) {
		super(activity, title, dialog);
	}

	public MemberLoginAndBindCardTask(Activity activity, int stringResID, AlertDialog dialog) {
		super(activity, stringResID, dialog);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calmeto.android.common.utils.AsyncTaskEx#running(java.lang.Object[])
	 * 1、会员登录
	 * 2、绑卡
	 */
	@Override
	protected Object running(Object... params) {
		
		//会员登录
		MemberLoginAction.MemberLoginRequest memberLoginRequest = (MemberLoginAction.MemberLoginRequest)params[0];
		String memberLoginUrl = (String) params[1];
		String memberLoginKey = (String) params[2];
		BaseResponse memberLoginResponse = NetManager.getInstance().doAccess(memberLoginUrl, memberLoginRequest, memberLoginKey);

		// A missing login reply returns null without touching mWhichStepError.
		if (memberLoginResponse == null) {
			return null;
		}else if (memberLoginResponse.nCode == 0) {

			//绑卡
			FastPayBindCardAction.FastPayBindCardRequest fastPayBindCardRequest = (FastPayBindCardAction.FastPayBindCardRequest)params[3];
			String fastPayBindCardUrl = (String) params[4];
			String fastPayBindCardKey = (String) params[5];
			BaseResponse fastPayBindCardResponse = NetManager.getInstance().doAccess(fastPayBindCardUrl, fastPayBindCardRequest, fastPayBindCardKey);
            
			// Only a null bind reply counts as a second-step failure; a bind reply with any code
			// is returned for the listener to inspect.
			if (fastPayBindCardResponse == null) {
				//访问服务器失败
				mWhichStepError = 1;
				return null;
			}
			return fastPayBindCardResponse;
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
