/*
 * Logs a member in and then queries that member's info using the uid from the login reply. running
 * reads the login request, URL and key from params[0..2]; it builds the info request here rather
 * than taking it from params. A non-zero login code is returned unchanged, and a null info reply
 * sets mWhichStepError to 1 and returns null. over substitutes a code -1 network-error response
 * for null, tagged with the marker, and passes the result to mListener if one is set.
 */
package com.calmeto.android.biz.task.combin;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.member.MemberInfoAction;
import com.calmeto.android.core.net.action.member.MemberLoginAction;

public class MemberLoginAndMemberInfoTask extends AsyncTaskEx{

	public MemberLoginAndMemberInfoTask(Activity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	public MemberLoginAndMemberInfoTask(Activity activity, String title, AlertDialog dialog) {
		super(activity, title, dialog);
	}

	public MemberLoginAndMemberInfoTask(Activity activity, int stringResID, AlertDialog dialog) {
		super(activity, stringResID, dialog);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calmeto.android.common.utils.AsyncTaskEx#running(java.lang.Object[])
	 * 1、会员登录
	 * 2、调用会员信息查询接口
	 */
	@Override
	protected Object running(Object... params) {
		
		//会员登录
		MemberLoginAction.MemberLoginRequest memberLoginRequest = (MemberLoginAction.MemberLoginRequest)params[0];
		String memberLoginUrl = (String) params[1];
		String memberLoginKey = (String) params[2];
		BaseResponse memberLoginResponse = NetManager.getInstance().doAccess(memberLoginUrl, memberLoginRequest, memberLoginKey);

		if (memberLoginResponse == null) {
			return null;
		}else if (memberLoginResponse.nCode == 0) {

			//调用会员信息查询接口		
			MemberLoginAction.MemberLoginResponse response = (MemberLoginAction.MemberLoginResponse)memberLoginResponse;
			MemberInfoAction.MemberInfoRequest memberInfoRequest = new MemberInfoAction.MemberInfoRequest("2002","1.1",response.mUID,"");
			
			// The info call reuses the login URL and key from params[1] and params[2]; params[3]
			// onward are never read.
			String memberInfoUrl = (String) params[1];
			String memberInfoKey = (String) params[2];
			BaseResponse memberInfoResponse = NetManager.getInstance().doAccess(memberInfoUrl, memberInfoRequest, memberInfoKey);
            
			if (memberInfoResponse == null) {
				//访问服务器失败
				mWhichStepError = 1;
				return null;
			}
			return memberInfoResponse;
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
