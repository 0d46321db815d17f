/*
 * Shows the outcome of a member-account payment as a column of text rows built in code, filled
 * from strings passed in the module's bundle. initData copies the bundle values into fields, and
 * initView, which relies on those fields being set, adds the rows in order: optional account,
 * result line, balance and order number. The footer button and the back action both leave through
 * finishToGuider. Task responses with a nonzero code raise a toast carrying the server's error
 * message.
 */
package com.calmeto.android.plugin.nonbankcardpay.module;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.plugin.template.SDKViewModule;

public class MemberPayResultView extends SDKViewModule implements OnTaskBackToActivityListener {
	private TextView mTvResultNote = null;
	private TextView mTvYeepayAccount = null;
	private TextView mTvBalance = null;
	private TextView mTvRequestId = null;

	private String mYeepayAccount = null; // 易宝账号
	/**
	 * Only the exact value "paySuccess" selects the success text; any other value shows the
	 * failure line. It must be non-null by the time initView runs, since equals is called on it.
	 */
	private String mPayResult = null;
	private String mRequestId = null;// 订单号
	private String mPayAmount = null;// 支付金额
	private String mBalance = null;// 余额

	@Override
	protected void addFooter() {
		addFootButton("完 成");
	}

	@Override
	protected void onViewClick(View v) {
	}

	@Override
	public boolean back() {
		finishToGuider();
		return false;
	}

	@Override
	protected void initData() {
		super.initData();
		mYeepayAccount = mBundle.getString("yeepay_account");
		mPayResult = mBundle.getString("payResult");
		mRequestId = mBundle.getString("requestId");
		mPayAmount = mBundle.getString("amount");
		mBalance = mBundle.getString("balance");
	}

	@Override
	protected void initView() {
		setTitle(1, "支付结果");
		YPLog.d("member pay succeed");
		// A null or empty account skips this row entirely, leaving the result note as the first
		// row.
		if (!TextUtils.isEmpty(mYeepayAccount)) {
			mTvYeepayAccount = new TextView(mActivity);
			LinearLayout.LayoutParams liPar = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
			liPar.setMargins(getDip(20), getDip(8), getDip(20), 0);
			mTvYeepayAccount.setLayoutParams(liPar);
			mTvYeepayAccount.setTextColor(Color.BLACK);
			mTvYeepayAccount.setTextSize(Ui.getInstance().getFontSize(mActivity, 10));
			mTvYeepayAccount.setText("易宝账号：" + mYeepayAccount);

			addView(mTvYeepayAccount);
		}
		mTvResultNote = new TextView(mActivity);
		LinearLayout.LayoutParams liParam = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		liParam.setMargins(getDip(20), getDip(8), getDip(20), 0);
		mTvResultNote.setLayoutParams(liParam);
		mTvResultNote.setTextColor(Color.BLACK);
		mTvResultNote.setTextSize(getFontSize(16));
		if (mPayResult.equals("paySuccess")) {
			// Colors and strings pair up by index, so only the amount is green between two black
			// segments. For example, an amount of "12.50" renders as "成功付款：12.50 元" with just
			// "12.50" colored.
			int[] colors = new int[] { Color.rgb(0, 0, 0), Color.rgb(77, 183, 83), Color.rgb(0, 0, 0) };
			String[] strings = new String[] { "成功付款：", mPayAmount, " 元" };

			mTvResultNote.setText(Ui.getInstance().setTextColor(colors, strings));
		} else
			mTvResultNote.setText("付款失败！");
		addView(mTvResultNote);

		mTvBalance = new TextView(mActivity);
		LinearLayout.LayoutParams liParams2 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		liParams2.setMargins(getDip(20), getDip(16), getDip(20), 0);
		mTvBalance.setLayoutParams(liParams2);
		mTvBalance.setTextColor(Color.BLACK);
		// The balance row is added whatever the result. A missing balance prints as "null" through
		// Java string concatenation.
		mTvBalance.setText("账户余额：" + mBalance);
		mTvBalance.setTextSize(Ui.getInstance().getFontSize(mActivity, 10));
		addView(mTvBalance);

		mTvRequestId = new TextView(mActivity);
		LinearLayout.LayoutParams liParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		liParams.setMargins(getDip(20), getDip(16), getDip(20), 0);
		mTvRequestId.setLayoutParams(liParams);
		mTvRequestId.setTextColor(Color.BLACK);
		mTvRequestId.setText("订单号：" + mRequestId);
		mTvRequestId.setTextSize(Ui.getInstance().getFontSize(mActivity, 10));
		addView(mTvRequestId);
	}

	@Override
	public void onTaskResponseListener(Object model) {
		BaseResponse response = (BaseResponse) model;
		// A zero code is treated as success and shows nothing. Any other code shows the response's
		// error text as a toast.
		if (response.nCode != 0) {
			Message.getInstance().showToast(mActivity, response.strErrorMsg);
			if (response.nCode != -10001)
				;
		}
	}

	@Override
	protected void onFootButtonClick(View v) {
		// Ends the module the same way back() does, so both exits return to the same place.
		finishToGuider();
	}

	@Override
	protected void onTitleImageViewClick(View v) {

	}

	@Override
	protected void onTitleButtonClick(View v) {
	}

}
