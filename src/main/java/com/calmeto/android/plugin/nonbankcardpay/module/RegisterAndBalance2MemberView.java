/*
 * Builds one form that either registers a new account or logs in to an existing one with a
 * transaction password, then moves a non-bank card balance into that account. initData picks the
 * mode from the device IMSI and from the bundle's isMember and yeepay_account values. initView
 * then builds either a fixed account note or an editable phone field, followed by password,
 * confirmation and one-key-pay controls. A footer click checks the password and calls
 * memberRegist, and onTaskResponseListener chains a successful register or login into
 * doBalance2MemberTask. mCurrentTask records which step last started, so the retry dialog can
 * repeat it.
 */
package com.calmeto.android.plugin.nonbankcardpay.module;

import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.member.MemberLoginTask;
import com.calmeto.android.biz.task.member.MemberRegistTask;
import com.calmeto.android.biz.task.nonbank.NonBankCardBalance2MemberTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.member.MemberLoginAction.MemberLoginRequest;
import com.calmeto.android.core.net.action.member.MemberLoginAction.MemberLoginResponse;
import com.calmeto.android.core.net.action.member.MemberRegisterAction.MemberRegisterRequest;
import com.calmeto.android.core.net.action.member.MemberRegisterAction.MemberRegisterResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardBalance2MemberAction.NonBankCardBalance2MemberRequest;
import com.calmeto.android.core.net.action.nonbank.NonBankCardBalance2MemberAction.NonBankCardBalance2MemberResponse;
import com.calmeto.android.plugin.template.SDKViewModule;

public class RegisterAndBalance2MemberView extends SDKViewModule implements OnCheckedChangeListener, OnTaskBackToActivityListener {

	private static final int ID_TV_NOTE = 1;
	private static final int ID_ET_PASSWORD = 2;
	private static final int ID_ET_PASSWORD_AGAIN = 3;
	private static final int ID_TV_PWD_NOTE = 4;
	private static final int ID_ET_ACCOUNT = 5;

	/**
	 * These are the two steps of the flow. mCurrentTask holds the step most recently started, so
	 * that dialogButtonClick can run it again after a network failure.
	 */
	private static final int TASK_MEMBER_REGIST = 0;
	private static final int TASK_BALANCE_2_MEMBER = 1;
	private int mCurrentTask = TASK_MEMBER_REGIST;

	private TextView mTvNote = null;
	private TextView mTvPwdNote = null;
	private TextView mTvOneKeyPayNote = null;
	private TextView mTvUseOtherYeepayAccount = null;

	private EditText mEtAccount = null;
	private EditText mEtPassword = null;
	private EditText mEtPasswordAgain = null;

	private CheckBox mCbShowPwd = null;
	private CheckBox mCbOneKeyPay = null;

	/**
	 * This is read from the bundle only when an IMSI is available. Otherwise it stays false, so a
	 * device without one always gets the registration form with an editable account field.
	 */
	private boolean mIsMember = false;

	/**
	 * The account phone number comes from the bundle when an IMSI is present. Otherwise
	 * onFootButtonClick copies it from mEtAccount. It is sent as the phone number in the register,
	 * login and balance requests.
	 */
	private String mYeepayAccount = null;
	/**
	 * This is null when the device reports no IMSI or one of the values filtered in initData.
	 * Whether it is null or not chooses between the two layouts and decides what IMSI value the
	 * requests send.
	 */
	private String mImsi = null;

	@Override
	protected void addFooter() {
		addFootButton("\u786e \u5b9a \u5e76 \u5145 \u503c");
	}

