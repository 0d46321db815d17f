/*
 * Chains two requests: a version-availability check, then a card-list query only if the check
 * returns code 0. running takes three entries per request from params: request, URL and key at
 * indices 0–2 and 3–5. It records in mWhichStepError which step got no reply, 0 for the first and
 * 1 for the second. over turns a null result into a code -1 network-error response tagged with
 * that step number, and hands any result to mListener when one is set.
 */
package com.calmeto.android.biz.task.combin;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

public class CheckVersionUseAbleAndCacheTask extends AsyncTaskEx{
	
	public CheckVersionUseAbleAndCacheTask(Activity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	public CheckVersionUseAbleAndCacheTask(Activity activity, String title, AlertDialog dialog) {
		super(activity, title, dialog);
	}

	public CheckVersionUseAbleAndCacheTask(Activity activity, int stringResID, AlertDialog dialog) {
		super(activity, stringResID, dialog);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calmeto.android.common.utils.AsyncTaskEx#running(java.lang.Object[])
	 * 1、查询版本是否可用
	 * 2、版本可用时调用列表接口
	 */
	@Override
	protected Object running(Object... params) {
		
		// 1、查询版本是否可用
		BaseRequest versionUseAbleRequest = (BaseRequest)params[0];
		String versionUseAbleUrl = (String) params[1];
		String versionUseAbleKey = (String) params[2];
		BaseResponse versionUseAbleResponse = NetManager.getInstance().doAccess(versionUseAbleUrl, versionUseAbleRequest, versionUseAbleKey);
        
		// A null from doAccess means no reply. Any non-zero code is returned as is, so the caller
		// sees the server's own error and the list is never requested.
		if (versionUseAbleResponse == null) {
			//访问服务器失败
			mWhichStepError = 0;
			return null;
		}else if (versionUseAbleResponse.nCode == 0) {
			//查询版本成功
			
			// 2、去调用列表接口
			BaseRequest queryCardListRequest = (BaseRequest)params[3];
			String queryCardListUrl = (String) params[4];
			String queryCardListKey = (String) params[5];
			BaseResponse queryCardListResponse = NetManager.getInstance().doAccess(queryCardListUrl, queryCardListRequest, queryCardListKey);
			if (queryCardListResponse == null) {
				//访问服务器失败
				mWhichStepError = 1;
				return null;
			}
			return queryCardListResponse;
		}else {
			return versionUseAbleResponse;
		}
	}



	@Override
	protected String over(Object result) {
		
    	if (result == null){
    		BaseResponse response = new BaseResponse();
    		response.nCode = -1;
    		response.strErrorMsg = "网络异常，请重试";
    		// Copies the step marker onto the substitute response so the listener can tell which
    		// request got no reply.
    		response.mWhichStepError = mWhichStepError;
    		result = response;
    	}
    	if (mListener != null)
    		mListener.onTaskResponseListener(result);
		return null;
	}

}
