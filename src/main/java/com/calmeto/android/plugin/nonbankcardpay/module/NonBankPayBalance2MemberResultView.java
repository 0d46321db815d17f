/*
 * Shows the result of a recharge: a success heading, the account, and the balance, all read from
 * the incoming bundle. initView calls initData, so mYeepayAccount and balance are set before the
 * text lines are built. Both the back key and the footer button lead through finishToGuider.
 */
package com.calmeto.android.plugin.nonbankcardpay.module;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardPostInfoAction;
import com.calmeto.android.core.net.action.nonbank.NonBankCardQueryResultAction;
import com.calmeto.android.plugin.template.SDKViewModule;

/**
 * 充值结果页
 *
 */
public class NonBankPayBalance2MemberResultView extends SDKViewModule
		implements AsyncTaskEx.OnTaskBackToActivityListener {
	private TextView mTvTrxResult = null;
	private TextView mTvAccount = null;
	private TextView mTvBalance = null;
	private NonBankCardQueryResultAction.NonBankCardQueryResultRequest queryReq = null;
	private NonBankCardPostInfoAction.NonBankCardPostInfoRequest payReq = null;
	/**
	 * Read from the "nonbankResult2" key alongside the two request objects that initData takes
	 * from the bundle.
	 */
	private String type = null;
	private String phoneNumber;
	private String balance;
	
	@Override
	public boolean back() {
		finishToGuider();
		return false;
	}

	@Override
	protected void initData() {
		super.initData();
		// 获取易宝账号信息
		mYeepayAccount = mBundle.getString("yeepay_account");

		mCustomerNumber = mBundle.getString("customerNumber");
		mProductDesc = mBundle.getString("productDesc");
		mProductName = mBundle.getString("productName");
		mRequestId = mBundle.getString("requestId");
		mAmount = mBundle.getString("amount");
		mAppId = mBundle.getString("appId");
		mTime = mBundle.getString("time");
		mHmac = mBundle.getString("hmac");
		mFrom = mBundle.getString("from");
		payReq = (NonBankCardPostInfoAction.NonBankCardPostInfoRequest) mBundle.getSerializable("NonBankCardPostInfoRequest");
		queryReq = (NonBankCardQueryResultAction.NonBankCardQueryResultRequest) mBundle
				.getSerializable("NonBankCardQueryResultRequest");
		type = mBundle.getString("nonbankResult2");
		// Reads the same "yeepay_account" key as mYeepayAccount, so phoneNumber and the displayed
		// account always hold the same value.
		phoneNumber = mBundle.getString("yeepay_account");
		balance = mBundle.getString("balance");
		
		YPLog.d("NonBankPayRechargeResultView - phoneNumber:  "+phoneNumber);
		YPLog.d("NonBankPayRechargeResultView - balance:  "+balance);
	}
	
	private void initIntentData() {
	}


	@Override
	protected void initView() {
		setHasScrollView(true);
		setTitle(1, "充值结果");
		// Runs initData from inside initView so that the account and balance fields are filled
		// before the text below is built from them.
		initData();
		
		
		// All three text lines share this one params object, so each gets 20 dip left, top and
		// right margins and a 4 dip bottom margin.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) LL_FW);
		layoutParams.setMargins(getDip(20), getDip(20), getDip(20), getDip(4));
		
		mTvTrxResult = new TextView(mActivity);
		mTvTrxResult.setLayoutParams(layoutParams);
		mTvTrxResult.setText("充值成功！");
		mTvTrxResult.setTextColor(Color.parseColor("#19820e"));
		mTvTrxResult.getPaint().setFakeBoldText(true);
		mTvTrxResult.setTextSize(getFontSize(25));
		addView(mTvTrxResult);
		
		mTvAccount = new TextView(mActivity);
		mTvAccount.setLayoutParams(layoutParams);
		mTvAccount.setTextSize(getFontSize(14));
		int[] colors3 = { Color.parseColor("#5a5a5a"),
				Color.rgb(77, 183, 83) };
		String[] text3 = { "易宝账户：", mYeepayAccount };
		mTvAccount.setText(Ui.getInstance().setTextColor(colors3,text3));
		addView(mTvAccount);
		
		mTvBalance = new TextView(mActivity);
		mTvBalance.setLayoutParams(layoutParams);
		mTvBalance.setTextSize(getFontSize(14));
		int[] colors2 = { Color.parseColor("#5a5a5a"),
				Color.rgb(77, 183, 83), Color.rgb(77, 183, 83) };
		// For example, a balance of "12.50" renders as the grey label "账户余额：" followed by a green
		// "12.50" and a green " 元"; a missing balance shows as "null".
		String[] text2 = { "账户余额：", balance, " 元" };
		mTvBalance.setText(Ui.getInstance().setTextColor(colors2,text2));
		addView(mTvBalance);
	}

	@Override
	protected void addFooter() {
		addFootButton("完 成");
	}

	@Override
	protected void onViewClick(View v) {
	}

	@Override
	protected void onTitleImageViewClick(View v) {
	}

	@Override
	protected void onTitleButtonClick(View v) {
	}

	@Override
	protected void onFootButtonClick(View v) {
		// The footer "完 成" button leaves the same way back() does.
		finishToGuider();

	}

	@Override
	public void onTaskResponseListener(Object data) {
		// The cast is unchecked, so data must be a BaseResponse; any other type throws
		// ClassCastException here.
		BaseResponse response = (BaseResponse) data;
		Intent in = new Intent();
		if (response.nCode == 0 || response.nCode == -10001) {
		} else {
			@SuppressWarnings("unused")
			int responseCode = response.nCode;
		}
	}
}
