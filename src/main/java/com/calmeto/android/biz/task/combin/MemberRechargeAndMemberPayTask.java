/*
 * Runs a member recharge and, if it returns code 0, a member payment. running takes request, URL
 * and key for the recharge at params[0..2] and for the payment at params[3..5]. It returns the
 * payment reply, the recharge reply when its code is non-zero, or null when either call gets no
 * reply. It sets mWhichStepError to 1 only in the payment case. over turns null into a code -1
 * network-error BaseResponse holding that marker and hands the result to mListener when it is set.
 */
package com.calmeto.android.biz.task.combin;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.member.MemberPayAction;
import com.calmeto.android.core.net.action.member.MemberRechargeAction;

public class MemberRechargeAndMemberPayTask extends AsyncTaskEx{

	public MemberRechargeAndMemberPayTask(Activity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	public MemberRechargeAndMemberPayTask(Activity activity, String title, AlertDialog dialog) {
		super(activity, title, dialog);
	}

	public MemberRechargeAndMemberPayTask(Activity activity, int stringResID, AlertDialog dialog) {
		super(activity, stringResID, dialog);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calmeto.android.common.utils.AsyncTaskEx#running(java.lang.Object[])
	 * 1、会员充值
	 * 2、会员支付
	 */
	@Override
	protected Object running(Object... params) {
		
		//会员充值
		MemberRechargeAction.MemberRechargeRequest memberRechargeRequest = (MemberRechargeAction.MemberRechargeRequest)params[0];
		String memberRechargeUrl = (String) params[1];
		String memberRechargeKey = (String) params[2];
		BaseResponse memberRechargeResponse = NetManager.getInstance().doAccess(memberRechargeUrl, memberRechargeRequest, memberRechargeKey);

		// Payment is attempted only after a code-0 recharge; any other recharge code ends the
		// chain and is returned as is.
		if (memberRechargeResponse == null) {
			return null;
		}else if (memberRechargeResponse.nCode == 0) {

			//会员支付
			MemberPayAction.MemberPayRequest memberPayRequest = (MemberPayAction.MemberPayRequest)params[3];
			String memberPayUrl = (String) params[4];
			String memberPayKey = (String) params[5];
			BaseResponse memberPayResponse = NetManager.getInstance().doAccess(memberPayUrl, memberPayRequest, memberPayKey);
            
			// The recharge already returned code 0 at this point, so a null here is marked with 1,
			// unlike a null recharge reply, which leaves the marker unchanged.
			if (memberPayResponse == null) {
				//访问服务器失败
				mWhichStepError = 1;
				return null;
			}
			return memberPayResponse;
		}else{			
			return memberRechargeResponse;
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
