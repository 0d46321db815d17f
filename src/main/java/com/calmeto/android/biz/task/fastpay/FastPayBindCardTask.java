/*
 * Sends a FastPayBindCardRequest through NetManager and hands the resulting BaseResponse to the
 * listener inherited from AsyncTaskEx. running makes the blocking network call. over replaces a
 * null result with a failure response before notifying, so the listener never receives null from
 * over.
 */
package com.calmeto.android.biz.task.fastpay;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayBindCardAction.FastPayBindCardRequest;

public class FastPayBindCardTask extends AsyncTaskEx {

	public FastPayBindCardTask(Activity activity, int strId, AlertDialog alertDialog) {
		super(activity, strId, alertDialog);
	}
    
	public FastPayBindCardTask(Activity activity, String loadingTip, AlertDialog alertDialog) {
		super(activity, loadingTip, alertDialog);
	}
	
	public FastPayBindCardTask(Activity activity, AlertDialog alertDialog) {
		super(activity, alertDialog);
	}

	@Override
	protected Object running(Object... params) {
		FastPayBindCardRequest request = (FastPayBindCardRequest)params[0];
		String url = (String)params[1];
		String uid = (String)params[2];
		BaseResponse ret = NetManager.getInstance().doAccess(url, request, uid);
		return ret;
	}

	@Override
	protected String over(Object obj) {
		if(obj == null) {
			BaseResponse response = new BaseResponse();
			response.nCode = -1;
			response.strErrorMsg = "网络异常，请重试";
			obj = response;
	    }
		
		// With no listener set, the result is dropped; over always returns null.
		if(mListener != null){
			mListener.onTaskResponseListener(obj);
		}
		return null;
	}

}
