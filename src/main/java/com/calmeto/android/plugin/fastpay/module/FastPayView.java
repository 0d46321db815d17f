/*
 * Runs a checkout screen that offers payment from the account balance, from any bound bank card,
 * or through another bank card, and sends the matching payment request. initData reads the order
 * and account data from mBundle, and refashIntentData turns it into the mPayModes labels and the
 * password flags. initView must run after both, because initContentView reads mPayModes,
 * mAccountBalance and those flags. The footer button picks a path from the selected label
 * (mDensPosition); buildRequest fills the request, an async task runs it, and
 * onTaskResponseListener writes the outcome into mBundle and opens the next Page. mCurrentTask
 * records the last task, so the retry dialog can run it again.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.fastpay.FastPayBindedCardPayTask;
import com.calmeto.android.biz.task.member.MemberPayTask;
import com.calmeto.android.biz.task.member.MemberVerifyPayPwdTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.safe.Native;
import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.view.IntervalBar;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayBindedCardPayAction.FastPayBindedCardPayRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayBindedCardPayAction.FastPayBindedCardPayResponse;
import com.calmeto.android.core.net.action.member.MemberPayAction.MemberPayRequest;
import com.calmeto.android.core.net.action.member.MemberPayAction.MemberPayResponse;
import com.calmeto.android.core.net.action.member.MemberVerifyPayPwdAction.MemberVerifyPayPwdRequest;
import com.calmeto.android.core.net.action.member.MemberVerifyPayPwdAction.MemberVerifyPayPwdResponse;
import com.calmeto.android.plugin.template.SDKViewModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 快捷支付主界面
 * 
 */
public class FastPayView extends SDKViewModule implements OnTaskBackToActivityListener
{
	/**
	 * 已绑卡快捷支付
	 */
	private static final int TASK_FASTPAY_PAY = 2;
	/**
	 * 易宝托管
	 */
	private static final int TASK_MEMBER_PAY = 0;
	/**
	 * The TASK_* values tag the task that last ran; dialogButtonClick switches on them to repeat
	 * that task.
	 */
	private static final int TASK_MEMBER_VERIFY_PWD = 1;
	/**
	 * The REQUEST_* values only select a branch in buildRequest and are separate from the TASK_*
	 * values, even where the numbers match.
	 */
	private static final int REQUEST_FASTPAY = 0;
	private static final int REQUEST_MEMBERPAY = 1;

	private IntervalBar mIbProductInfo;// 商品信息
	private TextView mTvProductName, mTvRequestId, mTvRealAmount;

	private Button mBtnTrxPsd;

	private ImageView mIvLine, mIvChangeAccount;
	private LinearLayout mLlSpinnerPayMode;
	private LinearLayout mLlYeepayAccotunPanel;
	private TextView mTvYeepayAccount, mTvAccountBalance, mTvPayMode;
	private String mYeepayAccount = null;// 易宝账户
	private String mAccountBalance = null;// 账户余额
	/**
	 * The list of account phone numbers, passed on unchanged to the account-switch page in
	 * onViewClick.
	 */
	private String[] mYeepayAccounts = null;// 绑定手机号集合
	private String mDaySum = null;
	/**
	 * The upper bound that refashIntentData compares amount plus daySum against to decide whether
	 * a password can be skipped.
	 */
	private String mUlimit = null;
	private boolean mNeedPsd = false;
	/**
	 * Raw card list: entries separated by '|', each holding five '-'-separated parts that
	 * refashIntentData parses.
	 */
	private String mFastPayData = null;
	private List mFastPayBankInfos = null;
	/**
	 * Maps a card's last four digits to its FastPayBankInfo. Two cards with the same last four
	 * share one key, so the later card replaces the earlier one.
	 */
	private Map mFastPayMap = null;
	private FastPayBankInfo mFastPayBankInfo = null;

	/**
	 * Labels shown in the pay-mode chooser, in this order: balance (when present), one entry per
	 * bound card, then "其他银行卡", which is always last. mDensPosition is the selected index and
	 * starts at 0.
	 */
	ArrayList mPayModes;
	int mDensPosition;

	TextView mTvAccountBalanceNoEnough;

	public String mUID = null;

	/**
	 * Amount minus balance, rounded to two decimals. Amount 100.00 with balance 30.50 gives 69.5;
	 * a balance above the amount gives a negative value, and the shortfall hint is then not
	 * created.
	 */
	public double mNeedBankRecharge = 0;
	/**
	 * Set when no password is needed for this payment. Requests then carry an empty password and
	 * mEtTrxPsd is never created.
	 */
	boolean mIsNoPasswordPay = false;
	private boolean mIsOnlyOtherBankPayMode = false;// 支持方式是否仅仅是其它银行卡支付
	/**
	 * Set from the bundle's trxPwdVerify flag. Requests then carry six asterisks in place of a
	 * typed password, and mEtTrxPsd is not created.
	 */
	private boolean mIsVerifyPwd = false;

