/*
 * Builds and runs a checkout screen that pays an order from an account balance, a bound quick-pay
 * card, another bank card or a prepaid card. initData reads the order fields from mBundle, then
 * refashIntentData turns the balance and the fastPayData string into the mPayModes list and the
 * password flags. initContentView builds the views from that state, so both must run before it.
 * onFootButtonClick either moves to another Page or starts one of three network tasks, whose
 * replies arrive in onTaskResponseListener. mCurrentTask records the last task started so a retry
 * can rerun it, and mBundle carries results to the next page.
 */
package com.calmeto.android.plugin.module;

import android.app.AlertDialog;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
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
import com.calmeto.android.common.view.SingleChoiceDialog;
import com.calmeto.android.common.view.SingleChoiceDialog.OnSingleChoiceListener;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayBindedCardPayAction.FastPayBindedCardPayRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayBindedCardPayAction.FastPayBindedCardPayResponse;
import com.calmeto.android.core.net.action.member.MemberPayAction.MemberPayRequest;
import com.calmeto.android.core.net.action.member.MemberPayAction.MemberPayResponse;
import com.calmeto.android.core.net.action.member.MemberVerifyPayPwdAction.MemberVerifyPayPwdRequest;
import com.calmeto.android.core.net.action.member.MemberVerifyPayPwdAction.MemberVerifyPayPwdResponse;
import com.calmeto.android.core.plugin.CacheHelper;
import com.calmeto.android.plugin.template.SDKViewModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves as the callback target for the three payment tasks and for both single-choice dialogs
 * (pay mode and card type), so each callback must tell its source apart by result type or dialog
 * tag.
 */
public class AccountView extends SDKViewModule implements OnTaskBackToActivityListener, OnSingleChoiceListener {

	/**
	 * Read from the "uid" bundle key, sent in member-pay and fast-pay requests, and written back
	 * to the bundle when the user opens the account switch page.
	 */
	public String mUID = null;

	/**
	 * Task kinds stored in mCurrentTask; dialogButtonClick switches on them to rebuild and resend
	 * the same kind of request.
	 */
	private static final int TASK_MEMBER_PAY = 0;
	private static final int TASK_MEMBER_VERIFY_PWD = 1;
	private static final int TASK_FASTPAY_PAY = 2;

	/**
	 * Only created by initContentView when a password is typed on this screen; it stays null in
	 * only-other-bank, no-password and server-verify modes, which is why later code checks it for
	 * null.
	 */
	private EditText mEtTrxPsd; // 交易密码
	private TextView mTvYeepayAccount; // 易宝账户
	private TextView mTvAccountBalance; // 账户余额
	private TextView mTvProductName;
	private TextView mTvRequestId;
	private TextView mTvRealAmount;
	private TextView mTvPayMode;
	private IntervalBar mIbProductInfo;

	private ImageView mIvChangeAccount;
	private ImageView mIvLine;

	private LinearLayout mLlYeepayAccotunPanel;
	private LinearLayout mLlSpinnerPayMode;
	private LinearLayout mLlSpinnerPaySelect;

	private String mYeepayAccount = null; // 易宝账号
	private String mAccountBalance = null; // 账户余额
	private String[] mYeepayAccounts = null; // 易宝账号集合
	/**
	 * Day's total so far; refashIntentData adds it to the amount and compares the sum with mUlimit
	 * to decide whether no-password pay applies.
	 */
	private String mDaySum = null; // 日交易已发生总额
	private String mUlimit = null;
	private boolean mNeedPsd = false;

	/**
	 * Raw bound-card list: items are split on '|', and each item on '-' into bank id, last four
	 * digits, bound phone, fast-pay id and bank name.
	 */
	private String mFastPayData = null; // 快捷支付数据

	private TextView mTvAccountBalanceNoEnough;
	private TextView mTvSpinnerContent; // 下拉菜单内容
	private TextView mTvSpinnerContent2; // 下拉菜单内容2

	/**
	 * mFastPayBankInfos keeps the cards in input order for building labels; mFastPayMap finds a
	 * card by its last four digits, so two cards with the same last four leave only the later one
	 * in the map.
	 */
	private List mFastPayBankInfos = null;
	private Map mFastPayMap = null;
	private FastPayBankInfo mFastPayBankInfo = null;
	private ArrayList mPayModes;

	/**
	 * Order amount minus balance, rounded to two decimals; for amount 100.00 and balance 30.50 it
	 * is 69.5, and it is negative or zero when the balance covers the order.
	 */
	public double mNeedBankRecharge = 0; // 需要银行卡充值的金额
	private AlertDialog.Builder mPayModeBuilder;
	private boolean mIsNoPasswordPay = false;// 是否是免密支付
	/**
	 * True when the first pay mode is the other-bank-card entry, which happens only when the
	 * balance is "0.00" and there is no fast-pay data.
	 */
	private boolean mIsOnlyOtherBankPayMode = false;// 是否只有"其他银行卡"这个付款方式
	private boolean mIsVerifyPwd = false;// 是否后台校验密码

	/**
	 * Card rows loaded from CacheHelper: column 0 is the display name, columns 1 and 2 are copied
	 * into the bundle as nonbankCardFrpid and nonbankCardDens.
	 */
	private String[][] mNonBankCards = null;
	private ArrayList mSelectCardType;

	private SingleChoiceDialog mSingleChoiceDialog = null;

