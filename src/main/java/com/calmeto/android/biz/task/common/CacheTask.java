/*
 * Sends one cache request through NetManager, optionally after a delay. running may wait first,
 * then returns the response or null. over turns null into a code -1 response before passing it to
 * mListener.
 */
package com.calmeto.android.biz.task.common;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.CacheAction.CacheRequest;

/**
 * cache缓存
 * 
 */
public class CacheTask extends AsyncTaskEx {

	public CacheTask(Activity activity,AlertDialog alertDialog) {
		super(activity, alertDialog);
	}
	
	public CacheTask(Activity activity, int ndialogType,
			AlertDialog dialog) {
		super(activity, ndialogType, dialog);
	}

	public CacheTask(Activity activity, String strTitle,
			AlertDialog dialog) {
		super(activity, strTitle, dialog);		
	}	
	@Override
	protected Object running(Object... params) {
		CacheRequest sendRequest = (CacheRequest) params[0];
		String params1Str = (String) params[1];
		String params2Str = (String) params[2];
		BaseResponse response = null;
		// 可选的第4个参数：请求前等待的秒数
		if(params.length == 4){
			Integer params3Str = (Integer) params[3];
			if(params3Str != null){
				try {
					// The value is in seconds, so 3 sleeps 3000 ms. A null fourth entry, or any
					// params length other than 4, sends at once.
					Thread.sleep(params3Str*1000);
				} catch (InterruptedException e) {
					// An interrupted wait is only logged, and the request below is still sent.
					e.printStackTrace();
				}
			}
		}
		response = NetManager.getInstance().doAccess(params1Str, sendRequest, params2Str);
		return response;
	}

	@Override
	protected String over(Object result) {
		if (result == null) {
			result = new BaseResponse();
			((BaseResponse) result).nCode = -1;
			((BaseResponse) result).strErrorMsg = "网络异常，请重试";			
		}
		if (mListener != null) {
			mListener.onTaskResponseListener(result);
		}
		return null;
	}	
}
