/*
 * Base class for a screen's logic: SingleActivity calls setActivity, setData, createView and
 * viewLoaded in that order, and calls destory when the screen is replaced. The value returned by
 * back() decides whether the page stack unwinds.
 */
package com.calmeto.android.common.activity.single;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

public abstract class ViewModule {
	public SingleActivity mActivity = null;

	protected Bundle mBundle = null;

	/**
	 * 点击返回按钮时执行，返回true表示继续回退界面，返回false表示不再回退
	 * */
	public abstract boolean back();

	public abstract View createView();

	public ViewModule creator() {
		return this;
	}

	public abstract void destory();

	/**
	 * 处理跳转回来的返回值
	 * */
	public void onResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * SingleActivity ignores this return value.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	public void passwordCallback(int pwd) {

	}

	public void setActivity(SingleActivity activity) {
		mActivity = activity;
	}

	public void setData(Bundle bundle) {
		mBundle = bundle;
	}

	public void viewLoaded() {

	}
}