	/**
	 * Index into mPayModes; reset to 0 by refashIntentData to match the first entry shown in the
	 * spinner.
	 */
	private int mDensPosition = 0; // 选中的支付方式位置
	/**
	 * Index into both mSelectCardType and the rows of mNonBankCards, which are built in the same
	 * order.
	 */
	private int mDensPosition2 = 0; // 选中的点卡类型位置

	private boolean isShowPayInfo = false;

	/**
	 * Starts at TASK_MEMBER_PAY, so a retry before any task has run would resend a member-pay
	 * request.
	 */
	private int mCurrentTask = 0;

	/**
	 * 判断是否可以支付：非免密支付且非后台校验密码时，交易密码不能为空
	 * 
	 * @return true 可以支付，false 不可以支付
	 */
	private boolean canPay() {
		// A typed password is needed only when neither no-password nor server-side verification
		// applies; with the safe keyboard, passwordCallback fills the field with asterisks so this
		// check still sees text.
		if (!mIsNoPasswordPay && !mIsVerifyPwd && TextUtils.isEmpty(mEtTrxPsd.getText())) {
			Message.getInstance().showToast(mActivity, "请输入支付密码");
			return false;
		}

		return true;
	}

	/**
	 * Adds views to the module top to bottom in display order; it reads mPayModes,
	 * mAccountBalance, mNeedBankRecharge and the mode flags, so refashIntentData must already have
	 * run.
	 */
	private void initContentView() {

		LinearLayout ll = new LinearLayout(mActivity);
		LinearLayout.LayoutParams paramsFatherLive = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

		// The summary block groups amount, product name and order number on one background; other
		// views are added straight to the module.
		ll.setBackgroundDrawable(Ui.getInstance().getDrawableFromAssetFile(mActivity, "pay_info_bg.png"));
		ll.setOrientation(LinearLayout.VERTICAL);
		addView(ll);

		mTvRealAmount = new TextView(mActivity);
		LinearLayout.LayoutParams paramsRealAmount = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsRealAmount.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mTvRealAmount.setLayoutParams(paramsRealAmount);
		mTvRealAmount.setText("应付金额：" + mAmount + "元");
		mTvRealAmount.setTextSize(getFontSize(14));
		mTvRealAmount.setSingleLine();
		mTvRealAmount.setTextColor(Color.WHITE);
		ll.addView(mTvRealAmount);

		mTvProductName = new TextView(mActivity);
		LinearLayout.LayoutParams paramsProductName = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsProductName.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mTvProductName.setLayoutParams(paramsProductName);
		mTvProductName.setText("商品名称：" + mProductName);
		mTvProductName.setTextSize(getFontSize(10));
		mTvProductName.setSingleLine();
		mTvProductName.setTextColor(Color.parseColor("#ffa1d59b"));
		ll.addView(mTvProductName);

		mTvRequestId = new TextView(mActivity);
		LinearLayout.LayoutParams paramsRequestId = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsRequestId.setMargins(getDip(20), 0, getDip(20), getDip(4));
		mTvRequestId.setLayoutParams(paramsRequestId);
		mTvRequestId.setText("订单编号：" + mRequestId);
		mTvRequestId.setTextSize(getFontSize(10));
		mTvRequestId.setSingleLine();
		mTvRequestId.setTextColor(Color.parseColor("#ffa1d59b"));
		ll.addView(mTvRequestId);
		
		mLlYeepayAccotunPanel = new LinearLayout(mActivity);
		LinearLayout.LayoutParams paramsYeepAccountPanel = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsYeepAccountPanel.setMargins(getDip(20), getDip(10), getDip(20), getDip(10));
		mLlYeepayAccotunPanel.setLayoutParams(paramsYeepAccountPanel);
		mLlYeepayAccotunPanel.setOrientation(LinearLayout.HORIZONTAL);
		mLlYeepayAccotunPanel.setGravity(Gravity.CENTER_VERTICAL);
		
		mTvYeepayAccount = new TextView(mActivity);
		LinearLayout.LayoutParams paramsYeepayAccount = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		mTvYeepayAccount.setLayoutParams(paramsYeepayAccount);
		int[] compColors = { Color.parseColor("#5a5a5a"), Color.rgb(0x4d, 0xb7, 0x53) };
		String[] compStrings = { "易宝账户：", mYeepayAccount };
		// Label and account number get separate colors, one per entry of compStrings.
		mTvYeepayAccount.setText(Ui.getInstance().setTextColor(compColors, compStrings));
		mTvYeepayAccount.setTextSize(getFontSize(12));
		mTvYeepayAccount.setClickable(true);
		// Clicks on this text or on the arrow both reach onViewClick, which opens the account
		// switch page with the current account list.
		mTvYeepayAccount.setOnClickListener(this);
		mLlYeepayAccotunPanel.addView(mTvYeepayAccount);
		
		mIvChangeAccount = new ImageView(mActivity);
		LinearLayout.LayoutParams paramsImageChangeAccount = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		mIvChangeAccount.setLayoutParams(paramsImageChangeAccount);
		mIvChangeAccount.setImageBitmap(Ui.getInstance().getBitmapFromAssetFile(mActivity, "arrow_switch.png"));
		mIvChangeAccount.setOnClickListener(this);
		mLlYeepayAccotunPanel.addView(mIvChangeAccount);
		
		addView(mLlYeepayAccotunPanel);

		mTvAccountBalance = new TextView(mActivity);
		LinearLayout.LayoutParams paramsAccountBalance = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsAccountBalance.setMargins(getDip(20), 0, getDip(20), getDip(10));
		mTvAccountBalance.setLayoutParams(paramsAccountBalance);
		mTvAccountBalance.setText("账户余额：" + mAccountBalance + " 元");
		mTvAccountBalance.setTextSize(getFontSize(12));
		mTvAccountBalance.setTextColor(Color.parseColor("#ff6D6E71"));
		addView(mTvAccountBalance);

		mTvPayMode = new TextView(mActivity);
		LinearLayout.LayoutParams paramsPayMode = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsPayMode.setMargins(getDip(20), 0, getDip(20), getDip(4));
		mTvPayMode.setLayoutParams(paramsPayMode);
		mTvPayMode.setText("支付方式：");
		mTvPayMode.setTextSize(getFontSize(12));
		mTvPayMode.setTextColor(Color.parseColor("#5a5a5a"));
		addView(mTvPayMode);

		mLlSpinnerPayMode = new LinearLayout(mActivity);
		LinearLayout.LayoutParams paramsSpinner = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, getDip(45));
		paramsSpinner.setMargins(getDip(20), getDip(15), getDip(20), getDip(10));
		mLlSpinnerPayMode.setLayoutParams(paramsSpinner);
		mLlSpinnerPayMode.setOnClickListener(this);
		mLlSpinnerPayMode.setBackgroundDrawable(Ui.getInstance().getControlSelector(mActivity, "spinner_normal.png",
				"spinner_pressed.png", "spinner_pressed.png", "spinner_pressed.png"));