	@Override
	protected void dialogButtonClick(View view, int position) {
		// Position 0 repeats whichever step failed. A failed register or login runs memberRegist
		// again, while a failed balance transfer runs only doBalance2MemberTask, without
		// registering again.
		super.dialogButtonClick(view, position);
		if (position == 0) {
			switch (mCurrentTask) {
			case TASK_MEMBER_REGIST:
				memberRegist();
				break;
			case TASK_BALANCE_2_MEMBER:
				doBalance2MemberTask();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mImsi = Device.getInstance().getIMSI(mActivity);
		// Either of these values is handled the same as having no IMSI.
		if (mImsi.equals("310260000000000") || mImsi.equals("UNKNOWN")) {
			mImsi = null;
		}
		if (!TextUtils.isEmpty(mImsi)) {
			mIsMember = mBundle.getBoolean("isMember", false);
			mYeepayAccount = mBundle.getString("yeepay_account");
		} else {
			mImsi = null;
		}
	}

	@Override
	protected void initView() {
		/**
		 * 先判断sim卡状态，有则显示注册登录界面
		 * 无则显示，没有sim的界面
		 */
		if (!TextUtils.isEmpty(mImsi)) {
			// The title depends on isMember. The note below shows the bundle's account, with label
			// and value in two colours through Ui.setTextColor.
			if (!mIsMember) {
				setTitle(1, "\u8d26\u6237\u6ce8\u518c");
			} else {
				setTitle(1, "\u8d26\u6237\u767b\u5f55");
			}
			mTvNote = new TextView(mActivity);
			mTvNote.setId(ID_TV_NOTE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LL_FW);
			lp.setMargins(getDip(20), getDip(10), getDip(20), 0);
			mTvNote.setLayoutParams(lp);
			mTvNote.setTextSize(getFontSize(14));
			mTvNote.setLineSpacing(5, 1);
			mTvNote.setTextColor(Color.parseColor("#5a5a5a"));

			int[] colors = { Color.parseColor("#5a5a5a"), Color.rgb(77, 183, 83) };
			String[] texts = { "\u6613\u5b9d\u8d26\u6237\uff1a", mYeepayAccount };
			mTvNote.setText(Ui.getInstance().setTextColor(colors, texts));
			addView(mTvNote);
		} else {
			setTitle(1, "\u8d26\u6237\u6ce8\u518c");
			// Without an IMSI the user types a phone number here, and onFootButtonClick copies it
			// into mYeepayAccount.
			mEtAccount = new EditText(mActivity);
			mEtAccount.setId(ID_ET_ACCOUNT);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LL_FW);
			lp.setMargins(getDip(20), getDip(16), getDip(20), 0);
			mEtAccount.setLayoutParams(lp);
			mEtAccount.setSingleLine();
			mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
			mEtAccount.setHint("\u6613\u5b9d\u8d26\u6237\uff08\u4ec5\u652f\u6301\u624b\u673a\uff09");

			mEtAccount.setTextColor(Color.parseColor("#5a5a5a"));
			mEtAccount.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
			mEtAccount.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
			addView(mEtAccount);
		}

		// 输入密码
		mEtPassword = new EditText(mActivity);
		mEtPassword.setId(ID_ET_PASSWORD);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LL_FW);
		lp.setMargins(getDip(20), getDip(16), getDip(20), 0);
		mEtPassword.setLayoutParams(lp);
		mEtPassword.setSingleLine();
		// The hint differs between login mode and registration mode.
		mEtPassword.setHint(mIsMember ? "\u8bf7\u8f93\u5165\u4ea4\u6613\u5bc6\u7801" : "\u4ea4\u6613\u5bc6\u7801");
		mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mEtPassword.setTextColor(Color.parseColor("#5a5a5a"));
		mEtPassword.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		mEtPassword.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
		addView(mEtPassword);

		// 如果是注册界面再次输入密码，登录界面没有。
		if (!mIsMember) {
			mEtPasswordAgain = new EditText(mActivity);
			mEtPasswordAgain.setId(ID_ET_PASSWORD_AGAIN);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LL_FW);
			lp1.setMargins(getDip(20), getDip(16), getDip(20), 0);
			mEtPasswordAgain.setLayoutParams(lp1);
			mEtPasswordAgain.setSingleLine();
			mEtPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			mEtPasswordAgain.setHint("\u786e\u8ba4\u4ea4\u6613\u5bc6\u7801");
			mEtPasswordAgain.setTextColor(Color.parseColor("#5a5a5a"));
			mEtPasswordAgain.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
			mEtPasswordAgain.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
			addView(mEtPasswordAgain);

			// This is a static text note; the only password rule enforced in code is the minimum
			// length of 6 in onFootButtonClick.
			mTvPwdNote = new TextView(mActivity);
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LL_WW);
			lp2.gravity = Gravity.RIGHT;
			lp2.setMargins(getDip(20), getDip(10), getDip(20), 0);
			mTvPwdNote.setLayoutParams(lp2);
			mTvPwdNote.setTextSize(Ui.getInstance().getFontSize(mActivity, 11));
			mTvPwdNote.setTextColor(Color.GRAY);

