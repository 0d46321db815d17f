/*
 * Submits a non-bank-card payment and then polls for its result. running sends the submit request
 * from params[0..2]. On code 0 it queries with params[3..5] up to nine times, sleeping 10 seconds
 * before each query. Polling stops on code 0, 842 or 843, keeps going on 837, and on anything
 * else, including no reply, returns at once with mWhichStepError set to 1. over replaces a null
 * result with a code -1 network-error response carrying the marker and forwards the result to
 * mListener.
 */
package com.calmeto.android.biz.task.combin;

import android.app.Activity;
import android.app.AlertDialog;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardPostInfoAction;
import com.calmeto.android.core.net.action.nonbank.NonBankCardQueryResultAction;

public class NonbankCardPayPostInfoAndQueryResultTask extends AsyncTaskEx{

	public NonbankCardPayPostInfoAndQueryResultTask(Activity activity, AlertDialog dialog) {
		super(activity, dialog);
	}

	public NonbankCardPayPostInfoAndQueryResultTask(Activity activity, String title, AlertDialog dialog) {
		super(activity, title, dialog);
	}

	public NonbankCardPayPostInfoAndQueryResultTask(Activity activity, AlertDialog dialog, boolean mIsNoLoading) {
		super(activity, dialog, mIsNoLoading);
	}

	public NonbankCardPayPostInfoAndQueryResultTask(Activity activity, int stringResID, AlertDialog dialog) {
		super(activity, stringResID, dialog);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.calmeto.android.common.utils.AsyncTaskEx#running(java.lang.Object[])
	 * 1、提交交易信息
	 * 2、查询交易结果
	 *     A、成功结束并返还
	 *     B、不成功时，启动休眠
	 *     C、尝试次数到了，没查询到，返还提示
	 */
	@Override
	protected Object running(Object... params) {
		
		//  1、提交交易信息
		NonBankCardPostInfoAction.NonBankCardPostInfoRequest nonbankCardPostInfoRequest = (NonBankCardPostInfoAction.NonBankCardPostInfoRequest)params[0];
		String nonbankCardPostInfoUrl = (String) params[1];
		String nonbankCardPostInfoKey = (String) params[2];
		BaseResponse nonbankCardPostInfoResponse = NetManager.getInstance().doAccess(nonbankCardPostInfoUrl, nonbankCardPostInfoRequest, nonbankCardPostInfoKey);

		if (nonbankCardPostInfoResponse == null) {
			//访问服务器失败
			return null;
		}else if (nonbankCardPostInfoResponse.nCode == 0) {
			//提交交易信息成功
			
			// 2、查询交易结果
			NonBankCardQueryResultAction.NonBankCardQueryResultRequest nonbankCardQueryResultRequest = (NonBankCardQueryResultAction.NonBankCardQueryResultRequest)params[3];
			String nonbankCardQueryResultUrl = (String) params[4];
			String nonbankCardQueryResultKey = (String) params[5];

			NonBankCardQueryResultAction.NonBankCardQueryResultResponse nonbankCardQueryResultResponse = null;
			
			try {
				// i runs from 0 to 8, giving nine queries. Example: if every reply is 837, the
				// loop sleeps 9 × 10 s, about 90 s, and returns the ninth 837 reply.
				for (int i = 0; i <= 8; i++) {
					
					try {
						// The wait comes before the query, so even the first result is read about
						// 10 seconds after submission; an interrupt only cuts that wait short.
						Thread.sleep(10000L);
					} catch (InterruptedException e) {
					    // 线程休眠失败也不管了。
					}
				
					nonbankCardQueryResultResponse = (NonBankCardQueryResultAction.NonBankCardQueryResultResponse) NetManager.getInstance().doAccess(nonbankCardQueryResultUrl, nonbankCardQueryResultRequest, nonbankCardQueryResultKey);

					if (nonbankCardQueryResultResponse != null && nonbankCardQueryResultResponse.nCode == 0) {
						// 成功结束，并返还运行结果
						break;
					}
					if (nonbankCardQueryResultResponse != null && nonbankCardQueryResultResponse.nCode == 837) {
						// 不是失败，只是没有结果，继续查
						if (i == 8) {
							// 时间到，查不到，提示让用户再次发起查询
							break;
						}
						continue;
					}
					if (nonbankCardQueryResultResponse != null && (nonbankCardQueryResultResponse.nCode == 842 || nonbankCardQueryResultResponse.nCode == 843)) {
						// 结束，直接返还查询结果
						break;
					}
					
					// 其他情况视为查询失败
					mWhichStepError = 1;
					
					// A null reply also lands here, so it returns null with the step marked 1
					// rather than retrying.
					return nonbankCardQueryResultResponse;
				}
				
			} catch (Exception e) {
				// Any exception during polling, such as a ClassCastException if doAccess returns
				// another BaseResponse type, returns null with the step marked 1.
				mWhichStepError = 1;
				return null;
			}
			return nonbankCardQueryResultResponse;
		}else{			
			return nonbankCardPostInfoResponse;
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
