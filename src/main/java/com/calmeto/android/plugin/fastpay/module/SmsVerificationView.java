/*
 * Runs the SMS code step of a payment flow, deciding from the bundle keys "from" and "payType"
 * which phone gets the code and which order, card and account fields are kept. initView builds the
 * note, the code field and a resend button, and starts a 60-second countdown that keeps the button
 * disabled. The footer button and the dialog's first button each send one of six requests. Every
 * request method stops the current task, records its id in mCurrentTask and runs a network task in
 * the shared mTask slot. Results come back to onTaskResponseListener, which opens a result page,
 * offers a retry or handles specific error codes.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.combin.MemberRechargeAndMemberPayTask;
import com.calmeto.android.biz.task.combin.VerifySmsVerifyCodeAndBindCardTask;
import com.calmeto.android.biz.task.combin.VerifySmsVerifyCodeAndMemberPay;
import com.calmeto.android.biz.task.common.GetSmsVerifyCodeTask;
import com.calmeto.android.biz.task.fastpay.FastPayVerifyAndPayTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.MyTimerTask;
import com.calmeto.android.common.utils.MyTimerTask.TimerEventListener;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.GetSmsVerifyCodeAction.GetSmsVerifyCodeRequest;
import com.calmeto.android.core.net.action.common.VerifySmsVerifyCodeAction.VerifySmsVerifyCodeRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayBindCardAction.FastPayBindCardRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayBindCardAction.FastPayBindCardResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayVerifyAndPayAction.FastPayVerifyAndPayRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayVerifyAndPayAction.FastPayVerifyAndPayResponse;
import com.calmeto.android.core.net.action.member.MemberPayAction.MemberPayRequest;
import com.calmeto.android.core.net.action.member.MemberPayAction.MemberPayResponse;
import com.calmeto.android.core.net.action.member.MemberRechargeAction.MemberRechargeRequest;
import com.calmeto.android.plugin.template.SDKViewModule;

/**
 * The class is its own timer listener, so onTimerEventListener drives the resend countdown. It is
 * also the task listener that receives network results.
 */
