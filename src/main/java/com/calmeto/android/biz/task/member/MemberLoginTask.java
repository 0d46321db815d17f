/*
 * Sends a MemberLoginRequest through NetManager and reports the BaseResponse to the listener
 * inherited from AsyncTaskEx. running makes one blocking call. over replaces a null result with an
 * nCode -1 failure response before notifying.
 */
package com.calmeto.android.biz.task.member;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.member.MemberLoginAction.MemberLoginRequest;

public class MemberLoginTask extends AsyncTaskEx {

	public MemberLoginTask(Activity activity, int strId, AlertDialog alertDialog) {
		super(activity, strId, alertDialog);
	}
	
	public MemberLoginTask(Activity activity, String loadingTip, AlertDialog alertDialog) {
		super(activity, loadingTip, alertDialog);
	}
	
	public MemberLoginTask(Activity activity, AlertDialog alertDialog) {
		super(activity, alertDialog);
	}

	@Override
	protected Object running(Object... params) {
		MemberLoginRequest request = (MemberLoginRequest)params[0];
		String url = (String)params[1];
		String uid = (String)params[2];
		BaseResponse response = NetManager.getInstance().doAccess(url, request, uid);
		return response;
	}

	@Override
	protected String over(Object obj) {
		// Null means no response arrived; a failure response is built here so the listener sees a
		// response object either way.
		if(obj == null) {
			BaseResponse response = new BaseResponse();
			response.nCode = -1;
			response.strErrorMsg = "网络异常，请重试";
			obj = response;
	    }
		
		if(mListener != null){
			mListener.onTaskResponseListener(obj);
		}
		return null;
	}

}