	EditText mEtTrxPsd;
	TextView mTvSpinnerContent;
	private AlertDialog.Builder mPayModeBuilder;

	private boolean isShowPayInfo = false;

	/**
	 * The task to repeat from the retry dialog; memberPay, memberVerifyPwd and toFastPay each set
	 * it before starting.
	 */
	private int mCurrentTask = 0;

	/**
	 * Builds either a bound-card request or a balance request from the order fields that initData
	 * stored. It also writes the chosen payType into mBundle so later pages can read it. It
	 * returns null for any other type.
	 */
	private BaseRequest buildRequest(int nRequestType)
	{
		BaseRequest request = null;
		if (nRequestType == REQUEST_FASTPAY)
		{
			// Labels look like "快捷：Name(1234)". The text between the first '(' and the final ')'
			// is "1234", which is the key that refashIntentData stored in mFastPayMap.
			String payMode = (String) mPayModes.get(mDensPosition);
			mBundle.putString("payType", "fastPayPayType");
			String bankLastFour = payMode.substring(payMode.indexOf("(") + 1, payMode.length() - 1);
			// Keeps the chosen card in a field because onTaskResponseListener reads its bound
			// phone, id and bank id after the response arrives.
			mFastPayBankInfo = (FastPayBankInfo) mFastPayMap.get(bankLastFour);
			FastPayBindedCardPayRequest fastPayRequest = new FastPayBindedCardPayRequest("8001",
					"1.1");
			request = fastPayRequest;
			fastPayRequest.mCustomNumber = mCustomerNumber;
			fastPayRequest.mUID = mUID;
			fastPayRequest.mAmount = mAmount;
			fastPayRequest.mProductName = mProductName;
			fastPayRequest.mProductDesc = mProductDesc;
			fastPayRequest.mAppId = mAppId;
			fastPayRequest.mBankId = mFastPayBankInfo.mBankId;
			fastPayRequest.mRequestId = mRequestId;
			fastPayRequest.mTime = mTime;
			fastPayRequest.mPhoneNo = mYeepayAccount;
			fastPayRequest.mHmac = mHmac;
			fastPayRequest.mFastPayId = mFastPayBankInfo.mFastPayId;
			// The password source is picked in priority order. The two flag checks must come
			// first, because mEtTrxPsd is null whenever either flag is set.
			if (mIsNoPasswordPay)
				fastPayRequest.mTrxPsd = "";
			else if (mIsVerifyPwd)
				fastPayRequest.mTrxPsd = "******";
			else if (isSafeKeyboard)
				fastPayRequest.mTrxPsd = Native.finish();
			else
				fastPayRequest.mTrxPsd = mEtTrxPsd.getText().toString();
		}
		else if (nRequestType == REQUEST_MEMBERPAY)
		{
			mBundle.putString("payType", "accountPayType");
			MemberPayRequest memberPayRequest = new MemberPayRequest("2001", "1.1");
			request = memberPayRequest;
			memberPayRequest.mCustomNumber = mCustomerNumber;
			memberPayRequest.mUID = mUID;
			memberPayRequest.mAmount = mAmount;
			memberPayRequest.mProductName = mProductName;
			memberPayRequest.mProductDesc = mProductDesc;
			memberPayRequest.mAppId = mAppId;
			memberPayRequest.mRequestId = mRequestId;
			memberPayRequest.mTime = mTime;
			memberPayRequest.mPhoneNo = mYeepayAccount;
			memberPayRequest.mHmac = mHmac;
			// Same password priority as the bound-card branch, written to the balance request's
			// own field.
			if (mIsNoPasswordPay)
				memberPayRequest.mTrxPwd = "";
			else if (mIsVerifyPwd)
				memberPayRequest.mTrxPwd = "******";
			else if (isSafeKeyboard)
				memberPayRequest.mTrxPwd = Native.finish();
			else
				memberPayRequest.mTrxPwd = mEtTrxPsd.getText().toString();
		}
		return request;
	}

	/**
	 * 检测页面是否请求成功的前提条件
	 */
	private boolean canPay()
	{
		// Both flags return true before the field is read, since mEtTrxPsd does not exist in those
		// cases. Otherwise the field must be non-empty and at least 6 characters long.
		if (mIsNoPasswordPay)
			return true;
		else if (mIsVerifyPwd)
			return true;
		else if (TextUtils.isEmpty(mEtTrxPsd.getText()))
		{
			Message.getInstance().showToast(mActivity, "请输入支付密码");
			return false;
		}
		else if (mEtTrxPsd.getText().length() < 6)
		{
			Message.getInstance().showToast(mActivity, "请输入6-20位数字或者字母组成的密码");
			return false;
		}
		else
			return true;
	}

