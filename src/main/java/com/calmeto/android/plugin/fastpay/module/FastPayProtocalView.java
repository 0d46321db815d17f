/*
 * Shows the quick-pay protocol text that FastPayPayResultView puts in the bundle under "fastpay
 * protocal". initData reads that text, and initView places it in a padded scrolling text view. The
 * single foot button closes this screen and returns to the previous one.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmeto.android.plugin.template.SDKViewModule;

/**
 * 快捷支付协议界面
 * 
 */
public class FastPayProtocalView extends SDKViewModule {

	private ScrollView mSlProtocal = null;
	private TextView mTvProtocal = null;

	private String mProtocal = null;

	@Override
	protected void onTitleButtonClick(View v) {
	}

	@Override
	protected void onTitleImageViewClick(View v) {
	}

	@Override
	protected void onFootButtonClick(View v) {
		// Closing the screen is the only action; nothing is sent back to the page that opened it.
		mActivity.closeScr();
	}

	@Override
	protected void onViewClick(View v) {
	}

	@Override
	protected void initData() {
		super.initData();
		// If the key is missing, this field is null, and the string concatenation in initView then
		// shows the text "null".
		mProtocal = mBundle.getString("fastpay protocal");
	}

	@Override
	protected void initView() {
		setTitle(1, "用户协议");

		mSlProtocal = new ScrollView(mActivity);
		LinearLayout.LayoutParams slLp = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) LL_FF);
		slLp.gravity = Gravity.CENTER_HORIZONTAL;
		// The ScrollView gets no layout params of its own, so addView uses the container's
		// defaults; only this padding is applied to it.
		mSlProtocal.setPadding(getDip(6), getDip(6), getDip(6), getDip(6));

		mTvProtocal = new TextView(mActivity);
		LinearLayout.LayoutParams ptLp = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) LL_FF);
		ptLp.setMargins(getDip(6), getDip(6), getDip(6), getDip(6));
		mTvProtocal.setLayoutParams(ptLp);
		// The four leading spaces indent the first line of the protocol text.
		mTvProtocal.setText("    " + mProtocal);
		mTvProtocal.setTextColor(Color.parseColor("#5a5a5a"));
		mTvProtocal.setTextSize(getFontSize(12));
		mSlProtocal.addView(mTvProtocal);
		addView(mSlProtocal);
	}

	@Override
	protected void addFooter() {
		addFootButton("确 认");
	}

}
