/*
 * Posts a FastPayBindedCardPayRequest with NetManager.doAccess and reports the BaseResponse to the
 * inherited listener. running returns the response as is. over turns a null result into an nCode
 * -1 response carrying a fixed network-error message.
 */
package com.calmeto.android.biz.task.fastpay;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayBindedCardPayAction.FastPayBindedCardPayRequest;

public class FastPayBindedCardPayTask extends AsyncTaskEx {

	public FastPayBindedCardPayTask(Activity activity, int strId, AlertDialog alertDialog) {
		super(activity, strId, alertDialog);
	}
    
	public FastPayBindedCardPayTask(Activity activity, String loadingTip, AlertDialog alertDialog) {
		super(activity, loadingTip, alertDialog);
	}
	
	public FastPayBindedCardPayTask(Activity activity, AlertDialog alertDialog) {
		super(activity, alertDialog);
	}

	@Override
	protected Object running(Object... params) {
		FastPayBindedCardPayRequest request = (FastPayBindedCardPayRequest)params[0];
		String url = (String)params[1];
		String uid = (String)params[2];
		BaseResponse ret = NetManager.getInstance().doAccess(url, request, uid);
		return ret;
	}

	@Override
	protected String over(Object obj) {
		// A null result becomes a failure response here, so a listener can read nCode without a
		// null check.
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