	/**
	 * Button 0 of the retry dialog rebuilds the request from the current screen state and runs the
	 * task that mCurrentTask names again; other buttons do nothing here.
	 */
	@Override
	protected void dialogButtonClick(View view, int buttonIndex)
	{
		super.dialogButtonClick(view, buttonIndex);
		if (buttonIndex == 0)
		{
			switch (mCurrentTask)
			{
			case TASK_MEMBER_PAY:
				memberPay();
				break;
			case TASK_MEMBER_VERIFY_PWD:
				memberVerifyPwd();
				break;
			case TASK_FASTPAY_PAY:
				toFastPay();
				break;
			}
		}
	}

	/**
	 * 展示内容界面
	 */
	private void initContentView()
	{
		// The three colors pair with the three text pieces, so only the amount is drawn green.
		int[] colors = { Color.rgb(0x00, 0x00, 0x00), Color.rgb(0x4D, 0xb7, 0x53), Color.rgb(0x00, 0x00, 0x00) };
		String[] texts = { "应付金额：", mAmount, " 元" };
		// A clickable header; onViewClick uses it to show and hide the detail rows added below it.
		mIbProductInfo = new IntervalBar(mActivity, Ui.getInstance().setTextColor(colors, texts), true);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDip(45));
		mIbProductInfo.setLayoutParams(layoutParams);
		mIbProductInfo.setOnClickListener(this);
		addView(mIbProductInfo);

