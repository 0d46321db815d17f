/*
 * Shows the bound accounts as single-choice radio rows, where each row except the master phone
 * number gets a delete icon, plus a button to use another account. Confirming with the footer
 * button or back sends a member-info request for the checked account. Its response is copied into
 * the shared bundle and the screen opens the page whose id is stored under "backViewId". A delete
 * icon sends an unbind request, and its response replaces the account list and rebuilds every row
 * through initAccounts. mCurrentTask records which request was started last, so the retry dialog
 * resends that same request.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.member.MemberInfoTask;
import com.calmeto.android.biz.task.member.MemberUnbindTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.view.IntervalBar;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.member.MemberInfoAction;
import com.calmeto.android.core.net.action.member.MemberUnbindAction;
import com.calmeto.android.plugin.template.SDKViewModule;

public class FastPayChangeAccountView extends SDKViewModule implements
		CompoundButton.OnCheckedChangeListener, AsyncTaskEx.OnTaskBackToActivityListener {

	/** 当前自动激活的任务 */
	private static final int TASK_MEMBER_INFO = 0;
	private static final int TASK_UNBIND_ACCOUNT = 1;

	private IntervalBar mIbAccounts;
	private Button mBtnUseAccount;
	private TextView mTvChangeAccount;
	/**
	 * mLlAccounts, mRbAccounts, mIvDelAccounts and mAccounts are parallel: index i is the same
	 * account in each, and mIvDelAccounts[i] stays null for the master phone row.
	 */
	private RadioButton mRbAccounts[];
	private LinearLayout mLlAccounts[];
	private String mAccounts[];
	private String mAccount;
	private String mUID;
	/**
	 * The account the member-info request is sent for; it starts as mAccount and is replaced by
	 * the checked radio button's text in getAccountInfo.
	 */
	private String mCheckAccount;
	private ImageView mIvDelAccounts[];
	/**
	 * Set from the clicked row's radio text just before unBindAccount, then compared with mAccount
	 * when the unbind response arrives.
	 */
	private String mDelAccount;

	/**
	 * Set just before each request starts, so dialogButtonClick knows whether a retry should call
	 * getAccountInfo or unBindAccount.
	 */
	private int mCurrentTask = TASK_MEMBER_INFO;

	/**
	 * The first checked radio button supplies mCheckAccount; if none is checked, the earlier value
	 * is kept (initially the bundle's current account). The request then goes through the task,
	 * and the result arrives in onTaskResponseListener.
	 */
	private void getAccountInfo() {
		for (int i = 0; i < mRbAccounts.length; i++) {
			if (mRbAccounts[i].isChecked()) {
				mCheckAccount = mRbAccounts[i].getText().toString();
				break;
			}
		}
		MemberInfoAction.MemberInfoRequest request = new MemberInfoAction.MemberInfoRequest(
				"2002", "1.1", mUID, mCheckAccount);
		stopTask();
		mCurrentTask = TASK_MEMBER_INFO;
		mTask = new MemberInfoTask(mActivity, createLoadingDialog());
		mTask.execute(request,
				NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
		mTask.setOnTaskBackToActivityListener(this);
	}

	// 初始化账号信息
	private void initAccounts() {
		// initAccounts also runs after each unbind, so earlier views are cleared and every array
		// is reallocated to the new account count before the rows are rebuilt.
		clearAllView();
		mLlAccounts = new LinearLayout[mAccounts.length];
		mRbAccounts = new RadioButton[mAccounts.length];
		mIvDelAccounts = new ImageView[mAccounts.length];
		mIbAccounts = new IntervalBar(mActivity, Ui.getInstance()
				.setTextColor(new int[] { Color.parseColor("#5a5a5a") },
						new String[] { "已绑定账户：" }), false);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				getDip(45));
		mIbAccounts.setLayoutParams(layoutParams);
		addView(mIbAccounts);
		for (int i = 0; i < mAccounts.length; i++) {
			mLlAccounts[i] = new LinearLayout(mActivity);
			LinearLayout.LayoutParams listViewFieldLayout = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			listViewFieldLayout.gravity = Gravity.CENTER;
			listViewFieldLayout.setMargins(getDip(20), 0, getDip(20), 0);
			mLlAccounts[i].setLayoutParams(listViewFieldLayout);

			mRbAccounts[i] = new RadioButton(mActivity);
			LinearLayout.LayoutParams rbLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rbLayoutParams.gravity = Gravity.CENTER;
			rbLayoutParams.weight = 1.0f;
			mRbAccounts[i].setLayoutParams(rbLayoutParams);
			mRbAccounts[i].setText(mAccounts[i]);
			mRbAccounts[i].setTextColor(Color.parseColor("#5a5a5a"));
			mRbAccounts[i].setTextSize(getFontSize(14));
			mRbAccounts[i].setClickable(true);
			mRbAccounts[i].setOnClickListener(this);
			mLlAccounts[i].addView(mRbAccounts[i]);
			// Only the row matching the current account starts checked; if no account matches, no
			// row is checked and getAccountInfo falls back to mCheckAccount.
			if (mRbAccounts[i].getText().toString().equals(mAccount)) {
				mRbAccounts[i].setChecked(true);
			}
			// The master phone number row gets no delete icon, so that account cannot be unbound
			// from this screen; its slot in mIvDelAccounts remains null.
			if (!mRbAccounts[i].getText().toString().equals(mMasterPhoneNo)) {
				mIvDelAccounts[i] = new ImageView(mActivity);
				LinearLayout.LayoutParams ivLayoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ivLayoutParams.gravity = Gravity.CENTER;
				mIvDelAccounts[i].setLayoutParams(ivLayoutParams);
				mIvDelAccounts[i].setOnClickListener(this);
				mIvDelAccounts[i].setImageDrawable(Ui
						.getInstance()
						.getControlSelector(mActivity,
								"button_delete_normal.png",
								"button_delete_pressed.png",
								"button_delete_pressed.png",
								"button_delete_normal.png"));
				mLlAccounts[i].addView(mIvDelAccounts[i]);
			}
			addView(mLlAccounts[i]);
		}
		mBtnUseAccount = new Button(mActivity);
		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, getDip(40));
		buttonLayoutParams.setMargins(getDip(30), getDip(15), getDip(30),
				getDip(15));
		buttonLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		mBtnUseAccount.setLayoutParams(buttonLayoutParams);
		mBtnUseAccount.setText("使用其他帐号");
		mBtnUseAccount.setTextSize(getFontSize(14));
		mBtnUseAccount.setOnClickListener(this);
		mBtnUseAccount.setTextColor(Color.parseColor("#5a5a5a"));
		mBtnUseAccount.setBackgroundDrawable(Ui.getInstance().getControlSelector(
				mActivity, "button_body_normal.9.png",
				"button_body_pressed.9.png", "button_body_pressed.9.png",
				"button_body_unable.9.png"));
		addView(mBtnUseAccount);
		// The replacement note appears only when exactly three accounts are listed, and it names
		// the third one, mAccounts[2].
		if (mAccounts.length == 3) {
			mTvChangeAccount = new TextView(mActivity);
			LinearLayout.LayoutParams layoutParamsTV = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsTV.setMargins(getDip(20), 0, getDip(20), getDip(4));
			mTvChangeAccount.setLayoutParams(layoutParamsTV);
			mTvChangeAccount.setTextSize(getFontSize(10));
			mTvChangeAccount.setTextColor(Color.parseColor("#ff6D6E71"));
			mTvChangeAccount.setText("最多绑定3个账户，再绑定将替换已绑定的账户"
					+ mAccounts[2]);
			addView(mTvChangeAccount);
		}
	}

	// 解绑账号
	private void unBindAccount() {
		// Uses mDelAccount, which onViewClick sets, and follows the same stop, record and start
		// sequence as getAccountInfo but marks the task as TASK_UNBIND_ACCOUNT.
		MemberUnbindAction.MemberUnbindRequest request = new MemberUnbindAction.MemberUnbindRequest(
				"1007", "1.1", mUID, mDelAccount);
		stopTask();
		mCurrentTask = TASK_UNBIND_ACCOUNT;
		mTask = new MemberUnbindTask(mActivity, createLoadingDialog());
		mTask.execute(request,
				NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
		mTask.setOnTaskBackToActivityListener(this);
	}

	@Override
	protected void addFooter() {
		addFootButton("确 定");
	}

	@Override
	public boolean back() {
		// Leaving goes through a member-info request as well, so navigation happens only once the
		// response reaches onTaskResponseListener.
		getAccountInfo();
		return false;
	}

	@Override
	protected void dialogButtonClick(View v, int buttonPosition) {
		super.dialogButtonClick(v, buttonPosition);
		// Only dialog button 0 retries; it resends whichever request mCurrentTask says was started
		// last.
		if (buttonPosition == 0) {
			switch (mCurrentTask) {
			case TASK_MEMBER_INFO:
				getAccountInfo();
				break;
			case TASK_UNBIND_ACCOUNT:
				unBindAccount();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mAccounts = mBundle.getStringArray("yeepay_accounts");
		mAccount = mBundle.getString("yeepay_account");
		// Until the user picks another row, the account to query is the one passed in.
		mCheckAccount = mAccount;
		mUID = mBundle.getString("uid");
		mMasterPhoneNo = mBundle.getString("masterPhoneNO");
	}

	@Override
	protected void initView() {
		hasScrollView = true;
		setTitle(1, "切换用户");
		initAccounts();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// When one button becomes checked, every other button is unchecked; an uncheck event
		// changes nothing.
		for (int i = 0; i < mRbAccounts.length; i++) {
			if (mRbAccounts[i] != buttonView && isChecked) {
				mRbAccounts[i].setChecked(false);
			}
		}
	}

	@Override
	protected void onFootButtonClick(View v) {
		getAccountInfo();
	}

	@Override
	public void onTaskResponseListener(Object responseObject) {
		BaseResponse baseResponse = (BaseResponse) responseObject;
		// nCode 0 marks success, and the response's class decides whether it answers the info
		// query or the unbind.
		if (baseResponse.nCode == 0) {
			if (baseResponse instanceof MemberInfoAction.MemberInfoResponse) {
				// 账户信息查询返回
				mBundle.putString("from", "ChangeAccountActivity");
				mBundle.putString("limitA",
						((MemberInfoAction.MemberInfoResponse) baseResponse).mLimitA);
				mBundle.putString("limitB",
						((MemberInfoAction.MemberInfoResponse) baseResponse).mLimitB);
				mBundle.putString("masterPhoneNO",
						((MemberInfoAction.MemberInfoResponse) baseResponse).mMasterPhoneNo);
				mBundle.putString("uLimit",
						((MemberInfoAction.MemberInfoResponse) baseResponse).mUlimit);
				mBundle.putString("limit",
						((MemberInfoAction.MemberInfoResponse) baseResponse).mLimit);
				mBundle.putString("balance",
						((MemberInfoAction.MemberInfoResponse) baseResponse).mBalance);
				mBundle.putString("fastPayData",
						((MemberInfoAction.MemberInfoResponse) baseResponse).mFastPayData);
				mBundle.putString("daySum",
						((MemberInfoAction.MemberInfoResponse) baseResponse).mDaySum);
				mBundle.putBoolean("needPwd",
						((MemberInfoAction.MemberInfoResponse) baseResponse).mNeedPsd);
				mBundle.putStringArray("yeepay_accounts",
						((MemberInfoAction.MemberInfoResponse) baseResponse).mPhonesNos);
				mBundle.putBoolean("trxPwdVerify", false);
				// The next page receives the account that was actually queried, and its page id
				// comes from "backViewId" (Bundle.getInt gives 0 if the key is absent).
				mBundle.putString("yeepay_account", mCheckAccount);
				mActivity.newScr(new Page(mBundle.getInt("backViewId"), mBundle));
			} else if (baseResponse instanceof MemberUnbindAction.MemberUnbindResponse) {
				// 账户解绑返回
				mAccounts = ((MemberUnbindAction.MemberUnbindResponse) baseResponse).mPhonesNos;
				// The server's list after unbinding becomes both the local list and the bundle's
				// list, so later pages see the reduced set.
				mBundle.putStringArray("yeepay_accounts", mAccounts);
				// If the deleted account was the current one, the current account falls back to
				// the master phone number, so the rebuilt list checks that row.
				if (mDelAccount.equals(mAccount)) {
					mAccount = mMasterPhoneNo;
					mBundle.putString("yeepay_account", mAccount);
				}
				initAccounts();
			}
		} else {
			// Codes -10001 and -1 open the retry dialog; any other failure code shows the server's
			// error text as a toast.
			if (baseResponse.nCode != -10001 &&
				baseResponse.nCode != -1) {
				Message.getInstance().showToast(mActivity, baseResponse.strErrorMsg);
			} else {
				showReTryDialog();
			}
		}
	}

	@Override
	protected void onTitleButtonClick(View v) {

	}

	@Override
	protected void onTitleImageViewClick(View v) {

	}

	@Override
	protected void onViewClick(View v) {
		if (v == mBtnUseAccount) {
			mBundle.putString("from", "ChangeAccountActivity");
			mActivity.newScr(new Page(5,
					mBundle));
		} else {
			// Delete icons are checked first and the method returns, so a delete click never
			// reaches the selection loop; null slots never equal v.
			for (int i = 0; i < mIvDelAccounts.length; i++) {
				if (v == mIvDelAccounts[i]) {
					mDelAccount = mRbAccounts[i].getText().toString();
					unBindAccount();
					return;
				}
			}
			// The radio buttons sit in separate LinearLayouts rather than one group, so single
			// choice is kept by hand: the clicked one is checked and all the others are cleared.
			for (int i = 0; i < mRbAccounts.length; i++) {
				if (v == mRbAccounts[i]) {
					mRbAccounts[i].setChecked(true);
				} else {
					mRbAccounts[i].setChecked(false);
				}
			}
		}
	}

}
