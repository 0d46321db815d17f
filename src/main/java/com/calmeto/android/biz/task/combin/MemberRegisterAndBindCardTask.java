/*
 * Registers a member and, only when registration returns code 0, binds a fast-pay card. Each step
 * reads its request, URL and key from params: indices 0–2 for registration and 3–5 for binding.
 * running returns the bind reply, a non-zero registration reply, or null when a call gets no
 * reply; only the bind case sets mWhichStepError to 1. over substitutes a code -1 network-error
 * response carrying that marker for null, and passes the result to mListener if present.
 */
package com.calmeto.android.biz.task.combin;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayBindCardAction;
import com.calmeto.android.core.net.action.member.MemberRegisterAction;

public class MemberRegisterAndBindCardTask extends AsyncTaskEx{

	public MemberRegisterAndBindCardTask(Activity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	public MemberRegisterAndBindCardTask(Activity activity, String title, AlertDialog dialog) {
		super(activity, title, dialog);
	}

	public MemberRegisterAndBindCardTask(Activity activity, int stringResID, AlertDialog dialog) {
		super(activity, stringResID, dialog);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calmeto.android.common.utils.AsyncTaskEx#running(java.lang.Object[])
	 * 1、会员注册
	 * 2、绑卡
	 */
	@Override
	protected Object running(Object... params) {
		
		//会员注册
		MemberRegisterAction.MemberRegisterRequest memberRegisterRequest = (MemberRegisterAction.MemberRegisterRequest)params[0];
		String memberRegisterUrl = (String) params[1];
		String memberRegisterKey = (String) params[2];
		BaseResponse memberRegisterResponse = NetManager.getInstance().doAccess(memberRegisterUrl, memberRegisterRequest, memberRegisterKey);

		// A null registration reply returns null with mWhichStepError left as it was.
		if (memberRegisterResponse == null) {
			return null;
		}else if (memberRegisterResponse.nCode == 0) {

			//绑卡
			FastPayBindCardAction.FastPayBindCardRequest fastPayBindCardRequest = (FastPayBindCardAction.FastPayBindCardRequest)params[3];
			String fastPayBindCardUrl = (String) params[4];
			String fastPayBindCardKey = (String) params[5];
			BaseResponse fastPayBindCardResponse = NetManager.getInstance().doAccess(fastPayBindCardUrl, fastPayBindCardRequest, fastPayBindCardKey);
            
			if (fastPayBindCardResponse == null) {
				//访问服务器失败
				mWhichStepError = 1;
				return null;
			}
			return fastPayBindCardResponse;
		}else{			
			return memberRegisterResponse;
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