public class SmsVerificationView extends SDKViewModule implements OnTaskBackToActivityListener,
		TimerEventListener {

	private TextView mTvYeepayAccount = null;
	private TextView mTvNote = null;
	private TextView mTvRegisterAccount = null;
	EditText mEtVerifyCode = null;
	private Button mBtnLoadVerifyCode = null;

	private String mSendSmsPhone = null;
	private String mBankCardNo = null;
	private String mPhoneNo = null;
	private String mAccountPwd = null;
	public String mMemberRechargeAmount = null;
	public boolean mMemberRechargeIsFastPay = false;
	private String mFastPayId = null;
	private String mPayPwd = null;

	/**
	 * These ids are stored in mCurrentTask so that the retry path in dialogButtonClick can run the
	 * last request again.
	 */
	private static final int TASK_GET_SMS_VERIFYCODE = 0;
	private static final int TASK_VERIFY_ACCOUNT_AND_BINDCARD = 1;
	private static final int TASK_MEMBER_RECHARGE_AND_PAY = 2;
	private static final int TASK_OTHER_BANKCARD_PAY = 3;
	private static final int TASK_FASTPAY_PAY = 4;
	private static final int TASK_VERIFY_VERIFYCODE_AND_MEMBERPAY = 5;

	/**
	 * The resend countdown in seconds. runTimerTask sets it back to 60 and each timer tick takes
	 * one off.
	 */
	private int mSmsReSentSeconds = 60;
	private MyTimerTask mTimerTask = null;

	private String mYeepayAccount = null;

	/**
	 * Starts as the SMS request, so the first dialog button asks for a new code if no other
	 * request has run yet.
	 */
	private int mCurrentTask = TASK_GET_SMS_VERIFYCODE;

	@Override
	protected void addFooter() {
		addFootButton("下 一 步");
	}

	@Override
	protected void dialogButtonClick(View view, int index) {
		super.dialogButtonClick(view, index);

		// Only button index 0 acts, and it calls the builder recorded in mCurrentTask. Each
		// builder reads the fields and the code input again, so a retry sends the code as it is
		// now, not as it was first submitted.
		if (index == 0) {
			switch (mCurrentTask) {
			case TASK_GET_SMS_VERIFYCODE:
				getSmsVerifyCode();
				break;

			case TASK_VERIFY_ACCOUNT_AND_BINDCARD:
				verifyAccountAndBindCard();
				break;

			case TASK_MEMBER_RECHARGE_AND_PAY:
				memberRechargeAndPay();
				break;

			case TASK_OTHER_BANKCARD_PAY:
				otherBankcardPay();
				break;

			case TASK_FASTPAY_PAY:
				fastpayPay();
				break;
			case TASK_VERIFY_VERIFYCODE_AND_MEMBERPAY:
				verifyVerifyCodeAndMemberPay();
				break;

			default:
				break;
			}
		}
	}

	@Override
	protected void initData() {
		super.initData();

		// The value of "from" picks one of three branches. If it matches none of them,
		// mSendSmsPhone stays null and the note shows "null" as the phone.
		mFrom = mBundle.getString("from");

		if (mFrom.equals("AuthActivity")) {
			mSendSmsPhone = mBundle.getString("yeepay_account");
			mAccountPwd = mBundle.getString("accountPassword");
		} else if (mFrom.equals("FastPayBankInfoActivity") || mFrom.equals("FastPayBankListActivity")) {
			// The recharge-and-pay path keeps the order fields and the card data that
			// memberRechargeAndPay sends. The flag memberRechargeIsFastPay picks between a saved
			// fastPayId and full card details.
			if (mBundle.getString("payType").equals("rechargePayType")) { // 充值并支付

				mPhoneNo = mBundle.getString("yeepay_account");
				mRequestId = mBundle.getString("requestId");
				mMemberRechargeAmount = mBundle.getString("memberRechargeAmount");

				mUID = mBundle.getString("uid");
				mAppId = mBundle.getString("appId");
				mCustomerNumber = mBundle.getString("customerNumber");
				mProductDesc = mBundle.getString("productDesc");
				mProductName = mBundle.getString("productName");
				mTime = mBundle.getString("time");
				mAmount = mBundle.getString("amount");
				mHmac = mBundle.getString("hmac");
				mPayPwd = mBundle.getString("pwd");

				mMemberRechargeIsFastPay = mBundle.getBoolean("memberRechargeIsFastPay");
				if (mMemberRechargeIsFastPay) {
					mFastPayId = mBundle.getString("fastPayId");
				} else {
					mBankCardNO = mBundle.getString("bankCardNo");
					mBankName = mBundle.getString("bankName");
					mIdCardType = mBundle.getString("idCardType");
					mIdCardNo = mBundle.getString("idCard");
					mExpireMonth = mBundle.getString("month");
					mExpireYear = mBundle.getString("year");
					mCVV2 = mBundle.getString("cvv2");
				}
				mBankId = mBundle.getString("bankId");
				mBankBindPhone = mBundle.getString("bankPhone");

				// In the recharge path the SMS goes to the phone bound to the bank card, not to
				// the account phone.
				mSendSmsPhone = mBankBindPhone;

			} else { // 非充值，但是其他银行卡支付
				mSendSmsPhone = mBundle.getString("bankPhone");
				mRequestId = mBundle.getString("requestId");
				mBankCardNo = mBundle.getString("bankCardNo");
				mPhoneNo = mBundle.getString("yeepay_account");
			}
		} else if (mFrom.equals("FasyPayActivity")) {
			if (mBundle.getString("payType").equals("accountPayType")) { // 易宝账户支付

				mSendSmsPhone = mBundle.getString("yeepay_account");
			} else { // 其他银行卡支付
				mSendSmsPhone = mBundle.getString("bankPhone");
				mRequestId = mBundle.getString("requestId");
				mBankCardNo = "";
				mPhoneNo = mBundle.getString("yeepay_account");
			}
		}
		// The account is read for every source. It feeds the hidden account label and is the phone
		// number in the member recharge and pay requests.
		mYeepayAccount = mBundle.getString("yeepay_account");
	}

	@Override
	protected void initView() {
		setTitle(1, "身份验证");

		// The countdown starts here without sending any request, so the resend button stays
		// disabled for the first 60 seconds on this page.
		runTimerTask();

		if (!TextUtils.isEmpty(mYeepayAccount)) {
			mTvYeepayAccount = new TextView(mActivity);
			RelativeLayout.LayoutParams accountParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			accountParams.addRule(RelativeLayout.BELOW, -2);
			accountParams.setMargins(getDip(20), getDip(8), getDip(20), 0);
			mTvYeepayAccount.setLayoutParams(accountParams);
			mTvYeepayAccount.setTextColor(Color.BLACK);
			mTvYeepayAccount.setTextSize(getFontSize(10));
			mTvYeepayAccount.setText("易宝账号：" + mYeepayAccount);
			mTvYeepayAccount.setVisibility(View.GONE);
			addView(mTvYeepayAccount);
		}

		mTvNote = new TextView(mActivity);
		LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		noteParams.setMargins(getDip(20), getDip(20), getDip(20), 0);
		mTvNote.setLayoutParams(noteParams);
		mTvNote.setTextColor(Color.parseColor("#5a5a5a"));
		mTvNote.setTextSize(getFontSize(14));
		// Only the AuthActivity source says a message has already been sent. Every other source
		// just asks for the code sent to mSendSmsPhone.
		if (mFrom.equals("AuthActivity")) {
			mTvNote.setText("已向" + mSendSmsPhone + "发送短信，请在输入框中填写短信中的校验密码完成账户认证。");
		} else {
			mTvNote.setText("请输入手机号(" + mSendSmsPhone + ") 收到的短信验证码。");
		}
		mTvNote.setLineSpacing(5, 1);
		addView(mTvNote);

		LinearLayout llCode = new LinearLayout(mActivity);
		LinearLayout.LayoutParams codeParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		codeParams.setMargins(getDip(20), getDip(15), getDip(20), 0);
		llCode.setOrientation(LinearLayout.HORIZONTAL);
		llCode.setLayoutParams(codeParams);

		mEtVerifyCode = new EditText(mActivity);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_WW1);
		layoutParams.setMargins(0, 0, getDip(5), 0);
		mEtVerifyCode.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		mEtVerifyCode.setLayoutParams(layoutParams);
		mEtVerifyCode.setHint("输入短信校验码");
		// The phone input type brings up a numeric keypad for the code.
		mEtVerifyCode.setInputType(InputType.TYPE_CLASS_PHONE);
		mEtVerifyCode.setTextColor(Color.parseColor("#5a5a5a"));
		mEtVerifyCode.setBackgroundDrawable(Ui.getInstance().getControlSelector(mActivity,
				"edittext_normal_half.png", "edittext_forcus_half.png", "edittext_forcus_half.png",
				"edittext_forcus_half.png"));

		mEtVerifyCode.addTextChangedListener(mTextWatcher);
		llCode.addView(mEtVerifyCode);

		mBtnLoadVerifyCode = new Button(mActivity);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, getDip(45));
		layoutParams.weight = 1;
		layoutParams.setMargins(getDip(5), 0, 0, getDip(5));
		mBtnLoadVerifyCode.setLayoutParams(layoutParams);
		mBtnLoadVerifyCode.setTextSize(getFontSize(10));
		mBtnLoadVerifyCode.setBackgroundDrawable(Ui.getInstance().getControlSelector(mActivity,
				"button_body_normal.9.png", "button_body_pressed.9.png", "button_body_pressed.9.png",
				"button_body_unable.9.png"));
		// onViewClick checks whether the clicked view is this button and, if so, asks for a new
		// code.
		mBtnLoadVerifyCode.setOnClickListener(this);
		llCode.addView(mBtnLoadVerifyCode);

		addView(llCode);
	}

	// 限制验证码最多 6 位
	private TextWatcher mTextWatcher = new TextWatcher() {

		// beforeTextChanged stores the CharSequence it is given, and afterTextChanged reads that
		// stored value to check the length.
		private CharSequence temp;
		private int selectionStart;
		private int selectionEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = mEtVerifyCode.getSelectionStart();
			selectionEnd = mEtVerifyCode.getSelectionEnd();
			// When the text grows past six characters, the character just before the cursor is
			// removed, so that the last key typed is undone. The field is then set again and the
			// cursor goes back to where it was.
			if (temp.length() > 6) {
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				mEtVerifyCode.setText(s);
				mEtVerifyCode.setSelection(tempSelection);
			}
		}
	};

	private void reSetSmsSeconds() {
		mSmsReSentSeconds = 60;
	}

	// 获取手机验证码
	private void getSmsVerifyCode() {
		// The countdown restarts before the request is sent, so the button is disabled at once and
		// cannot send a second request while this one runs.
		runTimerTask();

		GetSmsVerifyCodeRequest getSmsVerifyCodeReq = new GetSmsVerifyCodeRequest("1005", "1.1",
				mSendSmsPhone, false);

		stopTask();
		mCurrentTask = TASK_GET_SMS_VERIFYCODE;
		// This task gets no loading dialog and no listener. Its result therefore never reaches
		// onTaskResponseListener.
		mTask = new GetSmsVerifyCodeTask(mActivity, null);
		mTask.execute(getSmsVerifyCodeReq, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	private void runTimerTask() {
		// The old timer is stopped first. Without this, two timers would take seconds off the same
		// counter and the countdown would run twice as fast.
		if (mTimerTask != null) {
			mTimerTask.stopTimerTask();
			mTimerTask = null;
		}

		mSmsReSentSeconds = 60;

		mTimerTask = new MyTimerTask(this);
		mTimerTask.startTimerTask(0, 1000);
	}

	@Override
	public void onTimerEventListener() {
		// Example: after a reset to 60, the first tick shows 59 and the sixtieth shows 0 with the
		// button still disabled. The sixty-first tick goes to the else branch, stops the timer,
		// resets the counter and enables the button again.
		if (mSmsReSentSeconds != 0) {
			mSmsReSentSeconds--;

			String sSeconds = " " + mSmsReSentSeconds + " ";
			// The button label is built from three white segments put together by Ui.setTextColor.
			int colors[] = new int[] { Color.WHITE, Color.WHITE, Color.WHITE };
			String text[] = new String[] { "获取短信(", sSeconds, ")" };
			mBtnLoadVerifyCode.setText(Ui.getInstance().setTextColor(colors, text));
			mBtnLoadVerifyCode.setEnabled(false);
		} else {
			// Once stopped, the timer stays off until runTimerTask runs again. The reset to 60
			// gets the counter ready for that next run.
			mTimerTask.stopTimerTask();
			reSetSmsSeconds();

			mBtnLoadVerifyCode.setText("获取短信");
			mBtnLoadVerifyCode.setTextColor(Color.BLACK);
			mBtnLoadVerifyCode.setEnabled(true);
		}
	}

	@Override
	protected void onTitleImageViewClick(View v) {

	}

	@Override
	protected void onFootButtonClick(View v) {

		// The keyboard is closed before validation, so a failing toast and the focus change are
		// not hidden behind it.
		closeSoftKeybord();
		if (verifyInput()) {
			if (mFrom.equals("AuthActivity")) {
				verifyAccountAndBindCard();
			} else if (mFrom.equals("FastPayBankInfoActivity") || mFrom.equals("FastPayBankListActivity")) {
				// payType is read again here. For these two sources, only "rechargePayType" and
				// "otherBankPayType" send anything. Any other value does nothing, even though
				// initData treats every non-recharge type like "otherBankPayType".
				String payType = mBundle.getString("payType");

				if (payType.equals("rechargePayType")) { // 充值并支付
					memberRechargeAndPay();
				} else if (payType.equals("otherBankPayType")) { // 非充值，但是其他银行卡支付
					otherBankcardPay();
				}
			} else if (mFrom.equals("FasyPayActivity")) {
				// This branch matches initData: account payment checks the code and then pays as a
				// member, and everything else uses the verify-and-pay request.
				if (mBundle.getString("payType").equals("accountPayType")) {// 易宝账户支付
					verifyVerifyCodeAndMemberPay();
				} else { // 其他银行卡支付
					fastpayPay();
				}
			}
		}
	}

	// 校验短信验证码至少 6 位
	private boolean verifyInput() {
		// 短信验证码
		if (mEtVerifyCode.isShown()) {
			if (mEtVerifyCode.getText().length() < 6) {
				Message.getInstance().showToast(mActivity, "请检查您的短信验证码是否正确");
				mEtVerifyCode.requestFocus();
				return false;
			}
		}
		return true;
	}

	/**
	 * 认证账户并绑定银行卡
	 */
	private void verifyAccountAndBindCard() {

		String VerifyCode = mEtVerifyCode.getText().toString();

		// The code check and the card binding go to one combined task. Each request has its own
		// URL and its own getRandomKey() value, in the order the task takes them: verify first,
		// then bind.
		VerifySmsVerifyCodeRequest verifySmsVerifyCodeReq = new VerifySmsVerifyCodeRequest("1004", "1.1",
				VerifyCode);

		FastPayBindCardRequest fastPayBindCardReq = new FastPayBindCardRequest("8003", "1.1",
				mYeepayAccount, mAccountPwd);

		stopTask();
		this.mCurrentTask = TASK_VERIFY_ACCOUNT_AND_BINDCARD;
		mTask = new VerifySmsVerifyCodeAndBindCardTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		// Using createLoadingDialog shows a loading dialog while the pair runs. The listener set
		// just above sends the final response to onTaskResponseListener.
		mTask.execute(verifySmsVerifyCodeReq, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(),
				fastPayBindCardReq, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * 会员充值并支付
	 */
	private void memberRechargeAndPay() {

		// Two requests go out together: the recharge first, then the member payment. mBankId is
		// set in both branches, and only the card details differ.
		MemberRechargeRequest memberRechargeReq = new MemberRechargeRequest("2009", "1.1");

		if (mMemberRechargeIsFastPay) { // 快捷支付
			memberRechargeReq.mBankId = mBankId;
			memberRechargeReq.mFastPayId = mFastPayId;
		} else { // 其他银行卡支付
			memberRechargeReq.mBankId = mBankId;
			memberRechargeReq.mCardNO = mBankCardNO;
			memberRechargeReq.mName = mBankName;
			memberRechargeReq.mIdCardType = mIdCardType;
			memberRechargeReq.mIdCardNo = mIdCardNo;
			memberRechargeReq.mExpireMonth = mExpireMonth;
			memberRechargeReq.mExpireYear = mExpireYear;
			memberRechargeReq.mCVV2 = mCVV2;

			memberRechargeReq.mBankPhone = mBankBindPhone;
		}

		memberRechargeReq.mIsFastPay = mMemberRechargeIsFastPay;
		memberRechargeReq.mRequestId = mRequestId;
		memberRechargeReq.mPhoneNo = mYeepayAccount;
		memberRechargeReq.mAmount = mMemberRechargeAmount;
		// The SMS code goes only on the recharge request. The payment request proves itself with
		// the payment password that initData read from "pwd".
		memberRechargeReq.mVerifyCode = mEtVerifyCode.getText().toString();

		MemberPayRequest memberPayReq = new MemberPayRequest("2001", "1.1");

		memberPayReq.mCustomNumber = mCustomerNumber;
		memberPayReq.mUID = mUID;
		memberPayReq.mAmount = mAmount;
		memberPayReq.mProductName = mProductName;
		memberPayReq.mProductDesc = mProductDesc;
		memberPayReq.mAppId = mAppId;
		// The recharge and the payment share one requestId and the same account phone.
		memberPayReq.mRequestId = mRequestId;
		memberPayReq.mTime = mTime;
		memberPayReq.mPhoneNo = mYeepayAccount;
		memberPayReq.mHmac = mHmac;
		memberPayReq.mTrxPwd = mPayPwd;

		stopTask();
		this.mCurrentTask = TASK_MEMBER_RECHARGE_AND_PAY;
		mTask = new MemberRechargeAndMemberPayTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(memberRechargeReq, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), memberPayReq,
				NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * 其他银行卡支付
	 */
	private void otherBankcardPay() {
		// This request is built the same way as the one in fastpayPay. The only difference is the
		// task id stored, which decides which builder a retry calls.
		FastPayVerifyAndPayRequest verifyAndPayReq = new FastPayVerifyAndPayRequest("8002", "1.1",
				mBankCardNo, mPhoneNo, mSendSmsPhone, mEtVerifyCode.getText().toString());

		stopTask();
		this.mCurrentTask = TASK_OTHER_BANKCARD_PAY;
		mTask = new FastPayVerifyAndPayTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(verifyAndPayReq, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * 快捷支付
	 */
	private void fastpayPay() {
		// When the source is FasyPayActivity, mBankCardNo is the empty string set in initData.
		FastPayVerifyAndPayRequest verifyAndPayReq = new FastPayVerifyAndPayRequest("8002", "1.1",
				mBankCardNo, mPhoneNo, mSendSmsPhone, mEtVerifyCode.getText().toString());

		stopTask();
		this.mCurrentTask = TASK_FASTPAY_PAY;
		mTask = new FastPayVerifyAndPayTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(verifyAndPayReq, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	// 输入验证码验证账户，进行易宝账户支付
	private void verifyVerifyCodeAndMemberPay() {

		// Despite its name, this local holds the code the user typed. It goes into the verify
		// request.
		String phoneNo = mEtVerifyCode.getText().toString();

		VerifySmsVerifyCodeRequest verifySmsVerifyCodeReq = new VerifySmsVerifyCodeRequest("1004", "1.1",
				phoneNo);

		// The payment request is not built here. It is taken ready-made from the bundle key
		// "request data" and sent after the code check.
		MemberPayRequest request = (MemberPayRequest) mBundle.getSerializable("request data");

		stopTask();
		this.mCurrentTask = TASK_VERIFY_VERIFYCODE_AND_MEMBERPAY;
		mTask = new VerifySmsVerifyCodeAndMemberPay(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(verifySmsVerifyCodeReq, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), request,
				NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	@Override
	public void onTaskResponseListener(Object response) {

		// Every task result is cast to BaseResponse. An nCode of 0 means success, and the concrete
		// response type decides where the flow goes next.
		BaseResponse response1 = (BaseResponse) response;

		if (response1.nCode == 0) {

			if (response instanceof FastPayBindCardResponse) { // 快捷支付绑卡返回
				// The bind result page is Page 7. It gets the account and "bindSuccess" through
				// the shared bundle.
				mBundle.putString("yeepay_account", mYeepayAccount);

				// 绑定结果(绑定成功/绑定失败)
				mBundle.putString("bindCardResult", "bindSuccess");

				Page page = new Page(7, mBundle);
				mActivity.newScr(page);
			} else if (response instanceof FastPayVerifyAndPayResponse) { // 快捷支付返回
				mBundle.putString("payResult", "paySuccess");
				mBundle.putString("yeepay_account", mYeepayAccount);
				// Amount, requestId and hmac come from the response itself, and the code, message
				// and timestamp come from the base fields. All of them go into the bundle for
				// result Page 3.
				mBundle.putString("amount", ((FastPayVerifyAndPayResponse) response).mAmount);
				mBundle.putString("requestId", ((FastPayVerifyAndPayResponse) response).mRequestId);
				mBundle.putString("returnCode", String.valueOf(response1.nCode));
				mBundle.putString("errMsg", response1.strErrorMsg);
				mBundle.putString("time", response1.strTimeStamp);
				mBundle.putString("hmac", ((FastPayVerifyAndPayResponse) response).mHmac);

				Page page = new Page(3, mBundle);
				mActivity.newScr(page);
			} else if (response instanceof MemberPayResponse) { // 会员支付返回
				mBundle.putString("payResult", "paySuccess");
				mBundle.putString("yeepay_account", mYeepayAccount);
				// A member payment success fills the same bundle keys as the verify-and-pay
				// success, so both use the same result Page 3.
				mBundle.putString("amount", ((MemberPayResponse) response).mAmount);
				mBundle.putString("requestId", ((MemberPayResponse) response).mRequestId);
				mBundle.putString("returnCode", String.valueOf(response1.nCode));
				mBundle.putString("errMsg", response1.strErrorMsg);
				mBundle.putString("time", response1.strTimeStamp);
				mBundle.putString("hmac", ((MemberPayResponse) response).mHmac);

				Page page = new Page(3, mBundle);
				mActivity.newScr(page);
			}
		} else if (response1.nCode == -10001
				|| response1.nCode == -1) {
			showReTryDialog();
		} else {
			// Every other failure shows the server message first, and the cases below add what
			// happens next.
			Message.getInstance().showToast(mActivity, response1.strErrorMsg);

			if (response instanceof MemberPayResponse) {
				// A failed member payment stores mAmount under "balance" and jumps to the page id
				// found under "backViewId".
				mBundle.putString("balance", mAmount);
				Page page = new Page(mBundle.getInt("backViewId"), mBundle);
				mActivity.jumpScr(page);
			} else {
				// 812 shows a timeout toast and closes this screen. 517 only resets the session
				// id, and 814 opens a failure page. Any other code shows only the toast.
				if (response1.nCode == 812) {
					Message.getInstance().showToast(mActivity, "验证码超时，为了安全请重新输入");
					mActivity.closeScr();
				} else if (response1.nCode == 517) {
					NetManager.getInstance().resetSessionId();
				} else if (response1.nCode == 814) { // 支付失败
					// For the auth source, 814 opens bind Page 7 with "bindFailed". Other sources
					// fill the payment failure fields, open Page 3 and then reset the session id.
					if (mFrom.equals("AuthActivity")) {
						mBundle.putString("bindCardResult", "bindFailed");
						Page page = new Page(7, mBundle);
						mActivity.newScr(page);
					} else {
						mBundle.putString("payResult", "payFailed");
						mBundle.putString("returnCode", String.valueOf(response1.nCode));
						mBundle.putString("errMsg", response1.strErrorMsg);
						mBundle.putString("time", response1.strTimeStamp);

						Page page = new Page(3, mBundle);
						mActivity.newScr(page);
						NetManager.getInstance().resetSessionId();
					}
				}
			}
		}
	}

	@Override
	protected void onViewClick(View v) {

		// Only the resend button is handled here. It asks for a new code, which also restarts the
		// countdown.
		if (v == mBtnLoadVerifyCode) {
			getSmsVerifyCode();
		}
	}

	@Override
	protected void onTitleButtonClick(View v) {

	}
}
