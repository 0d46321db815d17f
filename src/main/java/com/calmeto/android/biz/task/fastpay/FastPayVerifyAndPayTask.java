/*
 * Issues a FastPayVerifyAndPayRequest through NetManager and hands the BaseResponse to the
 * listener inherited from AsyncTaskEx. running makes one call with no retry. over swaps a null
 * result for a failure response before notifying.
 */
package com.calmeto.android.biz.task.fastpay;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayVerifyAndPayAction.FastPayVerifyAndPayRequest;

public class FastPayVerifyAndPayTask extends AsyncTaskEx {

	public FastPayVerifyAndPayTask(Activity activity, int strId, AlertDialog alertDialog) {
		super(activity, strId, alertDialog);
	}
    
	public FastPayVerifyAndPayTask(Activity activity, String loadingTip, AlertDialog alertDialog) {
		super(activity, loadingTip, alertDialog);
	}
	
	public FastPayVerifyAndPayTask(Activity activity, AlertDialog alertDialog) {
		super(activity, alertDialog);
	}

	@Override
	protected Object running(Object... params) {
		FastPayVerifyAndPayRequest request = (FastPayVerifyAndPayRequest)params[0];
		String url = (String)params[1];
		String uid = (String)params[2];
		BaseResponse ret = NetManager.getInstance().doAccess(url, request, uid);
		return ret;
	}

	@Override
	protected String over(Object obj) {
		// A null outcome is reported as nCode -1 with a fixed network-error message rather than as
		// null.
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