		mTvProductName = new TextView(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
		mTvProductName.setLayoutParams(layoutParams);
		mTvProductName.setText("商品名称：" + mProductName);
		mTvProductName.setTextSize(getFontSize(10));
		mTvProductName.setSingleLine();
		mTvProductName.setTextColor(Color.parseColor("#ff6D6E71"));
		// The detail rows and the divider start hidden and are toggled together through
		// isShowPayInfo.
		mTvProductName.setVisibility(View.GONE);
		mTvProductName.setFocusableInTouchMode(true);
		mTvProductName.setEllipsize(TruncateAt.MARQUEE);
		// A marquee scrolls only when the view is single-line and can take focus, hence the focus
		// and single-line settings.
		mTvProductName.setMarqueeRepeatLimit(99);
		mTvProductName.setClickable(true);
		addView(mTvProductName);

		mTvRequestId = new TextView(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
		mTvRequestId.setLayoutParams(layoutParams);
		mTvRequestId.setText("订单编号：" + mRequestId);
		mTvRequestId.setTextSize(getFontSize(10));
		mTvRequestId.setSingleLine(true);
		mTvRequestId.setTextColor(Color.parseColor("#ff6D6E71"));
		mTvRequestId.setVisibility(View.GONE);
		mTvRequestId.setFocusableInTouchMode(true);
		mTvRequestId.setEllipsize(TruncateAt.MARQUEE);
		mTvRequestId.setMarqueeRepeatLimit(99);
		mTvRequestId.setClickable(true);
		addView(mTvRequestId);

		mTvRealAmount = new TextView(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
		mTvRealAmount.setLayoutParams(layoutParams);
		mTvRealAmount.setText("应付金额：" + mAmount + " 元");
		mTvRealAmount.setTextSize(getFontSize(10));
		mTvRealAmount.setSingleLine();
		mTvRealAmount.setTextColor(Color.parseColor("#ff6D6E71"));
		mTvRealAmount.setVisibility(View.GONE);
		addView(mTvRealAmount);

		mIvLine = new ImageView(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		mIvLine.setLayoutParams(layoutParams);
		mIvLine.setVisibility(View.GONE);
		mIvLine.setBackgroundDrawable(Ui.getInstance().getDrawableFromAssetFile(mActivity, "line.png"));
		addView(mIvLine);

		// 易宝账户显示
		mLlYeepayAccotunPanel = new LinearLayout(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(getDip(20), getDip(10), getDip(20), getDip(10));
		mLlYeepayAccotunPanel.setLayoutParams(layoutParams);
		mLlYeepayAccotunPanel.setOrientation(LinearLayout.HORIZONTAL);
		mLlYeepayAccotunPanel.setGravity(Gravity.CENTER_VERTICAL);
		mTvYeepayAccount = new TextView(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		mTvYeepayAccount.setLayoutParams(layoutParams);
		mTvYeepayAccount.setText("易宝账户：" + mYeepayAccount);
		mTvYeepayAccount.setTextColor(Color.BLACK);
		mTvYeepayAccount.setTextSize(getFontSize(12));
		mTvYeepayAccount.setClickable(true);
		// Both the account name and the arrow open the account-switch page.
		mTvYeepayAccount.setOnClickListener(this);
		mLlYeepayAccotunPanel.addView(mTvYeepayAccount);
		mIvChangeAccount = new ImageView(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mIvChangeAccount.setLayoutParams(layoutParams);
		mIvChangeAccount.setImageBitmap(Ui.getInstance().getBitmapFromAssetFile(mActivity, "arrow_switch.png"));
		mIvChangeAccount.setOnClickListener(this);
		mLlYeepayAccotunPanel.addView(mIvChangeAccount);
		addView(mLlYeepayAccotunPanel);

		mTvAccountBalance = new TextView(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(getDip(20), 0, getDip(20), getDip(10));
		mTvAccountBalance.setLayoutParams(layoutParams);
		mTvAccountBalance.setText("账户余额：" + mAccountBalance + " 元");
		mTvAccountBalance.setTextSize(getFontSize(12));
		mTvAccountBalance.setTextColor(Color.parseColor("#ff6D6E71"));
		addView(mTvAccountBalance);
		mTvPayMode = new TextView(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(getDip(20), 0, getDip(20), getDip(4));
		mTvPayMode.setLayoutParams(layoutParams);
		mTvPayMode.setText("支付方式：");
		mTvPayMode.setTextSize(getFontSize(12));
		mTvPayMode.setTextColor(Color.BLACK);
		addView(mTvPayMode);
		mLlSpinnerPayMode = new LinearLayout(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDip(45));
		layoutParams.setMargins(getDip(20), getDip(4), getDip(20), getDip(10));
		mLlSpinnerPayMode.setLayoutParams(layoutParams);
		mLlSpinnerPayMode.setOnClickListener(this);
		mLlSpinnerPayMode.setBackgroundDrawable(Ui.getInstance().getControlSelector(mActivity, "spinner_normal.png",
				"spinner_pressed.png", null, null));
		mTvSpinnerContent = new TextView(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER_VERTICAL;
		layoutParams.setMargins(getDip(4), 0, getDip(55), 0);
		mTvSpinnerContent.setLayoutParams(layoutParams);
		mTvSpinnerContent.setTextColor(Color.BLACK);
		mTvSpinnerContent.setTextSize(getFontSize(12));
		mTvSpinnerContent.setSingleLine(true);
		// Matches the initial mDensPosition of 0. The list always holds at least "其他银行卡", so index
		// 0 exists.
		mTvSpinnerContent.setText((CharSequence) mPayModes.get(0));
		mTvSpinnerContent.setPadding(getDip(10), 0, 0, 0);
		mTvSpinnerContent.setEllipsize(TruncateAt.MARQUEE);
		mTvSpinnerContent.setMarqueeRepeatLimit(99);
		mTvSpinnerContent.setFocusableInTouchMode(true);
		// Gives the chooser text focus so a long label scrolls as a marquee.
		mTvSpinnerContent.requestFocus();
		mLlSpinnerPayMode.addView(mTvSpinnerContent);
		addView(mLlSpinnerPayMode);

		// The password field exists only when a password is needed and some mode besides "其他银行卡"
		// is offered. Everywhere else mEtTrxPsd stays null, so later code checks it for null.
		if (!mIsOnlyOtherBankPayMode && !mIsNoPasswordPay && !mIsVerifyPwd)
		{
			mEtTrxPsd = new EditText(mActivity);
			mEtTrxPsd.setTag(0);
			if (isSafeKeyboard)
				setSafeKeyboardView(mEtTrxPsd, 0, 20);
			else
				mEtTrxPsd.setInputType(129);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(getDip(20), getDip(10), getDip(20), getDip(10));
			mEtTrxPsd.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
			mEtTrxPsd.setLayoutParams(layoutParams);
			mEtTrxPsd.setHint("输入交易密码");
			mEtTrxPsd.setBackgroundDrawable(Ui.getInstance().getEditTextBG());
			mEtTrxPsd.setSingleLine(true);
			addView(mEtTrxPsd);
		}

		// Shortfall hint. With amount 100.00 and balance 30.50 it reads "剩余的 69.5 元", since the
		// double prints without a trailing zero. It starts visible because the balance mode is
		// then entry 0.
		if (Double.parseDouble(mAccountBalance) > 0 && mNeedBankRecharge > 0)
		{
			mTvAccountBalanceNoEnough = new TextView(mActivity);
			layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.setMargins(getDip(20), getDip(4), getDip(20), getDip(10));
			mTvAccountBalanceNoEnough.setLayoutParams(layoutParams);
			mTvAccountBalanceNoEnough.setText("余额不足，剩余的 " + mNeedBankRecharge + " 元用银行卡支付");
			mTvAccountBalanceNoEnough.setTextSize(getFontSize(9));
			mTvAccountBalanceNoEnough.setTextColor(Color.GRAY);
			addView(mTvAccountBalanceNoEnough);
		}

	}

	/**
	 * 易宝托管支付
	 */
	private void memberPay()
	{
		// The request is built before stopTask, then the task is recorded so a retry repeats this
		// same payment.
		BaseRequest request = buildRequest(REQUEST_MEMBERPAY);
		stopTask();
		mCurrentTask = TASK_MEMBER_PAY;
		mTask = new MemberPayTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(FastPayView.this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * 易宝托管支付-验证支付密码
	 */
	private void memberVerifyPwd()
	{
		// The password comes straight from the safe keyboard or the field. This path is only
		// reached when neither bypass flag is set, apart from a retry.
		MemberVerifyPayPwdRequest request = new MemberVerifyPayPwdRequest("8008",
				"1.1", mYeepayAccount, isSafeKeyboard ? Native.finish() : mEtTrxPsd.getText().toString());
		stopTask();
		mCurrentTask = TASK_MEMBER_VERIFY_PWD;
		mTask = new MemberVerifyPayPwdTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(FastPayView.this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * 解析传过来的数据
	 */
	private void refashIntentData()
	{
		// Fills in the pay-mode state from mBundle. It relies on initData having already set
		// mAmount, which it parses.
		mBundle.putInt("backViewId", 8);
		mPayModes = new ArrayList();
		mDensPosition = 0;
		mUID = mBundle.getString("uid");
		mYeepayAccounts = mBundle.getStringArray("yeepay_accounts");
		mYeepayAccount = mBundle.getString("yeepay_account");
		mLimit = mBundle.getString("limit");
		mDaySum = mBundle.getString("daySum");
		mUlimit = mBundle.getString("uLimit");
		mNeedPsd = mBundle.getBoolean("needPwd");
		mFastPayData = mBundle.getString("fastPayData");
		mAccountBalance = mBundle.getString("balance");
		mNeedBankRecharge = 0.00d;
		// Only the exact string "0.00" hides balance payment; a value such as "0" still adds the
		// mode.
		if (!mAccountBalance.equals("0.00"))
		{
			mPayModes.add("账户余额支付");
			// Locale.US keeps '.' as the decimal mark, so Double.valueOf can read the formatted
			// text back in any device locale.
			mNeedBankRecharge = Double.valueOf(String.format(Locale.US, "%.2f",
					Double.parseDouble(mAmount) - Double.parseDouble(mAccountBalance)));
		}

		if (!TextUtils.isEmpty(mFastPayData))
		{
			// 每张卡：银行编号-卡号后四位-绑定手机-快捷支付编号-银行名称，多张卡以 | 分隔
			String[] fastPayBankInfos = mFastPayData.split("\\|");
			String[] items = new String[fastPayBankInfos.length];
			mFastPayBankInfos = new ArrayList();
			mFastPayMap = new HashMap();
			for (int i = 0; i < fastPayBankInfos.length; i++)
			{
				String[] infoItems = fastPayBankInfos[i].split("\\-");
				FastPayBankInfo info = new FastPayBankInfo();
				info.mBankId = infoItems[0];
				info.mBankCardLastFour = infoItems[1];
				info.mBankBindPhone = infoItems[2];
				info.mFastPayId = infoItems[3];
				info.mBankName = infoItems[4];
				items[i] = new StringBuilder(String.valueOf(infoItems[4])).append(" ").append(infoItems[1]).toString();
				// The list keeps every card, while the map is keyed by last four digits for the
				// lookup in buildRequest.
				mFastPayMap.put(info.mBankCardLastFour, info);
				mFastPayBankInfos.add(info);
			}
			for (int j = 0; j < mFastPayBankInfos.size(); j++)
			{
				// Builds labels such as "快捷：Name(1234)". buildRequest depends on the digits
				// sitting in the final parentheses.
				mPayModes.add(new StringBuilder("快捷：").append(((FastPayBankInfo) mFastPayBankInfos.get(j)).mBankName).append("(")
						.append(((FastPayBankInfo) mFastPayBankInfos.get(j)).mBankCardLastFour).append(")").toString());
			}
		}
		mPayModes.add("其他银行卡");

		mIsOnlyOtherBankPayMode = false;
		// True only when no balance mode and no card was added, leaving "其他银行卡" as the sole entry.
		if (mPayModes.size() == 1)
			if (((String) mPayModes.get(0)).equals("其他银行卡"))
				mIsOnlyOtherBankPayMode = true;

		mIsNoPasswordPay = false;
		// A password can be skipped only when needPwd is false and amount plus daySum is strictly
		// below uLimit. For example, 50 + 100 < 200 skips it, while 150 + 50 = 200 does not.
		if (!mNeedPsd
				&& (Double.parseDouble(mAmount) + Double.parseDouble(mDaySum)) < Double.parseDouble(mUlimit))
			mIsNoPasswordPay = true;

		// The flag is written back by the later pages that put trxPwdVerify into mBundle.
		if ((mBundle.containsKey("trxPwdVerify")) && (mBundle.getBoolean("trxPwdVerify") == true))
			mIsVerifyPwd = true;
	}

	private void toFastPay()
	{
		// Same order as memberPay: build, stop any running task, record it for retry, then
		// execute.
		BaseRequest request = buildRequest(REQUEST_FASTPAY);
		stopTask();
		mCurrentTask = TASK_FASTPAY_PAY;
		mTask = new FastPayBindedCardPayTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(FastPayView.this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	@Override
	protected void addFooter()
	{
		addFootButton("确 定");
	}

	@Override
	public boolean back()
	{
		finishToGuider();
		return false;
	}

	@Override
	protected void initData()
	{
		// The order fields go into base-class fields first, because refashIntentData and
		// buildRequest read them.
		super.initData();
		mCustomerNumber = mBundle.getString("customerNumber");
		mProductDesc = mBundle.getString("productDesc");
		mProductName = mBundle.getString("productName");
		mRequestId = mBundle.getString("requestId");
		mAmount = mBundle.getString("amount");
		mAppId = mBundle.getString("appId");
		mTime = mBundle.getString("time");
		mHmac = mBundle.getString("hmac");
		if (mBundle.containsKey("cp_number"))
		{
			// The mere presence of cp_number marks a mobile recharge. A successful bound-card
			// payment then goes to Page 2 instead of Page 3.
			mIsMobileRecharge = true;
		}
		refashIntentData();
	}

	@Override
	protected void initView()
	{
		setTitle(1, "收银台");
		initContentView();
	}

	@Override
	protected void onFootButtonClick(View view)
	{
		// Reads the limit inputs from mBundle rather than from the fields parsed in initData.
		closeSoftKeybord();
		String yeepayAccount = mBundle.getString("yeepay_account");
		String masterPhoneNo = mBundle.getString("masterPhoneNO");
		String limitA = mBundle.getString("limitA");
		String limitB = mBundle.getString("limitB");
		String amount = mBundle.getString("amount");
		String daySum = mBundle.getString("daySum");
		String strPayMode = (String) mPayModes.get(mDensPosition);
		if (strPayMode.equals("账户余额支付"))
		{
			// limitB applies when the paying account is the master phone, and limitA otherwise.
			// For example, amount 300 with daySum 800 and limitA 1000 gives 1100 > 1000, so the
			// payment is refused.
			if (yeepayAccount.equals(masterPhoneNo))
			{
				if ((Double.parseDouble(amount) + Double.parseDouble(daySum)) > Double.parseDouble(limitB))
				{
					Message.getInstance().showToast(mActivity, "已经超过日交易限额，无法在进行支付，请尝试用其他账户支付！");
					mBundle.putString("payResult", "payFailed");
					return;
				}
			}
			else
			{
				if ((Double.parseDouble(amount) + Double.parseDouble(daySum)) > Double.parseDouble(limitA))
				{
					Message.getInstance().showToast(mActivity, "已经超过日交易限额，无法在进行支付，请尝试用其他账户支付！");
					mBundle.putString("payResult", "payFailed");
					return;
				}
			}

			// A balance that covers the amount pays directly. Otherwise the shortfall goes to Page
			// 9, either at once when the password is skipped or already verified, or after
			// memberVerifyPwd succeeds.
			if (canPay())
				if (Double.parseDouble(mAccountBalance) >= Double.parseDouble(mAmount))
					memberPay();
				else if (mIsNoPasswordPay)
				{
					mBundle.putString("pwd", "");
					mBundle.putString("payType", "rechargePayType");
					mBundle.putString("memberRechargeAmount", String.valueOf(mNeedBankRecharge));
					mActivity.newScr(new Page(9, mBundle));
				}
				else if (mIsVerifyPwd)
				{
					mBundle.putString("pwd", "******");
					mBundle.putString("payType", "rechargePayType");
					mBundle.putString("memberRechargeAmount", String.valueOf(mNeedBankRecharge));
					mBundle.putBoolean("trxPwdVerify", true);
					mActivity.newScr(new Page(9, mBundle));
				}
				else
					memberVerifyPwd();
		}
		else
			if (strPayMode.equals("其他银行卡"))
			{
				// The other-card path sends no request; it opens Page 0 with the bundle marked as
				// coming from this screen.
				mBundle.putString("payType", "otherBankPayType");
				mBundle.putString("from", "FasyPayActivity");
				mActivity.newScr(new Page(0, mBundle));
			}
			else
				if (canPay())
				{
					toFastPay();
				}
	}

	@Override
	public void onTaskResponseListener(Object oResponse)
	{
		// nCode 0 means success, and the concrete response class identifies which of the three
		// tasks finished.
		BaseResponse response = (BaseResponse) oResponse;
		if (response.nCode == 0)
		{
			if (oResponse instanceof FastPayBindedCardPayResponse)
			{
				// The result page opens only when the account matches the card's bound phone and
				// this is not a mobile recharge. Otherwise Page 2 receives the card data for a
				// further step.
				if ((mYeepayAccount.equals(mFastPayBankInfo.mBankBindPhone)) && !mIsMobileRecharge)
				{
					mBundle.putString("payResult", "paySuccess");
					mBundle.putString("payMode", "binded card pay");
					mBundle.putString("returnCode", String.valueOf(response.nCode));
					mBundle.putString("errMsg", response.strErrorMsg);
					mBundle.putString("time", response.strTimeStamp);
					mBundle.putString("hmac", ((FastPayBindedCardPayResponse) oResponse).mHmac);
					mActivity.newScr(new Page(3, mBundle));
				}
				else
				{
					mBundle.putString("from", "FasyPayActivity");
					mBundle.putString("fastPayId", mFastPayBankInfo.mFastPayId);
					// Same password priority as buildRequest, so the next page receives what the
					// request carried.
					mBundle.putString("pwd", mIsNoPasswordPay ? "" : (mIsVerifyPwd ? "******" : (isSafeKeyboard ? Native.finish() : mEtTrxPsd
							.getText().toString())));
					mBundle.putString("payType", "fastPayPayType");
					mBundle.putString("bankId", mFastPayBankInfo.mBankId);
					mBundle.putString("bankPhone", mFastPayBankInfo.mBankBindPhone);
					mBundle.putString("payMode", "binded card pay");
					mBundle.putBoolean("trxPwdVerify",
							((FastPayBindedCardPayResponse) response).mIsVerifyPwd);
					mActivity.newScr(new Page(2, mBundle));
				}
			}
			else if (oResponse instanceof MemberPayResponse)
			{
				mBundle.putString("payResult", "paySuccess");
				mBundle.putString("payMode", "member pay");
				mBundle.putString("returnCode", String.valueOf(response.nCode));
				mBundle.putString("errMsg", response.strErrorMsg);
				mBundle.putString("time", response.strTimeStamp);
				mBundle.putString("hmac", ((MemberPayResponse) oResponse).mHmac);
				mActivity.newScr(new Page(3, mBundle));
			}
			else if (oResponse instanceof MemberVerifyPayPwdResponse)
			{
				MemberVerifyPayPwdResponse memberVerifyPayPwdResponse = (MemberVerifyPayPwdResponse) oResponse;
				// With the safe keyboard the bundle gets asterisks; otherwise it gets the typed
				// text from the field.
				if (isSafeKeyboard)
					mBundle.putString("pwd", "******");
				else
					mBundle.putString("pwd", mEtTrxPsd.getText().toString());
				mBundle.putString("payType", "rechargePayType");
				mBundle.putString("memberRechargeAmount", String.valueOf(mNeedBankRecharge));
				// Page 9 receives the shortfall amount to charge to a card, along with the
				// verification result.
				mBundle.putBoolean("trxPwdVerify", memberVerifyPayPwdResponse.mIsVerifyPwd);
				mActivity.newScr(new Page(9, mBundle));
			}
		}
		else if ((response.nCode == -10001) || (response.nCode == -1))
			showReTryDialog();
		else if ((response.nCode == 505) || (response.nCode == 514))
		{
			// Clears the entered password before showing the server message, provided the field
			// exists.
			if (mEtTrxPsd != null)
				mEtTrxPsd.setText("");
			Message.getInstance().showToast(mActivity, response.strErrorMsg);
		}
		else if (response.nCode == 537)
		{
			// Code 537 ends the flow on Page 3 as a failed bound-card payment, with no retry.
			Message.getInstance().showToast(mActivity, response.strErrorMsg);
			mBundle.putString("payResult", "payFailed");
			mBundle.putString("payMode", "binded card pay");
			mBundle.putString("returnCode", String.valueOf(response.nCode));
			mBundle.putString("errMsg", response.strErrorMsg);
			mBundle.putString("time", response.strTimeStamp);
			mActivity.newScr(new Page(3, mBundle));
		}
		else if (response.nCode == 517)
		{
			// Code 517 only resets the session id; no message is shown and no page opens.
			NetManager.getInstance().resetSessionId();
		}
		else
		{
			Message.getInstance().showToast(mActivity, response.strErrorMsg);
		}
	}

	@Override
	protected void onTitleButtonClick(View view)
	{

	}

	@Override
	protected void onTitleImageViewClick(View view)
	{

	}

	@Override
	protected void onViewClick(View view)
	{
		// The current account list and selection are written back before the account-switch page
		// opens.
		if ((view == mIvChangeAccount) || (view == mTvYeepayAccount))
		{
			mBundle.putStringArray("yeepay_accounts", mYeepayAccounts);
			mBundle.putString("yeepay_account", mYeepayAccount);
			mBundle.putString("uid", mUID);
			mActivity.newScr(new Page(10, mBundle));
		}
		else if (view == mLlSpinnerPayMode)
		{
			mTvSpinnerContent.requestFocus();
			// The dialog builder is created once and reused; its items are set again on each open
			// so the current selection shows as checked.
			if (mPayModeBuilder == null)
				mPayModeBuilder = new AlertDialog.Builder(mActivity);
			mPayModeBuilder.setTitle("选择支付方式");
			mPayModeBuilder.setSingleChoiceItems(
					(CharSequence[]) mPayModes.toArray(new CharSequence[mPayModes.size()]), mDensPosition,
					new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							// Choosing balance shows the shortfall hint and the password field,
							// "其他银行卡" hides both, and a card hides the hint but shows the field.
							// Each step checks for views that were never created.
							mDensPosition = which;
							mTvSpinnerContent.setText((CharSequence) mPayModes.get(mDensPosition));
							if (((String) mPayModes.get(mDensPosition)).equals("账户余额支付"))
							{
								if (mTvAccountBalanceNoEnough != null)
									mTvAccountBalanceNoEnough.setVisibility(View.VISIBLE);
								if (!mIsNoPasswordPay && (mEtTrxPsd != null))
									mEtTrxPsd.setVisibility(View.VISIBLE);
							}
							else
							{
								if (mTvAccountBalanceNoEnough != null)
									mTvAccountBalanceNoEnough.setVisibility(View.GONE);
								if (((String) mPayModes.get(mDensPosition)).equals("其他银行卡"))
								{
									if (!mIsNoPasswordPay && (mEtTrxPsd != null))
										mEtTrxPsd.setVisibility(View.GONE);
								}
								else
									if (!mIsNoPasswordPay && (mEtTrxPsd != null))
										mEtTrxPsd.setVisibility(View.VISIBLE);
							}
							// Closes the chooser after a single tap, without needing a confirm
							// button.
							dialog.cancel();
						}
					});
			mPayModeBuilder.show();
		}
		else
			if (view == mIbProductInfo)
			{
				// Toggles the detail rows and swaps the header arrow to match the new state.
				if (isShowPayInfo)
				{
					isShowPayInfo = false;
					mTvProductName.setVisibility(View.GONE);
					mTvRequestId.setVisibility(View.GONE);
					mTvRealAmount.setVisibility(View.GONE);
					mIvLine.setVisibility(View.GONE);
					mIbProductInfo.setArrow(Ui.getInstance().getDrawableFromAssetFile(mActivity, "arrow_green_down.png"));
				}
				else
				{
					isShowPayInfo = true;
					mTvProductName.setVisibility(View.VISIBLE);
					mTvRequestId.setVisibility(View.VISIBLE);
					mTvRealAmount.setVisibility(View.VISIBLE);
					mIvLine.setVisibility(View.VISIBLE);
					mIbProductInfo.setArrow(Ui.getInstance().getDrawableFromAssetFile(mActivity, "arrow_green_up.png"));
				}
			}
	}

	@Override
	public void passwordCallback(int nLength)
	{
		// Fills the field with one asterisk per typed character; 6 gives "******". The real
		// password stays with Native, and canPay checks only this length.
		String strPsd = "";
		for (int i = 0; i < nLength; i++)
			strPsd += "*";
		mEtTrxPsd.setText(strPsd);
	}

	/**
	 * 用户绑定的快捷银行卡信息
	 */
	public static class FastPayBankInfo {
		/**
		 * Fields hold the five '-'-separated parts of one card entry, in the order they are
		 * parsed: bank id, last four, bound phone, card id, bank name.
		 */
		public String mBankId;
		public String mBankCardLastFour;
		public String mBankBindPhone;
		public String mFastPayId;
		public String mBankName;
	}
}
