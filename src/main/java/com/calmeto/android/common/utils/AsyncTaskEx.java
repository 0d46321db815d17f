/*
 * Wraps AsyncTask so subclasses supply running, executed on the worker thread, and over, which
 * receives the result on the UI thread after the progress dialog is dismissed. The dialog lives in
 * a static field, so it is shared by every instance, and each constructor that takes a dialog
 * overwrites it. onPreExecute configures and shows that dialog, and cancelProgress dismisses and
 * clears it. Cancelling the dialog, when allowed, cancels the task and calls over with null.
 */
package com.calmeto.android.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * 后台异步处理扩展类，整个包括：线程后台运行、界面加载信息显示、用户关闭界面时后台处理自动终止、通知界面
 * 处理完成的通知机制。
 *
 * 1、新建一个后台异步处理事务时，需要新建一个继承于本类的类，并实现 running(Object... params) 及over(Object result)接口。
 * 
 * 2、线程及后台处理机制:	
 *    a、线程启动：通过实例化新类，并调用启动方法 execute。 
 *    b、线程运行：线程启动后，开始后台运行，此时将会弹出一个带圈进度条的加载信息提示框，直到后台运行事务完成后自动关闭。 
 *    c、线程终止：可停止该异步处理事务。 
 *    d、立即返回：running(...)实现的后台处理完成后，立即调用 over(Object result)，交给界面进行处理。 
 *    e、状态：需要获取该异步事务的运行状态时，可调用 getStaus()，并调用相应的处理方法。 
 */
public abstract class AsyncTaskEx extends AsyncTask implements DialogInterface.OnCancelListener {

	public interface OnTaskBackToActivityListener{
		void onTaskResponseListener(Object response);
	}
	
	protected OnTaskBackToActivityListener mListener = null;
	
	private boolean mCancelable = true;
	
	protected static final String USER_CANCEL = "user cancel";

	protected int mWhichStepError = 0;
	
	/**
	 * Because this field is static, cancelProgress from any task dismisses whichever dialog is
	 * current; it is reset to null only if that dialog was showing.
	 */
	protected static AlertDialog mProgress = null;

	private String mMessage = null;

	protected Activity mActivity = null;

	/**
	 * Sets no fields, so onPreExecute still shows any dialog left in the static mProgress.
	 */
	public AsyncTaskEx(Context context) {

	}

	public AsyncTaskEx(Activity activity, AlertDialog dialog) {
		mActivity = activity;
		mProgress = dialog;
	}

	public AsyncTaskEx(Activity activity, AlertDialog dialog,boolean cancelable) {
		mActivity = activity;
		mProgress = dialog;
		mCancelable = cancelable;
	}
	
	public AsyncTaskEx(Activity activity, int messageId, AlertDialog dialog) {
		mActivity = activity;
		// The message is resolved here, so activity must be non-null.
		mMessage = mActivity.getString(messageId);
		mProgress = dialog;
	}

	public AsyncTaskEx(Activity activity, String message, AlertDialog dialog) {
		mActivity = activity;
		mMessage = message;
		mProgress = dialog;
	}

	public void setOnTaskBackToActivityListener(OnTaskBackToActivityListener listener){
		mListener = listener;
	}
	
	protected void cancelled() {
		over(null);
	}

	public static void cancelProgress() {
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
			mProgress = null;
		}
	}

	protected abstract String over(Object result);

	@Override
	protected Object doInBackground(Object... params) {
		return running(params);
	}
	
	protected abstract Object running(Object... entity);

	public boolean isRunning() {
		return getStatus() == AsyncTask.Status.RUNNING;
	}

	/**
	 * AsyncTask skips onPostExecute after cancel(true), so cancelled() is what delivers over(null)
	 * here; stop() below cancels without calling over.
	 */
	public void onCancel(DialogInterface dialog) {
		if (mCancelable) {
			cancelProgress();
			cancel(true);
			cancelled();
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		cancelProgress();
		over(result);
	}

	@Override
	protected void onPreExecute() {
		if (mProgress != null) {
			mProgress.setCancelable(mCancelable);
			mProgress.setOnCancelListener(this);
			if (!TextUtils.isEmpty(mMessage))
				mProgress.setMessage(mMessage);
			mProgress.show();
		}
		
	}

	public void setCancelable(boolean isCancelable){
		mCancelable = isCancelable;
	}
	
	public void stop() {
		if (isRunning()) {
			cancelProgress();
			cancel(true);
		}
	}

}