		mTvSpinnerContent = new TextView(mActivity);
		LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsContent.gravity = Gravity.CENTER_VERTICAL;
		paramsContent.setMargins(getDip(4), 0, getDip(55), 0);
		mTvSpinnerContent.setLayoutParams(paramsContent);
		mTvSpinnerContent.setTextColor(Color.parseColor("#5a5a5a"));
		mTvSpinnerContent.setTextSize(getFontSize(12));
		mTvSpinnerContent.setSingleLine(true);
		// mPayModes is never empty because the other-bank-card entry is always appended, so entry
		// 0 is preselected and matches mDensPosition being 0.
		mTvSpinnerContent.setText((String) mPayModes.get(0));
		mTvSpinnerContent.setPadding(getDip(10), 0, 0, 0);

		// Marquee scrolling only runs on a focused view, hence making it focusable in touch mode
		// and requesting focus.
		mTvSpinnerContent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTvSpinnerContent.setMarqueeRepeatLimit(99);
		mTvSpinnerContent.setFocusableInTouchMode(true);
		mTvSpinnerContent.requestFocus();

		mLlSpinnerPayMode.addView(mTvSpinnerContent);
		addView(mLlSpinnerPayMode);

		mLlSpinnerPaySelect = new LinearLayout(mActivity);
		LinearLayout.LayoutParams paramsSpinner2 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT, getDip(45));
		paramsSpinner2.setMargins(getDip(20), getDip(20), getDip(20), getDip(10));
		mLlSpinnerPaySelect.setLayoutParams(paramsSpinner2);
		mLlSpinnerPaySelect.setOnClickListener(this);
		mLlSpinnerPaySelect.setBackgroundDrawable(Ui.getInstance().getControlSelector(mActivity, "spinner_normal.png",
				"spinner_normal.png", "spinner_normal.png", "spinner_normal.png"));

		mTvSpinnerContent2 = new TextView(mActivity);
		LinearLayout.LayoutParams paramsContent2 = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsContent2.gravity = Gravity.CENTER_VERTICAL;
		paramsContent2.setMargins(getDip(4), 0, getDip(55), 0);
		mTvSpinnerContent2.setLayoutParams(paramsContent2);
		mTvSpinnerContent2.setTextColor(Color.parseColor("#5a5a5a"));
		mTvSpinnerContent2.setTextSize(getFontSize(12));
		mTvSpinnerContent2.setSingleLine(true);

		mTvSpinnerContent2.setPadding(getDip(10), 0, 0, 0);

		mTvSpinnerContent2.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		mTvSpinnerContent2.setMarqueeRepeatLimit(99);
		mTvSpinnerContent2.setFocusableInTouchMode(true);
		mTvSpinnerContent2.requestFocus();

		mLlSpinnerPaySelect.addView(mTvSpinnerContent2);

		// Card-type spinner stays hidden until a game-card or mobile-card mode is chosen in
		// onSingleChoiceListener.
		mLlSpinnerPaySelect.setVisibility(View.GONE);
		addView(mLlSpinnerPaySelect);

		// The password field is skipped when the first mode is other bank card, when no-password
		// pay applies, or when the password is verified on the server.
		if (!mIsOnlyOtherBankPayMode && !mIsNoPasswordPay && !mIsVerifyPwd) { // 有的支付方式是“其他银行卡”并不需要交易密码
			mEtTrxPsd = new EditText(mActivity);
			LinearLayout.LayoutParams paramsEtTrxPsd = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsEtTrxPsd.setMargins(getDip(20), getDip(10), getDip(20), getDip(10));
			mEtTrxPsd.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
			mEtTrxPsd.setLayoutParams(paramsEtTrxPsd);
			mEtTrxPsd.setHint("输入交易密码");
			mEtTrxPsd.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
			mEtTrxPsd.setSingleLine(true);
			mEtTrxPsd.setTextColor(Color.parseColor("#5a5a5a"));

			// With the safe keyboard the typed text is read later through Native.finish(), not
			// from the field.
			if (isSafeKeyboard) {
				setSafeKeyboardView(mEtTrxPsd, 0, 20);
			} else {
				mEtTrxPsd.setInputType(0x00000081);
			}

			addView(mEtTrxPsd);
		}

		// Shown only for a partial balance: with balance 30.50 and amount 100.00 the note says
		// 69.5 remains for the bank card; a zero balance or a full cover hides it.
		if (Double.parseDouble(mAccountBalance) > 0 && mNeedBankRecharge > 0) {
			mTvAccountBalanceNoEnough = new TextView(mActivity);
			LinearLayout.LayoutParams paramsTotalMoneyEnough = new LinearLayout.LayoutParams(
					android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsTotalMoneyEnough.setMargins(getDip(20), getDip(4), getDip(20), getDip(10));
			mTvAccountBalanceNoEnough.setLayoutParams(paramsTotalMoneyEnough);
			mTvAccountBalanceNoEnough.setText("余额不足，剩余的 " + mNeedBankRecharge + " 元用银行卡支付");
			mTvAccountBalanceNoEnough.setTextSize(getFontSize(10));
			mTvAccountBalanceNoEnough.setTextColor(Color.parseColor("#5a5a5a"));
			addView(mTvAccountBalanceNoEnough);
		}
	}

	/**
	 * 易宝账户支付
	 */
	private void memberPay() {
		// Marks the bundle so later pages know this was a balance payment.
		mBundle.putString("payType", "accountPayType");
		MemberPayRequest request = new MemberPayRequest("2001", "1.1");// callID
		// 是
		// 2001，versionID
		// 是
		// 1.1
		request.mCustomNumber = mCustomerNumber;
		request.mUID = mUID;
		request.mAmount = mAmount;
		request.mProductName = mProductName;
		request.mProductDesc = mProductDesc;
		request.mAppId = mAppId;
		request.mRequestId = mRequestId;
		request.mTime = mTime;
		request.mPhoneNo = mYeepayAccount;
		request.mHmac = mHmac;
		mBundle.putSerializable("request data", request);

		// Password source is picked in a fixed order: empty for no-password pay, a fixed masked
		// string for server verification, then safe keyboard, then the text field.
		if (mIsNoPasswordPay) { // 免密支付
			request.mTrxPwd = ""; // 交易密码
		} else if (mIsVerifyPwd) {// 后台检验密码
			request.mTrxPwd = "******"; // 交易密码
		} else if (isSafeKeyboard) {
			request.mTrxPwd = Native.finish();// 交易密码
		} else {
			request.mTrxPwd = mEtTrxPsd.getText().toString();// 交易密码
		}

		// Any running task is stopped before the new one so only one reply reaches
		// onTaskResponseListener; mCurrentTask is set so a retry resends this request.
		stopTask();
		mCurrentTask = TASK_MEMBER_PAY;
		mTask = new MemberPayTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		// Each request is sent to the same business URL together with a key from getRandomKey.
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * 易宝会员账户后台验证密码
	 */
	private void memberVerifyPwd() {
		// Sends the account and the typed password for checking; onFootButtonClick reaches this
		// only when the balance is short and the password is entered on this screen.
		MemberVerifyPayPwdRequest request = new MemberVerifyPayPwdRequest("8008", "1.1", mYeepayAccount,
				isSafeKeyboard ? Native.finish() : mEtTrxPsd.getText().toString());// versionID
		// 是
		// 1.1
		stopTask();
		mCurrentTask = TASK_MEMBER_VERIFY_PWD;
		mTask = new MemberVerifyPayPwdTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * Rebuilds all mode state from mBundle; it needs mAmount from initData and fails if balance,
	 * daySum or uLimit are missing or not numbers.
	 */
	private void refashIntentData() {
		mBundle.putInt("backViewId", 22);

		// A fresh list on every call keeps pay modes from piling up when the state is rebuilt.
		mPayModes = new ArrayList<String>();

		mDensPosition = 0;
		mDensPosition2 = 0;

		mUID = mBundle.getString("uid");
		mYeepayAccounts = mBundle.getStringArray("yeepay_accounts"); // 易宝账户集合

		mYeepayAccount = mBundle.getString("yeepay_account"); // 易宝账户

		mLimit = mBundle.getString("limit");
		mDaySum = mBundle.getString("daySum");
		mUlimit = mBundle.getString("uLimit");
		mNeedPsd = mBundle.getBoolean("needPwd");
		mFastPayData = mBundle.getString("fastPayData");// 快捷支付数据

		mAccountBalance = mBundle.getString("balance");// 账户余额

		mNeedBankRecharge = 0;
		// Only the exact string "0.00" counts as no balance; any other text adds the balance mode
		// first in the list.
		if (!mAccountBalance.equals("0.00")) {
			mPayModes.add("账户余额支付");
			mNeedBankRecharge = Double.parseDouble(mAmount) - Double.parseDouble(mAccountBalance);
			// Formats with Locale.US so the decimal separator is a point that Double.valueOf can
			// parse; for example 100.00 minus 30.456 gives 69.544, stored as 69.54.
			mNeedBankRecharge = Double.valueOf(String.format(Locale.US, "%.2f", mNeedBankRecharge));
		}

		if (!TextUtils.isEmpty(mFastPayData)) { // 如果快捷支付的支持银行卡不为空
			// 按"|"分割，每项再按"-"分割为银行id，最后四位数，绑定手机，快捷支付id以及银行名称
			String[] temp = mFastPayData.split("\\|");
			String[] bankCards = new String[temp.length];

			mFastPayBankInfos = new ArrayList();
			mFastPayMap = new HashMap();
			String[] temp2;
			FastPayBankInfo bankInfo;
			for (int i = 0; i < temp.length; i++) {
				temp2 = temp[i].split("\\-");
				bankInfo = new FastPayBankInfo();
				bankInfo.mBankId = temp2[0];
				bankInfo.mBankCardLastFour = temp2[1];
				bankInfo.mBankBindPhone = temp2[2];
				bankInfo.mFastPayId = temp2[3];
				bankInfo.mBankName = temp2[4];

				bankCards[i] = temp2[4] + " " + temp2[1];

				// Keyed by last four digits because onFootButtonClick gets the card back from the
				// digits inside the label's parentheses.
				mFastPayMap.put(bankInfo.mBankCardLastFour, bankInfo);

				mFastPayBankInfos.add(bankInfo);
			}

			for (int i = 0; i < mFastPayBankInfos.size(); i++) {
				// Label ends with "(last four)"; onFootButtonClick relies on that closing
				// parenthesis being the last character.
				mPayModes.add("快捷：" + ((FastPayBankInfo) mFastPayBankInfos.get(i)).mBankName + "("
						+ ((FastPayBankInfo) mFastPayBankInfos.get(i)).mBankCardLastFour + ")");
			}
		}

		// Always present, which keeps the list non-empty and lets the next check work by position.
		mPayModes.add("其他银行卡");

		if (mShowGameCard) {
			mPayModes.add("游戏点卡");
		}
		if (mShowMobileCard) {
			mPayModes.add("手机充值卡");
		}

		mIsOnlyOtherBankPayMode = false;
		// Because the balance and fast-pay modes are inserted first, the other-bank-card entry
		// sits at index 0 only when both are absent.
		if (mPayModes.get(0).equals("其他银行卡")) { // 所有银行卡支付中只有“其他银行卡”这一个支付方式
			mIsOnlyOtherBankPayMode = true;
		}

		mIsNoPasswordPay = false;
		// No-password pay needs needPwd false and amount plus day total strictly below uLimit: 50
		// + 120 = 170 under 200 qualifies, while 80 + 120 = 200 does not.
		if (!mNeedPsd && Double.parseDouble(mAmount) + Double.parseDouble(mDaySum) < Double.parseDouble(mUlimit)) {
			mIsNoPasswordPay = true;
		}

		// Only turns the flag on; a missing or false key leaves the current value.
		if (mBundle.containsKey("trxPwdVerify") && mBundle.getBoolean("trxPwdVerify")) {
			mIsVerifyPwd = true;
		}

	}

	/**
	 * 快捷支付之已绑定银行卡支付
	 */
	private void toFastPay() {
		// Needs mFastPayBankInfo, which onFootButtonClick sets from the chosen label just before
		// calling this.
		FastPayBindedCardPayRequest request = new FastPayBindedCardPayRequest("8001", "1.1");// callID
		// 是
		// 8001，versionID
		// 是
		// 1.1
		request.mCustomNumber = mCustomerNumber;
		request.mUID = mUID;
		request.mAmount = mAmount;
		request.mProductName = mProductName;
		request.mProductDesc = mProductDesc;
		request.mAppId = mAppId;
		request.mBankId = mFastPayBankInfo.mBankId;
		request.mRequestId = mRequestId;
		request.mTime = mTime;
		request.mPhoneNo = mYeepayAccount;
		request.mHmac = mHmac;

		request.mFastPayId = mFastPayBankInfo.mFastPayId;
		// Same password order as memberPay: empty, fixed masked string, safe keyboard, then text
		// field.
		if (mIsNoPasswordPay) { // 免密支付
			request.mTrxPsd = ""; // 交易密码
		} else if (mIsVerifyPwd) {// 后台校验密码
			request.mTrxPsd = "******"; // 交易密码
		} else if (isSafeKeyboard) {
			request.mTrxPsd = Native.finish();// 交易密码
		} else {
			request.mTrxPsd = mEtTrxPsd.getText().toString(); // 交易密码
		}

		stopTask();
		mCurrentTask = TASK_FASTPAY_PAY;
		mTask = new FastPayBindedCardPayTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	@Override
	protected void addFooter() {
		addFootButton("确 定");
	}

	@Override
	public boolean back() {
		// Leaves through finishToGuider and always returns false.
		finishToGuider();
		return false;
	}

	@Override
	protected void dialogButtonClick(View v, int btnIndex) {
		super.dialogButtonClick(v, btnIndex);

		// Button index 0 resends the kind of request stored in mCurrentTask, rebuilding it from
		// the current fields and inputs.
		if (btnIndex == 0) {
			switch (mCurrentTask) {
			case TASK_MEMBER_PAY:
				memberPay();
				break;
			case TASK_MEMBER_VERIFY_PWD:
				memberVerifyPwd();
				break;
			case TASK_FASTPAY_PAY:
				toFastPay();
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void initData() {
		// Base setup runs first; the order fields must be read before refashIntentData, which
		// parses mAmount.
		super.initData();

		mCustomerNumber = mBundle.getString("customerNumber");
		mProductDesc = mBundle.getString("productDesc");
		mProductName = mBundle.getString("productName");
		mRequestId = mBundle.getString("requestId");
		mAmount = mBundle.getString("amount");
		mAppId = mBundle.getString("appId");
		mTime = mBundle.getString("time");
		mHmac = mBundle.getString("hmac");

		// Only the key's presence matters; mIsMobileRecharge later forces bound-card payments
		// through the verification page.
		if (mBundle.containsKey("cp_number")) {
			mIsMobileRecharge = true;
		}

		refashIntentData();
	}

	@Override
	protected void initView() {
		setTitle(1, "收银台");
		// Content is built after the title, from the state prepared in initData.
		initContentView();
	}

	@Override
	protected void onFootButtonClick(View view) {
		// Limits and amount are read again from mBundle here, not from the fields set in initData.
		closeSoftKeybord();

		String yeepayAccount = mBundle.getString("yeepay_account"); // 易宝账户
		String masterPhoneNO = mBundle.getString("masterPhoneNO"); // 主账户号
		String limitA = mBundle.getString("limitA"); // 限额A.
		String limitB = mBundle.getString("limitB");
		String amount = mBundle.getString("amount");
		String daySum = mBundle.getString("daySum");// 日交易已发生总额

		// mDensPosition picks the label, and the branches below compare it against the fixed mode
		// names.
		String payMode = (String) mPayModes.get(mDensPosition);
		if (payMode.equals("账户余额支付")) {
			// The master account is checked against limitB and others against limitA; amount 100
			// with day total 950 and limit 1000 gives 1050, so payment is refused and payFailed is
			// recorded.
			if (yeepayAccount.equals(masterPhoneNO)) {
				if (Double.parseDouble(amount) + Double.parseDouble(daySum) > Double.parseDouble(limitB)) {
					Message.getInstance().showToast(mActivity, "已经超过日交易限额，无法在进行支付，请尝试用其他账户支付！");
					mBundle.putString("payResult", "payFailed");
					return;
				}
			} else {
				if (Double.parseDouble(amount) + Double.parseDouble(daySum) > Double.parseDouble(limitA)) {
					Message.getInstance().showToast(mActivity, "已经超过日交易限额，无法在进行支付，请尝试用其他账户支付！");
					mBundle.putString("payResult", "payFailed");
					return;
				}
			}

			if (canPay()) {
				// A balance at least equal to the amount pays directly; otherwise the shortfall in
				// mNeedBankRecharge goes on to the recharge flow.
				if (Double.parseDouble(mAccountBalance) >= Double.parseDouble(mAmount)) {// 余额支付部分大于等于订单支付金额，不需要银行卡支付部分，使用易宝账号直接支付
					memberPay();
				} else { // 余额不足，剩余部分需要银行卡充值
					// No-password mode skips any check and opens the recharge page with an empty
					// password.
					if (mIsNoPasswordPay) {// 如果是免密支付，不需要检测密码，直接跳转充值界面
						mBundle.putString("pwd", "");
						mBundle.putString("payType", "rechargePayType");
						mBundle.putString("memberRechargeAmount", String.valueOf(mNeedBankRecharge));
						mActivity.newScr(new Page(9, mBundle));
					} else if (mIsVerifyPwd) {// 如果是后台检验密码，不需要前端检测密码（不能传null给密码），直接跳转充值界面
						mBundle.putString("pwd", "******");
						mBundle.putString("payType", "rechargePayType");
						mBundle.putString("memberRechargeAmount", String.valueOf(mNeedBankRecharge));
						mBundle.putBoolean("trxPwdVerify", true);
						mActivity.newScr(new Page(9, mBundle));
					} else {
						// 前端检测密码
						memberVerifyPwd();
					}
				}
			}
		} else if (payMode.equals("其他银行卡")) {
			mBundle.putString("payType", "otherBankPayType");
			mBundle.putString("from", "FasyPayActivity");
			mActivity.newScr(new Page(0, mBundle));
		} else if (payMode.equals("游戏点卡") || payMode.equals("手机充值卡")) {
			// Card name and both codes come from row mDensPosition2, which matches the card-type
			// list built in onSingleChoiceListener.
			mBundle.putString("nonbankCardName", (String) mSelectCardType.get(mDensPosition2));
			mBundle.putString("nonbankCardFrpid", mNonBankCards[mDensPosition2][1]);
			mBundle.putString("nonbankCardDens", mNonBankCards[mDensPosition2][2]);

			mActivity.newScr(new Page(14, mBundle));
		} else {
			// Any other label is a fast-pay card entry.
			if (canPay()) {
				mBundle.putString("payType", "fastPayPayType"); // 快捷支付的已绑定银行卡支付
				// Takes the text between '(' and the final character, so a label ending in
				// "(1234)" yields "1234" for the map lookup.
				String bankCardLastFour = payMode.substring(payMode.indexOf("(") + 1, payMode.length() - 1);
				mFastPayBankInfo = (FastPayBankInfo) mFastPayMap.get(bankCardLastFour);
				toFastPay();
			}

		}
	}

	@Override
	public void onSingleChoiceListener(View v, int index) {
		// The tag set in onViewClick tells which dialog fired, since both use this listener.
		if (mSingleChoiceDialog.getTag().equals("选择支付方式")) {
			mDensPosition = index;
			mTvSpinnerContent.setText((String) mPayModes.get(mDensPosition));

			// Balance mode hides the card-type spinner and shows the shortfall note and password
			// field where they exist.
			if (((String) mPayModes.get(mDensPosition)).equals("账户余额支付")) {
				mLlSpinnerPaySelect.setVisibility(View.GONE);
				if (mTvAccountBalanceNoEnough != null) {
					mTvAccountBalanceNoEnough.setVisibility(View.VISIBLE);
				}

				if (!mIsNoPasswordPay && mEtTrxPsd != null) {
					mEtTrxPsd.setVisibility(View.VISIBLE);
				}
			} else if (((String) mPayModes.get(mDensPosition)).equals("游戏点卡")
					|| ((String) mPayModes.get(mDensPosition)).equals("手机充值卡")) {
				// Prepaid modes hide the password field and show the card-type spinner.
				if (!mIsNoPasswordPay && mEtTrxPsd != null) {
					mEtTrxPsd.setVisibility(View.GONE);
				}
				mLlSpinnerPaySelect.setVisibility(View.VISIBLE);

				// 初始化点卡缓存数据
				CacheHelper.getInstance().initCache(mActivity);
				if (((String) mPayModes.get(mDensPosition)).equals("游戏点卡")) {
					mNonBankCards = CacheHelper.getInstance().loadGameCards();
				} else {
					mNonBankCards = CacheHelper.getInstance().loadMobileCards();
				}

				mTvSpinnerContent2.setText(mNonBankCards[0][0]);
				mSelectCardType = new ArrayList<String>();

				for (int i = 0; i < mNonBankCards.length; i++) {
					mSelectCardType.add(mNonBankCards[i][0]);
				}
			} else {
				mLlSpinnerPaySelect.setVisibility(View.GONE);
				if (mTvAccountBalanceNoEnough != null) {
					mTvAccountBalanceNoEnough.setVisibility(View.GONE);
				}

				// Other bank card hides the password field; a fast-pay card shows it.
				if (((String) mPayModes.get(mDensPosition)).equals("其他银行卡")) {
					if (!mIsNoPasswordPay && mEtTrxPsd != null) {
						mEtTrxPsd.setVisibility(View.GONE);
					}
				} else {
					if (!mIsNoPasswordPay && mEtTrxPsd != null) {
						mEtTrxPsd.setVisibility(View.VISIBLE);
					}
				}
			}
		} else if (mSingleChoiceDialog.getTag().equals("选择点卡类型")) {
			mDensPosition2 = index;
			mTvSpinnerContent2.setText((String) mSelectCardType.get(mDensPosition2));
		}

		// The dialog is closed and dropped; onViewClick creates a new one on the next tap.
		mSingleChoiceDialog.cancel();
		mSingleChoiceDialog = null;
	}

	@Override
	public void onTaskResponseListener(Object result) {
		BaseResponse bResponse = (BaseResponse) result;
		// nCode 0 means success; the reply's class shows which of the three tasks answered.
		if (bResponse.nCode == 0) {
			if (result instanceof FastPayBindedCardPayResponse) {// 快捷支付已绑定银行卡支付
				// Success is shown only when the paying account matches the card's bound phone and
				// this is not a mobile recharge; otherwise the flow goes to the code-verification
				// page.
				if (mYeepayAccount.equals(mFastPayBankInfo.mBankBindPhone) && !mIsMobileRecharge) { // 当支付手机账户与最后四位数对应的银行卡绑定手机一样时，才能支付成功并显示支付结果界面，否则跳转到短信验证码界面验证
					mBundle.putString("payResult", "paySuccess");
					mBundle.putString("payMode", "binded card pay");
					mBundle.putString("returnCode", String.valueOf(bResponse.nCode));
					mBundle.putString("errMsg", bResponse.strErrorMsg);
					mBundle.putString("time", bResponse.strTimeStamp);
					mBundle.putString("hmac", ((FastPayBindedCardPayResponse) result).mHmac);
					mActivity.newScr(new Page(3, mBundle));
				} else {// 跳转验证码界面
					mBundle.putString("from", "FasyPayActivity");
					mBundle.putString("fastPayId", mFastPayBankInfo.mFastPayId);

					if (mIsNoPasswordPay) {
						mBundle.putString("pwd", "");
					} else if (mIsVerifyPwd) {
						mBundle.putString("pwd", "******");
					} else {
						// The verification page receives the password by the same rule as the
						// request: empty, fixed masked string, or the typed or safe-keyboard
						// value.
						mBundle.putString("pwd",
								isSafeKeyboard ? Native.finish() : mEtTrxPsd.getText().toString());
					}

					mBundle.putString("payType", "fastPayPayType");
					mBundle.putString("bankId", mFastPayBankInfo.mBankId);
					mBundle.putString("bankPhone", mFastPayBankInfo.mBankBindPhone);
					mBundle.putString("payMode", "binded card pay");
					// The server's verify flag is forwarded so later pages know how the password
					// is checked.
					mBundle.putBoolean("trxPwdVerify", ((FastPayBindedCardPayResponse) bResponse).mIsVerifyPwd);
					mActivity.newScr(new Page(2, mBundle));
				}
			} else if (result instanceof MemberPayResponse) { // 易宝账户支付
				mBundle.putString("payResult", "paySuccess");
				mBundle.putString("payMode", "binded card pay");
				mBundle.putString("returnCode", String.valueOf(bResponse.nCode));
				mBundle.putString("errMsg", bResponse.strErrorMsg);
				mBundle.putString("time", bResponse.strTimeStamp);
				mBundle.putString("hmac", ((MemberPayResponse) result).mHmac);
				mActivity.newScr(new Page(3, mBundle));
			} else if (result instanceof MemberVerifyPayPwdResponse) {
				// Password check passed, so the recharge page opens with the password and the
				// shortfall to be paid by bank card.
				MemberVerifyPayPwdResponse response = (MemberVerifyPayPwdResponse) result;
				if (isSafeKeyboard) {
					mBundle.putString("pwd", isSafeKeyboard ? Native.finish() : mEtTrxPsd.getText().toString());
				} else {
					mBundle.putString("pwd", mEtTrxPsd.getText().toString());
				}
				mBundle.putString("payType", "rechargePayType");
				mBundle.putString("memberRechargeAmount", String.valueOf(mNeedBankRecharge));
				mBundle.putBoolean("trxPwdVerify", response.mIsVerifyPwd);
				mActivity.newScr(new Page(9, mBundle));
			}

		} else if (bResponse.nCode == -10001
				|| bResponse.nCode == -1) {
			showReTryDialog();
		} else {
			switch (bResponse.nCode) {
			case 505:
			case 514:
				// Codes 505 and 514 clear the typed password, then fall through to the error toast
				// below.
				if (mEtTrxPsd != null) {
					mEtTrxPsd.setText("");
				}
				break;
			case 537:
				Message.getInstance().showToast(mActivity, bResponse.strErrorMsg);
				// Code 537 ends the attempt and opens the result page with payFailed.
				mBundle.putString("payResult", "payFailed");
				mBundle.putString("payMode", "binded card pay");
				mBundle.putString("returnCode", String.valueOf(bResponse.nCode));
				mBundle.putString("errMsg", bResponse.strErrorMsg);
				mBundle.putString("time", bResponse.strTimeStamp);
				mActivity.newScr(new Page(3, mBundle));
				return;
			case 517:
				// Session失效
				NetManager.getInstance().resetSessionId();
				return;
			default:
				break;
			}
			// Reached for 505, 514 and any other unlisted code.
			Message.getInstance().showToast(mActivity, bResponse.strErrorMsg);
		}
	}

	@Override
	protected void onTitleButtonClick(View view) {

	}

	@Override
	protected void onTitleImageViewClick(View view) {
	}

	@Override
	protected void onViewClick(View v) {
		// Passes the current account list and uid so the switch page can offer the other accounts.
		if (v == mIvChangeAccount || v == mTvYeepayAccount) {
			mBundle.putStringArray("yeepay_accounts", mYeepayAccounts);
			mBundle.putString("yeepay_account", mYeepayAccount);
			mBundle.putString("uid", mUID);
			mActivity.newScr(new Page(10, mBundle));
		} else if (v == mLlSpinnerPayMode) { // 选择支付方式下拉菜单
			mSingleChoiceDialog = new SingleChoiceDialog(mActivity);
			// The dialog lists pay modes in mPayModes order, so the index it returns maps straight
			// to mDensPosition.
			mSingleChoiceDialog.setDialogStyle("选择支付方式",
					(String[]) mPayModes.toArray(new String[mPayModes.size()]), this);
			mSingleChoiceDialog.setTag(new String("选择支付方式"));
			mSingleChoiceDialog.show();
		} else if (v == mIbProductInfo) {
			// Toggles the order summary rows and swaps the arrow image to match.
			if (isShowPayInfo) {
				isShowPayInfo = false;
				mTvProductName.setVisibility(View.GONE);
				mTvRequestId.setVisibility(View.GONE);
				mTvRealAmount.setVisibility(View.GONE);
				mIvLine.setVisibility(View.GONE);
				mIbProductInfo.setArrow(Ui.getInstance().getDrawableFromAssetFile(mActivity, "arrow_green_down.png"));
			} else {
				isShowPayInfo = true;
				mTvProductName.setVisibility(View.VISIBLE);
				mTvRequestId.setVisibility(View.VISIBLE);
				mTvRealAmount.setVisibility(View.VISIBLE);
				mIvLine.setVisibility(View.VISIBLE);
				mIbProductInfo.setArrow(Ui.getInstance().getDrawableFromAssetFile(mActivity, "arrow_green_up.png"));
			}
		} else if (v == mLlSpinnerPaySelect) { // 选择点卡类型下拉菜单
			mSingleChoiceDialog = new SingleChoiceDialog(mActivity);
			// mSelectCardType exists only after a prepaid mode was chosen, which is also the only
			// time this spinner is visible.
			mSingleChoiceDialog.setDialogStyle("选择点卡类型",
					(String[]) mSelectCardType.toArray(new String[mSelectCardType.size()]), this);
			mSingleChoiceDialog.setTag(new String("选择点卡类型"));
			mSingleChoiceDialog.show();
		}
	}

	@Override
	public void passwordCallback(int number) {
		// Fills the field with one asterisk per digit entered on the safe keyboard, so 6 gives
		// "******" and 0 an empty field that canPay rejects.
		String temp = "";
		for (int i = 0; i < number; i++) {
			temp += "*";
		}
		mEtTrxPsd.setText(temp);
	}

	/**
	 * One bound card parsed from a fastPayData item, fields in item order: bank id, last four
	 * digits, bound phone, fast-pay id and bank name.
	 */
	public static class FastPayBankInfo {
		public String mBankId;
		public String mBankCardLastFour;
		public String mBankBindPhone;
		public String mFastPayId;
		public String mBankName;
	}
}