			mTvPwdNote.setLineSpacing(5, 1);
			mTvPwdNote.setText("\u75316-20\u4f4d\u5b57\u6bcd\u6216\u6570\u5b57\u7ec4\u6210");
			addView(mTvPwdNote);

			LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LL_WW);
			lp3.setMargins(getDip(20), getDip(4), getDip(20), 0);
			// This box is wired to onCheckedChanged but starts with visibility GONE.
			mCbShowPwd = new CheckBox(mActivity);
			mCbShowPwd.setLayoutParams(lp3);
			mCbShowPwd.setText("\u5bc6\u7801\u53ef\u89c1");
			mCbShowPwd.setTextSize(Ui.getInstance().getFontSize(mActivity, 11));
			mCbShowPwd.setTextColor(Color.GRAY);

			mCbShowPwd.setChecked(false);
			mCbShowPwd.setOnCheckedChangeListener(this);
			mCbShowPwd.setButtonDrawable(Ui.getInstance().getControlSelector(mActivity, "checkbox_normal.png", "checkbox_checked.png",
					"checkbox_checked.png", null));
			mCbShowPwd.setVisibility(View.GONE);
			addView(mCbShowPwd);
		}

		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LL_WW);
		lp4.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mCbOneKeyPay = new CheckBox(mActivity);
		mCbOneKeyPay.setLayoutParams(lp4);
		mCbOneKeyPay.setText("\u4e00\u952e\u652f\u4ed8");
		mCbOneKeyPay.setTextColor(Color.GRAY);
		mCbOneKeyPay.setTextSize(Ui.getInstance().getFontSize(mActivity, 11));
		// The box is checked by default. Checked means the register or login request asks for no
		// password, so mIsNeedPsd is false or mNeedPwd is "false".
		mCbOneKeyPay.setChecked(true);
		mCbOneKeyPay.setButtonDrawable(Ui.getInstance().getControlSelector(mActivity, "checkbox_normal.png", "checkbox_checked.png",
				"checkbox_checked.png", null));
		addView(mCbOneKeyPay);

		mTvOneKeyPayNote = new TextView(mActivity);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LL_FW);
		lp5.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mTvOneKeyPayNote.setLayoutParams(lp5);
		mTvOneKeyPayNote.setTextSize(Ui.getInstance().getFontSize(mActivity, 11));
		mTvOneKeyPayNote.setTextColor(Color.GRAY);
		mTvOneKeyPayNote.setText("\u65e5\u7d2f\u8ba1\u6d88\u8d39\u5c0f\u4e8e100\u5143\u65f6\uff0c\u514d\u8f93\u5165\u4ea4\u6613\u5bc6\u7801");
		addView(mTvOneKeyPayNote);

		// The link to switch to an existing account appears only in registration mode with an IMSI
		// present. onViewClick handles its click.
		if (!mIsMember && mImsi != null) {
			mTvUseOtherYeepayAccount = new TextView(mActivity);
			LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(LL_WW);
			lp6.setMargins(0, getDip(16), getDip(20), 0);
			lp6.gravity = Gravity.BOTTOM | Gravity.RIGHT;
			mTvUseOtherYeepayAccount.setLayoutParams(lp6);
			mTvUseOtherYeepayAccount.setText(Html.fromHtml(" <u>\u4f7f\u7528\u5df2\u6709\u6613\u5b9d\u8d26\u53f7>> </u>"));
			mTvUseOtherYeepayAccount.setTextColor(Color.parseColor("#19820e"));
			mTvUseOtherYeepayAccount.setTextSize(getFontSize(10));
			mTvUseOtherYeepayAccount.setClickable(true);
			mTvUseOtherYeepayAccount.setOnClickListener(this);
			addView(mTvUseOtherYeepayAccount);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The method reads mCbShowPwd instead of buttonView, since the listener is attached only
		// to that box. While passwords are shown as plain text the confirmation field is hidden,
		// and memberRegist skips the match check.
		if (mCbShowPwd.isChecked()) {
			mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mEtPasswordAgain.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			mEtPasswordAgain.setVisibility(View.GONE);
		} else {
			mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mEtPasswordAgain.setTransformationMethod(PasswordTransformationMethod.getInstance());
			mEtPasswordAgain.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onFootButtonClick(View view) {
		closeSoftKeybord();
		// Only the minimum length is checked here. For example, "abc12" (5 characters) shows a
		// toast and moves focus back to the field, while "abc123" goes on. An empty password also
		// fails this test.
		if (mEtPassword.getText().toString().length() < 6) {
			Message.getInstance().showToast(mActivity, "\u8bf7\u8f93\u51656-20\u4f4d\u6570\u5b57\u6216\u8005\u5b57\u6bcd\u7ec4\u6210\u7684\u5bc6\u7801");
			mEtPassword.requestFocus();
		} else {
			// Without an IMSI the account field is the only source of the account, so it is read
			// again on every click before the request is built.
			if (TextUtils.isEmpty(mImsi)) {
				mYeepayAccount = mEtAccount.getText().toString();
			}
			memberRegist();
		}
	}

	@Override
	protected void onTitleButtonClick(View view) {

	}

	@Override
	protected void onTitleImageViewClick(View view) {

	}

	@Override
	protected void onViewClick(View view) {
		if (view == mTvUseOtherYeepayAccount) {
			// The same bundle goes on to page 11 with a "from" marker added.
			mBundle.putString("from", "RegisterAndBindCardActivity");
			mActivity.newScr(new Page(11, mBundle));
		}
	}


	@Override
	public void onTaskResponseListener(Object respose) {
		// The cast expects every task that reports here to return a BaseResponse subclass.
		BaseResponse response = (BaseResponse) respose;
		// nCode 0 means success. A register or login success leads straight into the balance
		// transfer. A transfer success stores the result flag, the new balance and the returned
		// phone number in the shared bundle, then opens page 20.
		if (response.nCode == 0) {
			if (response instanceof MemberRegisterResponse || response instanceof MemberLoginResponse) {
				doBalance2MemberTask();
			} else if (response instanceof NonBankCardBalance2MemberResponse) {
				mBundle.putString("nonbankResult2", "nonbankRechargeSucceed");
				mBundle.putString("balance", ((NonBankCardBalance2MemberResponse) response).mBalance);
				mBundle.putString("yeepay_account", ((NonBankCardBalance2MemberResponse) response).mPhoneNumber);
				mActivity.newScr(new Page(20, mBundle));
			}
		} else if (response.nCode == -10001 || response.nCode == -1) {
			showReTryDialog();
		} else {
			Message.getInstance().showToast(mActivity, response.strErrorMsg);
		}
	}

	private void memberRegist() {
		// This is set first, so a retry after a failed register or login calls this method again.
		mCurrentTask = TASK_MEMBER_REGIST;
		String pwd = mEtPassword.getText().toString();
		// This check matters mainly for retries from dialogButtonClick, which skip the length test
		// in onFootButtonClick.
		if (TextUtils.isEmpty(pwd)) {
			Message.getInstance().showToast(mActivity, "\u8bf7\u8f93\u5165\u60a8\u7684\u652f\u4ed8\u5bc6\u7801");
		} else if (mCbShowPwd != null && mEtPasswordAgain != null && !mCbShowPwd.isChecked() && !pwd.equals(mEtPasswordAgain.getText().toString())) {
			Message.getInstance().showToast(mActivity, "\u5bc6\u7801\u4e0d\u4e00\u81f4\uff0c\u8bf7\u91cd\u65b0\u8f93\u5165");
		} else if (!mIsMember) {
			MemberRegisterRequest memberRegisterRequest = new MemberRegisterRequest("1002", "1.1");
			memberRegisterRequest.mPhoneNo = mYeepayAccount;
			memberRegisterRequest.mTrxPsd = pwd;
			memberRegisterRequest.mIMEI = Device.getInstance().getIMEI(mActivity);
			// When an IMSI is known, the value is read again from Device instead of reusing mImsi;
			// otherwise the literal "UNKNOWN" is sent.
			if (TextUtils.isEmpty(mImsi)) {
				memberRegisterRequest.mIMSI = "UNKNOWN";
			} else {
				memberRegisterRequest.mIMSI = Device.getInstance().getIMSI(mActivity);
			}
			memberRegisterRequest.mChannel = "normal";
			memberRegisterRequest.mModel = Device.getInstance().getProductModel();

			if (mCbOneKeyPay.isChecked()) {
				memberRegisterRequest.mIsNeedPsd = false;
			} else {
				memberRegisterRequest.mIsNeedPsd = true;
			}
			// Any running task is stopped before mTask is replaced.
			stopTask();
			mTask = new MemberRegistTask(mActivity, createLoadingDialog());
			mTask.setOnTaskBackToActivityListener(this);
			// The network call runs asynchronously. Its result comes back in
			// onTaskResponseListener, which decides whether to go on to the transfer.
			mTask.execute(memberRegisterRequest, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
		} else {
			MemberLoginRequest memberLoginRequest = new MemberLoginRequest("1003", "1.1");
			memberLoginRequest.mPhoneNo = mYeepayAccount;
			memberLoginRequest.mPwd = pwd;
			memberLoginRequest.mImei = Device.getInstance().getIMEI(mActivity);
			if (TextUtils.isEmpty(mImsi)) {
				memberLoginRequest.mImsi = "UNKNOWN";
			} else {
				memberLoginRequest.mImsi = Device.getInstance().getIMSI(mActivity);
			}
			memberLoginRequest.mChannel = "normal";
			memberLoginRequest.mModel = Device.getInstance().getProductModel();

			if (mCbOneKeyPay.isChecked()) {
				// Login takes the same flag as the strings "false" or "true" instead of a boolean.
				memberLoginRequest.mNeedPwd = "false";
			} else {
				memberLoginRequest.mNeedPwd = "true";
			}
			stopTask();
			mTask = new MemberLoginTask(mActivity, createLoadingDialog());
			mTask.setOnTaskBackToActivityListener(this);
			mTask.execute(memberLoginRequest, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
		}
	}

	private void doBalance2MemberTask() {
		// The transfer request uses requestId and customerNumber from the bundle, plus
		// mYeepayAccount. It therefore depends on the account settled in the register or login
		// step.
		mCurrentTask = TASK_BALANCE_2_MEMBER;
		NonBankCardBalance2MemberRequest nonbankBalance2MemberRequest = new NonBankCardBalance2MemberRequest("5006",
				"1.1", mBundle.getString("requestId"), mBundle.getString("customerNumber"), mYeepayAccount);
		NonBankCardBalance2MemberTask task = new NonBankCardBalance2MemberTask(mActivity, createLoadingDialog());
		task.setOnTaskBackToActivityListener(this);
		task.execute(nonbankBalance2MemberRequest, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), Boolean.valueOf(true));
	}

}
