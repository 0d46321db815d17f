/*
 * Runs one NetManager.doAccess call in the background and hands the result to the listener.
 */
package com.calmeto.android.biz.net;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;

public class NetTask extends AsyncTaskEx {

	public NetTask(Context context) {
		super(context);
	}

	/**
	 * @param context
	 *            Activity
	 * @param promptMessage
	 *            进度条显示消息
	 */
	public NetTask(Activity context, String promptMessage,
			AlertDialog progressDialog) {
		super(context, promptMessage, progressDialog);
	}

	/**
	 * @param context
	 *            Activity
	 * @param rsid
	 *            进度条提示信息
	 */
	public NetTask(Activity context, int rsid, AlertDialog progressDialog) {
		super(context, rsid, progressDialog);
	}

	public NetTask(Activity context, AlertDialog progressDialog) {
		super(context, progressDialog);
	}

	/**
	 * A null result, such as when doAccess received a null command, becomes a NET_BAD response, so
	 * the listener never gets null.
	 */
	@Override
	protected String over(Object networkResponse) {
		if(networkResponse == null){
			BaseResponse baseResponse = new BaseResponse();
			baseResponse.nCode = NetSetting.NetCode.NET_BAD;
			baseResponse.strErrorMsg = "网络异常，请重试";
			networkResponse = baseResponse;
		}
		
		if(mListener != null){
			mListener.onTaskResponseListener(networkResponse);
		}
		return null;
	}

	/**
	 * The params must be, in order, a request, a command and a key. This order differs from
	 * doAccess's (command, request, key).
	 */
	@Override
	protected Object running(Object... params) {
		BaseRequest networkRequest = (BaseRequest) params[0];
		String strCommand = (String) params[1];
		String strKey = (String) params[2];
		
		return NetManager.getInstance().doAccess(strCommand, networkRequest,strKey);
	}
}
