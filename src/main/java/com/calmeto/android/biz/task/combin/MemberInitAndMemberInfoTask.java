/*
 * Checks whether the user is a member and, if so, fetches member info. running sends params[0] to
 * params[1] with key params[2]. On code 0 with mIsMember true, it builds a MemberInfoRequest from
 * the reply's mUID and sends it to NetSetting.FASY_PAY_BIZ_URL with the same key. Non-members,
 * non-zero codes and member-info replies are all returned as the result. over turns a null result
 * into a code -1 network-error response carrying mWhichStepError, and passes results to mListener.
 */
package com.calmeto.android.biz.task.combin;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.member.MemberInfoAction;
import com.calmeto.android.core.net.action.member.MemberInitAction;

public class MemberInitAndMemberInfoTask extends AsyncTaskEx{

	public MemberInitAndMemberInfoTask(Activity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	public MemberInitAndMemberInfoTask(Activity activity, String title, AlertDialog dialog) {
		super(activity, title, dialog);
	}

	public MemberInitAndMemberInfoTask(Activity activity, int stringResID, AlertDialog dialog) {
		super(activity, stringResID, dialog);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calmeto.android.common.utils.AsyncTaskEx#running(java.lang.Object[])
	 * 1、判断是否为会员
	 * 2、如果已是会员，则再调用会员信息查询接口
	 */
	@Override
	protected Object running(Object... params) {
		
		//判断是否为会员
		MemberInitAction.MemberInitRequest memberInitRequest = (MemberInitAction.MemberInitRequest)params[0];
		String memberInitUrl = (String) params[1];
		String memberInitKey = (String) params[2];
		BaseResponse memberInitResponse = NetManager.getInstance().doAccess(memberInitUrl, memberInitRequest, memberInitKey);

		if (memberInitResponse == null) {
			return null;
		}else if (memberInitResponse.nCode == 0) {
			// The cast assumes doAccess returns a MemberInitResponse for this request whenever the
			// code is 0.
			MemberInitAction.MemberInitResponse response = (MemberInitAction.MemberInitResponse)memberInitResponse;
			if(response.mIsMember){
			
				//会员信息查询 
				MemberInfoAction.MemberInfoRequest memberInfoRequest = new MemberInfoAction.MemberInfoRequest("2002","1.1",response.mUID,"");
				// Neither the URL nor the key for this step comes from params; the URL is a fixed
				// setting and the key is the first step's.
				BaseResponse memberInfoResponse = NetManager.getInstance().doAccess(NetSetting.FASY_PAY_BIZ_URL, memberInfoRequest, memberInitKey);

				if (memberInfoResponse == null) {
					//访问服务器失败
					mWhichStepError = 1;
					return null;
				}
				return memberInfoResponse;
			}else{
				return response;
			}
		}else{			
			return memberInitResponse;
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
