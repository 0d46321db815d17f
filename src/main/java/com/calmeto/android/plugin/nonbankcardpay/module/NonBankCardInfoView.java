/*
 * Collects one to three payment cards (number, password and amount each), checks them, and submits
 * them all in a single background task that posts the card data and then queries the payment
 * result. initData reads the order fields and a '#'-separated denomination list from mBundle
 * before initView builds the form from them. The footer button runs doConfrimPay, which fills the
 * three '|'-joined buffers and calls postInfoAndQueryResult. Replies arrive in
 * onTaskResponseListener, which opens a result page, shows a toast or offers a retry. A retry goes
 * through dialogButtonClick, which reuses the saved buffers and mCurrentTask to resend the same
 * data.
 */
package com.calmeto.android.plugin.nonbankcardpay.module;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.combin.NonbankCardPayPostInfoAndQueryResultTask;
import com.calmeto.android.biz.task.nonbank.NonBankCardQueryResultTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.common.view.IntervalBar;
import com.calmeto.android.common.view.SingleChoiceDialog;
import com.calmeto.android.common.view.SingleChoiceDialog.OnSingleChoiceListener;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardPostInfoAction;
import com.calmeto.android.core.net.action.nonbank.NonBankCardPostInfoAction.NonBankCardPostInfoResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardQueryResultAction;
import com.calmeto.android.core.net.action.nonbank.NonBankCardQueryResultAction.NonBankCardQueryResultResponse;
import com.calmeto.android.plugin.template.SDKViewModule;

/**
 * Passes itself as the listener both to the network tasks (onTaskResponseListener) and to the
 * denomination dialog (onSingleChoiceListener).
 */
public class NonBankCardInfoView extends SDKViewModule implements
		OnTaskBackToActivityListener, OnSingleChoiceListener {

	/**
	 * Three card blocks stacked vertically; blocks 2 and 3 are built hidden and shown one at a
	 * time by the add-card link.
	 */
	private LinearLayout mLlCard1, mLlCard2, mLlCard3;
	private EditText etCardNo, etCardPwd, etCardMoney;
	private EditText etCardNo2, etCardPwd2, etCardMoney2;
	private EditText etCardNo3, etCardPwd3, etCardMoney3;
	/**
	 * Focus sink used by onViewClick to pull focus off the card inputs after a new block is
	 * revealed.
	 */
	private EditText etInvisible;
	private ImageView mIvLine = null;

	private IntervalBar mIbProductInfo;
	private TextView mTvProductName, mTvRequestId, mTvRealAmount, mTvType,
			mTvBalance, mTvYeepayAccount;
	private TextView tvAddSameCard;

	/**
	 * True while the order detail rows under the summary bar are shown; flipped on each click of
	 * mIbProductInfo.
	 */
	private boolean mIsShowPayInfo = false;
	/**
	 * mDenString holds the raw denomination list from the bundle; mCardDens below is its parsed
	 * form, read by the picker buttons and by doConfrimPay.
	 */
	private String mStrYeepayAccount, mStrBalace, mCardName, mCardId,
			mDenString;
	private String[] mCardDens;

	private static final int TASK_POST_CARDINFO = 0;
	private static final int TASK_QUERY_RESULT = 1;

	/**
	 * Which request a retry should resend; set by postInfoAndQueryResult, by queryResult and by
	 * the failure branch of onTaskResponseListener.
	 */
	private int mCurrentTask = TASK_POST_CARDINFO;

	private SingleChoiceDialog mSingleChoiceDialog = null;
	private int mChoiceIndex1, mChoiceIndex2, mChoiceIndex3 = -1;
	/**
	 * Built by each doConfrimPay run as '|'-joined lists in card order, and kept so a retry can
	 * resend exactly the same cards without validating again.
	 */
	private StringBuffer sbCardNo, sbCardPwd, sbCardAmount;
	/**
	 * The picker button that opened the current dialog, so onSingleChoiceListener knows which card
	 * to update.
	 */
	private View mChoiceView = null;
	/**
	 * Kept after each submit so the 837 branch of onTaskResponseListener can put both requests
	 * into the bundle for the next page.
	 */
	private NonBankCardPostInfoAction.NonBankCardPostInfoRequest postRequest;
	private NonBankCardQueryResultAction.NonBankCardQueryResultRequest queryRequest;

	/**
	 * Buttons act as denomination pickers: a click opens a SingleChoiceDialog listing mCardDens
	 * instead of dropping down a spinner.
	 */
	Button spCardMoney;
	Button spCardMoney2;
	Button spCardMoney3;

	@Override
	public void onTaskResponseListener(Object obj) {
		// Query replies with codes 0, 837, 838, 842 and 843 are handled as results. Every other
		// reply, the post reply included, falls through to the retry or toast branch.
		BaseResponse rb = (BaseResponse) obj;
		if (rb instanceof NonBankCardQueryResultResponse && (rb.nCode == 0
				|| rb.nCode == 842 || rb.nCode == 843|| rb.nCode == 837 || rb.nCode == 838)) {
			NonBankCardQueryResultResponse response = (NonBankCardQueryResultResponse) rb;
			YPLog.d("rcode = " + response.nCode);

			// Only the five listed codes reach this switch; 0 stores the response, card details
			// and response fields in mBundle and opens page 16.
			switch (rb.nCode) {
			case 0:
				YPLog.d("rcode is 0 ");
				mBundle.putSerializable("NonBankCardQueryResultResponse",
						response);
				mBundle.putString("nonbankCardName", mCardName);
				mBundle.putString("nonbankCardFrpid", mCardId);
				mBundle.putString("nonbankCardDens", mDenString);
				mBundle.putString("payResult", "paySuccess");
				mBundle.putString("returnCode", String.valueOf(rb.nCode));
				mBundle.putString("errMsg", rb.strErrorMsg);
				mBundle.putString("time", response.mTime);
				mBundle.putString("hmac", response.mHmac);
				mBundle.putString("amount", response.mAmount);
				mBundle.putString("balance", mBalance);
				mActivity.newScr(new Page(16,
						mBundle));
				break;
			// Unlike the other failure codes, this one puts both request objects into the bundle
			// and opens page 19 instead of 16.
			case 837:
				
				mBundle.putString("payResult", "payFailed");
				mBundle.putSerializable("NonBankCardPostInfoRequest", postRequest);
				mBundle.putSerializable("NonBankCardQueryResultRequest", queryRequest);
				mBundle.putString("returnCode", String.valueOf(rb.nCode));
				mBundle.putString("errMsg", rb.strErrorMsg);
				mBundle.putString("hmac", mHmac);
				mBundle.putString("nonbankResult2", "nonbankBusy");
				mActivity.newScr(new Page(19,
						mBundle));
				break;
			// Stays on this screen and only shows the server message, so the user can edit the
			// cards and submit again.
			case 838:
				Message.getInstance()
				.showToast(mActivity, response.strErrorMsg);
				break;
			// 842 and 843 run identical steps: store the response and error details, then open
			// page 16.
			case 842:
				YPLog.d("rcode is 842 ");
				
				mBundle.putString("payResult", "payFailed");
				mBundle.putSerializable("NonBankCardQueryResultResponse",
						response);
				mBundle.putString("returnCode", String.valueOf(rb.nCode));
				mBundle.putString("errMsg", rb.strErrorMsg);
				mBundle.putString("hmac", mHmac);
				mActivity.newScr(new Page(16,
						mBundle));
				break;
			case 843:
				YPLog.d("rcode is 843 ");
				mBundle.putString("payResult", "payFailed");
				mBundle.putSerializable("NonBankCardQueryResultResponse",
						response);
				mBundle.putString("returnCode", String.valueOf(rb.nCode));
				mBundle.putString("errMsg", rb.strErrorMsg);
				mBundle.putString("hmac", mHmac);
				mActivity.newScr(new Page(16,
						mBundle));
				break;
			
			}
		} else {
			// Records which request failed so dialogButtonClick resends the matching one; any
			// other response type leaves mCurrentTask unchanged.
			if (rb instanceof NonBankCardPostInfoResponse) {
				mCurrentTask = TASK_POST_CARDINFO;
			} else if (rb instanceof NonBankCardQueryResultResponse) {
				mCurrentTask = TASK_QUERY_RESULT;
			}

			// Only these two codes offer a retry; mWhichStepError is copied from the response
			// because dialogButtonClick uses it to choose between reposting everything (0) and
			// only querying (1).
			if (rb.nCode == -10001 || rb.nCode == -1) {
				mWhichStepError = rb.mWhichStepError;
				showReTryDialog();
			} else {
				Message.getInstance().showToast(mActivity, rb.strErrorMsg);
			}
		}
	}

	@Override
	public boolean back() {
		// Back always leaves through finishToGuider, whatever state the form is in.
		finishToGuider();
		return false;
	}

	@Override
	protected void initData() {
		// Fills the order fields from mBundle; this must happen before initView, which reads
		// mAmount, mCardName and mCardDens.
		super.initData();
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
		logthis("mProductDesc" + mProductDesc);
		logthis("mCustomerNumber" + mCustomerNumber);
		logthis("mProductName" + mProductName);
		logthis("mRequestId" + mRequestId);
		logthis("mAmount" + mAmount);
		logthis("mAppId" + mAppId);
		logthis("mTime" + mTime);

		logthis("mHmac" + mHmac);
		logthis("mFrom" + mFrom);
		mStrYeepayAccount = mBundle.getString("yeepay_account");
		mStrBalace = mBundle.getString("balance");
		mCardName = mBundle.getString("nonbankCardName");
		mCardId = mBundle.getString("nonbankCardFrpid");
		mDenString = mBundle.getString("nonbankCardDens");

		// denominations are separated by '#'
		if (mDenString.contains("#")) {
			// For example "50#100#300" becomes {"50", "100", "300"}; the '#' is escaped because
			// split takes a regular expression.
			mCardDens = mDenString.split("\\#");
		} else {
			// An empty string yields an empty array, which makes every card show a typed-amount
			// field instead of a picker; "100" yields {"100"}.
			if (TextUtils.isEmpty(mDenString)) {
				mCardDens = new String[] {};
			} else {
				mCardDens = new String[] { mDenString };
			}
		}
	}

	@Override
	protected void initView() {
		// Builds, top to bottom: the collapsible summary bar, its hidden detail rows, optional
		// account rows, three card blocks, the add-card link and the focus sink.
		setHasScrollView(true);

		setTitle(1, mCardName);
		YPLog.d("PHONE:  " + mYeepayAccount);

		// Colours for the three text segments of the summary bar; only the middle segment, the
		// amount, is green.
		int _color[] = { Color.rgb(0, 0, 0), Color.rgb(77, 183, 83),
				Color.rgb(0, 0, 0) };

		String _text[] = { "应付金额：", mAmount, " 元" };

		// The bar is clickable; onViewClick toggles the detail rows below it and swaps its arrow
		// image.
		mIbProductInfo = new IntervalBar(mActivity, Ui.getInstance()
				.setTextColor(_color, _text), true);
		mIbProductInfo.setLayoutParams(new LinearLayout.LayoutParams(
				FILL_PARENT, getDip(45)));
		mIbProductInfo.setOnClickListener(this);
		addView(mIbProductInfo);

		mTvProductName = new TextView(mActivity);
		LinearLayout.LayoutParams llLp = new LinearLayout.LayoutParams(
				FILL_PARENT, WRAP_CONTENT);
		llLp.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
		mTvProductName.setLayoutParams(llLp);
		mTvProductName.setText("商品名称：" + mProductName);
		mTvProductName.setTextSize(getFontSize(10));
		mTvProductName.setSingleLine();
		mTvProductName.setVisibility(View.GONE);
		mTvProductName.setTextColor(Color.parseColor("#ff6D6E71"));
		addView(mTvProductName);

		mTvRequestId = new TextView(mActivity);
		llLp = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		llLp.setMargins(getDip(20), 0, getDip(20), getDip(4));
		mTvRequestId.setLayoutParams(llLp);
		mTvRequestId.setText("订单编号：" + mRequestId);
		mTvRequestId.setTextSize(getFontSize(10));
		mTvRequestId.setSingleLine();
		mTvRequestId.setVisibility(View.GONE);
		mTvRequestId.setTextColor(Color.parseColor("#ff6D6E71"));
		addView(mTvRequestId);

		mTvRealAmount = new TextView(mActivity);
		llLp = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		llLp.setMargins(getDip(20), 0, getDip(20), getDip(4));
		mTvRealAmount.setLayoutParams(llLp);
		mTvRealAmount.setText("应付金额：" + mAmount + " 元");
		mTvRealAmount.setTextSize(getFontSize(10));
		mTvRealAmount.setSingleLine();
		mTvRealAmount.setVisibility(View.GONE);
		mTvRealAmount.setTextColor(Color.parseColor("#ff6D6E71"));
		addView(mTvRealAmount);

		mIvLine = new ImageView(mActivity);
		mIvLine.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, 1));
		mIvLine.setVisibility(View.GONE);
		mIvLine.setBackgroundDrawable(Ui.getInstance()
				.getDrawableFromAssetFile(mActivity, "line.png"));
		addView(mIvLine);

		// Both account rows are created only when an account string was given, so mTvYeepayAccount
		// and mTvBalance stay null otherwise.
		if (!TextUtils.isEmpty(mStrYeepayAccount)) {
			mTvYeepayAccount = new TextView(mActivity);
			llLp = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
			llLp.setMargins(getDip(20), getDip(10), getDip(20), getDip(10));
			mTvYeepayAccount.setLayoutParams(llLp);
			mTvYeepayAccount.setText("易宝账户：" + mStrYeepayAccount);
			mTvYeepayAccount.setTextSize(getFontSize(12));
			mTvYeepayAccount.setSingleLine();
			mTvYeepayAccount.setTextColor(Color.BLACK);
			mTvYeepayAccount.setVisibility(View.GONE);
			addView(mTvYeepayAccount);

			mTvBalance = new TextView(mActivity);
			llLp = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
			llLp.setMargins(getDip(20), 0, getDip(20), getDip(4));
			mTvBalance.setLayoutParams(llLp);
			mTvBalance.setText("账户余额：" + mStrBalace);
			mTvBalance.setTextSize(getFontSize(12));
			mTvBalance.setSingleLine();
			mTvBalance.setTextColor(Color.parseColor("#ff6D6E71"));
			mTvBalance.setVisibility(View.GONE);
			addView(mTvBalance);
		}

		mLlCard1 = new LinearLayout(mActivity);
		LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
				FILL_PARENT, WRAP_CONTENT);
		lineParams.setMargins(getDip(20), getDip(10), getDip(20), 0);
		mLlCard1.setLayoutParams(lineParams);
		mLlCard1.setOrientation(LinearLayout.VERTICAL);

		mTvType = new TextView(mActivity);
		LinearLayout.LayoutParams k = new LinearLayout.LayoutParams(FILL_PARENT,
				WRAP_CONTENT);
		mTvType.setLayoutParams(k);
		mTvType.setText("卡类型：" + mCardName);
		mTvType.setTextSize(getFontSize(12));
		mTvType.setSingleLine();
		mTvType.setTextColor(Color.parseColor("#ff6D6E71"));
		mLlCard1.addView(mTvType);

		// One params object, 45dp high with a 10dp top margin, is shared by every amount, number
		// and password field in all three blocks, so changing it changes them all.
		LinearLayout.LayoutParams vlLp = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		vlLp.setMargins(0, getDip(10), 0, 0);
		vlLp.height = getDip(45);

		spCardMoney = new Button(mActivity);
		spCardMoney.setPadding(getDip(10), 0, 0, 0);
		LinearLayout.LayoutParams spLp = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		spLp.setMargins(0, getDip(10), 0, 0);
		spCardMoney.setLayoutParams(spLp);
		spCardMoney.setOnClickListener(this);
		spCardMoney.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		spCardMoney.setTextColor(Color.parseColor("#5a5a5a"));
		spCardMoney.setTextSize(getFontSize(13));
		spCardMoney.setGravity(Gravity.LEFT);

		spCardMoney.setBackgroundDrawable(Ui.getInstance().getControlSelector(
				mActivity, "spinner_normal.png", "spinner_pressed.png", null,
				null));

		mLlCard1.addView(spCardMoney);

		etCardMoney = new EditText(mActivity);
		etCardMoney.setLayoutParams(vlLp);
		etCardMoney.setSingleLine(true);
		etCardMoney.setHint("请输入面额");
		etCardMoney.setInputType(InputType.TYPE_CLASS_PHONE);
		etCardMoney.setTextColor(Color.parseColor("#5a5a5a"));
		etCardMoney.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		etCardMoney.setBackgroundDrawable(Ui.getInstance().getEditTextBG(
				mActivity));
		mLlCard1.addView(etCardMoney);
		etCardMoney.setVisibility(View.GONE);
		// With no denominations the picker is hidden and the typed field shown; otherwise the
		// picker starts on the first denomination, matching selectedPosition's default of 0.
		if (mCardDens == null || mCardDens.length == 0) {
			spCardMoney.setVisibility(View.GONE);
			etCardMoney.setVisibility(View.VISIBLE);
		} else {
			// For example a first denomination of "100" shows "100 元".
			spCardMoney.setText(mCardDens[0] + " 元");
		}

		etCardNo = new EditText(mActivity);
		etCardNo.setLayoutParams(vlLp);
		etCardNo.setSingleLine(true);
		etCardNo.setHint("请输入卡号");
		etCardNo.setTextColor(Color.parseColor("#5a5a5a"));
		etCardNo.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		etCardNo.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
		mLlCard1.addView(etCardNo);

		etCardPwd = new EditText(mActivity);
		etCardPwd.setLayoutParams(vlLp);
		etCardPwd.setSingleLine(true);
		etCardPwd.setHint("请输入密码");
		etCardPwd.setTextColor(Color.parseColor("#5a5a5a"));
		etCardPwd.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		etCardPwd.setBackgroundDrawable(Ui.getInstance().getEditTextBG(
				mActivity));
		mLlCard1.addView(etCardPwd);

		addView(mLlCard1);

		mLlCard2 = new LinearLayout(mActivity);
		lineParams = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		lineParams.setMargins(getDip(20), getDip(20), getDip(20), 0);
		mLlCard2.setLayoutParams(lineParams);
		mLlCard2.setOrientation(LinearLayout.VERTICAL);

		spCardMoney2 = new Button(mActivity);
		spCardMoney2.setPadding(getDip(10), 0, 0, 0);
		LinearLayout.LayoutParams spLp2 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		spLp.setMargins(0, getDip(10), 0, 0);
		spCardMoney2.setLayoutParams(spLp2);
		spCardMoney2.setOnClickListener(this);
		spCardMoney2.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		spCardMoney2.setTextColor(Color.parseColor("#5a5a5a"));
		spCardMoney2.setTextSize(getFontSize(13));
		spCardMoney2.setGravity(Gravity.LEFT);
		spCardMoney2.setBackgroundDrawable(Ui.getInstance().getControlSelector(
				mActivity, "spinner_normal.png", "spinner_pressed.png", null,
				null));
		mLlCard2.addView(spCardMoney2);

		etCardMoney2 = new EditText(mActivity);
		etCardMoney2.setLayoutParams(vlLp);
		etCardMoney2.setSingleLine(true);
		etCardMoney2.setHint("请输入面额");
		etCardMoney2.setInputType(InputType.TYPE_CLASS_PHONE);
		etCardMoney2.setTextColor(Color.parseColor("#5a5a5a"));
		etCardMoney2.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		etCardMoney2.setBackgroundDrawable(Ui.getInstance().getEditTextBG(
				mActivity));
		mLlCard2.addView(etCardMoney2);

		etCardNo2 = new EditText(mActivity);
		etCardNo2.setLayoutParams(vlLp);
		etCardNo2.setSingleLine(true);
		etCardNo2.setHint("请输入卡号");
		etCardNo2.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		etCardNo2.setTextColor(Color.parseColor("#5a5a5a"));
		etCardNo2.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
		mLlCard2.addView(etCardNo2);

		etCardPwd2 = new EditText(mActivity);
		etCardPwd2.setLayoutParams(vlLp);
		etCardPwd2.setSingleLine(true);
		etCardPwd2.setHint("请输入密码");
		etCardPwd2.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		etCardPwd2.setBackgroundDrawable(Ui.getInstance().getEditTextBG(
				mActivity));
		etCardPwd2.setTextColor(Color.parseColor("#5a5a5a"));
		mLlCard2.addView(etCardPwd2);

		addView(mLlCard2);

		// Block 2 is hidden until the add-card link calls initCard2, which also sets its picker or
		// typed field.
		mLlCard2.setVisibility(View.GONE);

		mLlCard3 = new LinearLayout(mActivity);
		lineParams = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		lineParams.setMargins(getDip(20), getDip(20), getDip(20), 0);
		mLlCard3.setLayoutParams(lineParams);
		mLlCard3.setOrientation(LinearLayout.VERTICAL);

		spCardMoney3 = new Button(mActivity);
		spCardMoney3.setPadding(getDip(10), 0, 0, 0);
		LinearLayout.LayoutParams spLp3 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		spLp.setMargins(0, getDip(10), 0, 0);
		spCardMoney3.setLayoutParams(spLp3);
		spCardMoney3.setOnClickListener(this);
		spCardMoney3.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		spCardMoney3.setTextColor(Color.parseColor("#5a5a5a"));
		spCardMoney3.setTextSize(getFontSize(13));
		spCardMoney3.setGravity(Gravity.LEFT);
		spCardMoney3.setBackgroundDrawable(Ui.getInstance().getControlSelector(
				mActivity, "spinner_normal.png", "spinner_pressed.png", null,
				null));
		mLlCard3.addView(spCardMoney3);

		etCardMoney3 = new EditText(mActivity);
		etCardMoney3.setLayoutParams(vlLp);
		etCardMoney3.setSingleLine(true);
		etCardMoney3.setHint("请输入面额");
		etCardMoney3.setInputType(InputType.TYPE_CLASS_PHONE);
		etCardMoney3.setTextColor(Color.parseColor("#5a5a5a"));
		etCardMoney3.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		etCardMoney3.setBackgroundDrawable(Ui.getInstance().getEditTextBG(
				mActivity));
		mLlCard3.addView(etCardMoney3);

		etCardNo3 = new EditText(mActivity);
		etCardNo3.setLayoutParams(vlLp);
		etCardNo3.setSingleLine(true);
		etCardNo3.setHint("请输入卡号");
		etCardNo3.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		etCardNo3.setTextColor(Color.parseColor("#5a5a5a"));
		etCardNo3.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
		mLlCard3.addView(etCardNo3);

		etCardPwd3 = new EditText(mActivity);
		etCardPwd3.setLayoutParams(vlLp);
		etCardPwd3.setSingleLine(true);
		etCardPwd3.setHint("请输入密码");
		etCardPwd3.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		etCardPwd3.setTextColor(Color.parseColor("#5a5a5a"));
		etCardPwd3.setBackgroundDrawable(Ui.getInstance().getEditTextBG(
				mActivity));
		mLlCard3.addView(etCardPwd3);

		addView(mLlCard3);

		// Block 3 is hidden until the second click on the add-card link calls initCard3.
		mLlCard3.setVisibility(View.GONE);

		tvAddSameCard = new TextView(mActivity);
		llLp = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		llLp.setMargins(getDip(20), getDip(10), getDip(20), getDip(4));
		tvAddSameCard.setLayoutParams(llLp);
		tvAddSameCard.setGravity(Gravity.RIGHT);
		tvAddSameCard.setText("添加同类型卡");
		tvAddSameCard.setTextSize(Ui.getInstance().getFontSize(mActivity, 12));
		tvAddSameCard.setSingleLine();
		tvAddSameCard.setTextColor(Color.parseColor("#ff6D6E71"));
		tvAddSameCard.setOnClickListener(this);
		addView(tvAddSameCard);

		// invisible field used to take focus away from the card inputs
		etInvisible = new EditText(mActivity);
		// An INVISIBLE view still takes its 10dp of height, unlike GONE.
		etInvisible
				.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, getDip(10)));
		etInvisible.setVisibility(View.INVISIBLE);
		addView(etInvisible);
	}

	@Override
	protected void addFooter() {
		// The single footer button; its click reaches onFootButtonClick and so doConfrimPay.
		addFootButton("确 定");
	}

	/**
	 * Reveals the third block and hides the add-card link, since no fourth block exists; picker or
	 * typed field follows the same rule as card 1, with the picker reset to the first
	 * denomination.
	 */
	private void initCard3() {
		mLlCard3.setVisibility(View.VISIBLE);
		tvAddSameCard.setVisibility(View.INVISIBLE);
		if (mCardDens == null || mCardDens.length == 0) {
			spCardMoney3.setVisibility(View.GONE);
			etCardMoney3.setVisibility(View.VISIBLE);
		} else {
			spCardMoney3.setVisibility(View.VISIBLE);
			etCardMoney3.setVisibility(View.GONE);
			spCardMoney3.setText(mCardDens[0] + " 元");
		}
	}

	/**
	 * Same as initCard3 for block 2, but keeps the add-card link visible so a second click can
	 * reveal block 3.
	 */
	private void initCard2() {
		mLlCard2.setVisibility(View.VISIBLE);
		if (mCardDens == null || mCardDens.length == 0) {
			spCardMoney2.setVisibility(View.GONE);
			etCardMoney2.setVisibility(View.VISIBLE);
		} else {
			spCardMoney2.setVisibility(View.VISIBLE);
			etCardMoney2.setVisibility(View.GONE);
			spCardMoney2.setText(mCardDens[0] + " 元");
		}

	}

	@Override
	protected void onFootButtonClick(View view) {
		doConfrimPay();
	}

	/**
	 * Index into mCardDens for each card's picker; onSingleChoiceListener writes it and
	 * doConfrimPay reads it when the picker, not the typed field, is visible.
	 */
	int selectedPosition = 0;
	int selectedPosition2 = 0;
	int selectedPosition3 = 0;

	private OnItemSelectedListener mItemSelectedListener = new OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView parent, View view, int position,
				long id) {
			if (view == spCardMoney) {
				selectedPosition = position;
			} else if (view == spCardMoney2) {
				selectedPosition2 = position;
			} else if (view == spCardMoney3) {
				selectedPosition3 = position;
			}
		}

		@Override
		public void onNothingSelected(AdapterView parent) {

		}

	};

	/** The amount typed into the field, or null after a toast when it is not a number. */
	private Float typedCardMoney(EditText etMoney) {
		try {
			// Parses the text, so "12.5" gives 12.5 while "" or "abc" throw and take the catch
			// branch.
			return new Float(etMoney.getText().toString());
		} catch (NumberFormatException e) {
			Message.getInstance().showToast(mActivity, "请输入卡面额");
			etMoney.requestFocus();
			return null;
		}
	}

	/**
	 * Checks every visible block, appends each complete card to the three buffers, sums the
	 * amounts and submits only if at least one card is given and the sum covers mAmount. Example:
	 * card 1 "111", "p1", 50 and card 2 "222", "p2", 100 give "111|222", "p1|p2", "50|100" and a
	 * total of 150, which passes for an order of 120 and is rejected for 200.
	 */
	private void doConfrimPay() {
		closeSoftKeybord();
		// Fresh buffers on each attempt, so text from an earlier rejected attempt is not sent;
		// these are also the buffers a later retry resends.
		sbCardNo = new StringBuffer();
		sbCardPwd = new StringBuffer();
		sbCardAmount = new StringBuffer();
		Float fCardsTotal = 0f;

		String strCard1 = etCardNo.getText().toString();
		String strPwd1 = etCardPwd.getText().toString();
		String strCard2, strPwd2, strCard3, strPwd3;
		String strAmount1, strAmount2, strAmount3;
		strAmount1 = strAmount2 = strAmount3 = "";

		// Exactly one of number or password filled is rejected; both empty is allowed here, so the
		// user may fill only a later block, and the check after block 3 catches the case of no
		// cards at all.
		if (TextUtils.isEmpty(strCard1) && !TextUtils.isEmpty(strPwd1)) {
			Message.getInstance().showToast(mActivity, "请输入卡号");
			etCardNo.requestFocus();
			return;
		} else if (!TextUtils.isEmpty(strCard1) && TextUtils.isEmpty(strPwd1)) {
			Message.getInstance().showToast(mActivity, "请输入密码");
			etCardPwd.requestFocus();
			return;
		}

		if (!TextUtils.isEmpty(strCard1) && !TextUtils.isEmpty(strPwd1)) {
			sbCardNo.append(strCard1);
			sbCardPwd.append(strPwd1);
			// The amount comes from the typed field when it is shown, otherwise from the picker's
			// chosen denomination.
			if (etCardMoney.getVisibility() == View.VISIBLE) {
				if (TextUtils.isEmpty(etCardMoney.getText())) {
					Message.getInstance().showToast(mActivity, "请输入卡面额");
					etCardMoney.requestFocus();
					return;
				} else {
					strAmount1 = etCardMoney.getText().toString();
					sbCardAmount.append(strAmount1);
					Float money = typedCardMoney(etCardMoney);
					if (money == null) {
						return;
					}
					fCardsTotal += money;
				}
			} else {
				// The denomination string itself is sent, for example "100", and is also parsed
				// into the running total.
				strAmount1 = mCardDens[selectedPosition];
				sbCardAmount.append(strAmount1);
				fCardsTotal += new Float(mCardDens[selectedPosition]);
			}
		}


		// Hidden blocks are skipped entirely, so text in them is never sent.
		if (mLlCard2.getVisibility() == View.VISIBLE) {
			strCard2 = etCardNo2.getText().toString();
			strPwd2 = etCardPwd2.getText().toString();

			if (!TextUtils.isEmpty(strCard2) && !TextUtils.isEmpty(strPwd2)) {
				// Card 2 may not reuse card 1's password; when card 1 is empty strPwd1 is "" and
				// cannot match the non-empty strPwd2.
				if (strPwd2.equals(strPwd1) ) {
					Message.getInstance()
							.showToast(mActivity, "卡2 密码已经输入过，请重新输入！");
					etCardPwd2.requestFocus();
					return;
				}

				if (etCardMoney2.getVisibility() == View.VISIBLE) {
					if (TextUtils.isEmpty(etCardMoney2.getText())) {
						Message.getInstance().showToast(mActivity, "请输入卡面额");
						etCardMoney2.requestFocus();
						strAmount2 = "";
						return;
					} else {
						strAmount2 = etCardMoney2.getText().toString();
						Float money = typedCardMoney(etCardMoney2);
						if (money == null) {
							return;
						}
						fCardsTotal += money;
					}

				} else {
					strAmount2 = mCardDens[selectedPosition2];
					fCardsTotal += new Float(mCardDens[selectedPosition2]);
				}

				// The separator is added only when an earlier card exists, so if only card 2 is
				// filled the buffers hold "222" with no leading '|'.
				if (sbCardNo.length() > 0) {
					sbCardNo.append("|");
					sbCardPwd.append("|");
					sbCardAmount.append("|");
				}
				sbCardNo.append(strCard2);
				sbCardPwd.append(strPwd2);
				sbCardAmount.append(strAmount2);

			} else if (!TextUtils.isEmpty(strCard2) && TextUtils.isEmpty(strPwd2)) {
				Message.getInstance().showToast(mActivity, "请输入密码");
				etCardPwd2.requestFocus();
				return;
			} else if (TextUtils.isEmpty(strCard2) && !TextUtils.isEmpty(strPwd2)) {
				Message.getInstance().showToast(mActivity, "请输入卡号");
				etCardNo2.requestFocus();
				return;
			}
		}

		if (mLlCard3.getVisibility() == View.VISIBLE) {
			strCard3 = etCardNo3.getText().toString();
			strPwd3 = etCardPwd3.getText().toString();

			if (!TextUtils.isEmpty(strCard3) && !TextUtils.isEmpty(strPwd3)) {
				// Compares against the raw password texts of both earlier blocks, whether or not
				// those blocks were complete.
				if (strPwd3.equals(etCardPwd2.getText().toString()) || strPwd3.equals(etCardPwd.getText().toString())) {
					Message.getInstance()
							.showToast(mActivity, "卡3 密码已经输入过，请重新输入！");
					etCardPwd3.requestFocus();
					return;
				}

				if (etCardMoney3.getVisibility() == View.VISIBLE) {
					if (TextUtils.isEmpty(etCardMoney3.getText())) {
						Message.getInstance().showToast(mActivity, "请输入卡面额");
						etCardMoney3.requestFocus();
						strAmount3 = "";
						return;
					} else {
						strAmount3 = etCardMoney3.getText().toString();
						Float money = typedCardMoney(etCardMoney3);
						if (money == null) {
							return;
						}
						fCardsTotal += money;
					}
				} else {
					strAmount3 = mCardDens[selectedPosition3];
					fCardsTotal += new Float(mCardDens[selectedPosition3]);
				}
				if (sbCardNo.length() > 0) {
					sbCardNo.append("|");
					sbCardPwd.append("|");
					sbCardAmount.append("|");
				}
				sbCardNo.append(strCard3);
				sbCardPwd.append(strPwd3);
				sbCardAmount.append(strAmount3);
			} else if (!TextUtils.isEmpty(strCard3) && TextUtils.isEmpty(strPwd3)) {
				Message.getInstance().showToast(mActivity, "请输入密码");
				etCardPwd3.requestFocus();
				return;
			} else if (TextUtils.isEmpty(strCard3) && !TextUtils.isEmpty(strPwd3)) {
				Message.getInstance().showToast(mActivity, "请输入卡号");
				etCardNo3.requestFocus();
				return;
			}
		}

		// Reached when every visible block was left empty.
		if (sbCardNo.length() == 0) {
			Message.getInstance().showToast(mActivity, "请输入卡号");
			etCardNo.requestFocus();
			return;
		}

		YPLog.d("selectedPosition:  " + selectedPosition + "    fCardsTotal: "
				+ fCardsTotal + "    mAmount: " + mAmount);

		// Float comparison against the order amount: a total equal to it passes, for example 100
		// against "100.00", and any shortfall stops before any request is built.
		if (fCardsTotal < new Float(mAmount) ) {
			Message.getInstance()
					.showToast(mActivity, "当前卡面总额小于支付总额！");
			return;
		}

		// 提交卡信息，同时查询支付结果
		postInfoAndQueryResult(mYeepayAccount, sbCardAmount.toString(), sbCardNo.toString(), sbCardPwd.toString());
	}

	/**
	 * Builds both requests and keeps them in fields, stops any running task, and runs one combined
	 * task that sends the post and then the query, each paired with the URL and its own key from
	 * getRandomKey. The request constructor takes the passwords before the card numbers.
	 */
	private void postInfoAndQueryResult(String account, String amounts, String cardnos, String cardpwds) {
		postRequest = new NonBankCardPostInfoAction.NonBankCardPostInfoRequest("5002", "1.1", 
				account, amounts, cardpwds, cardnos, 
				mCardId, mRequestId, mCustomerNumber, 
				mAmount, mAppId, mHmac, mProductName, mTime);
		queryRequest = new  NonBankCardQueryResultAction.NonBankCardQueryResultRequest("5004", "1.1", mRequestId, mCustomerNumber);
		
		stopTask();

		// Set before starting so a failed reply is resent as a full post unless the failure branch
		// says otherwise.
		mCurrentTask = TASK_POST_CARDINFO;
		mTask = new NonbankCardPayPostInfoAndQueryResultTask(mActivity,
				createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(postRequest, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(),
				queryRequest, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}
	
	/**
	 * Sends only the result query, without posting the cards again; used by dialogButtonClick when
	 * the post already went through.
	 */
	private void queryResult() {
		queryRequest = new NonBankCardQueryResultAction.NonBankCardQueryResultRequest("5004", "1.1", mRequestId, mCustomerNumber);
		mCurrentTask = TASK_QUERY_RESULT;
		stopTask();
		mTask = new NonBankCardQueryResultTask(
				mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(
				queryRequest,
				NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), true);
	}

	@Override
	public void onSingleChoiceListener(View v, int which) {
		// Closes the dialog first, then shows the bare chosen value on the button that opened it,
		// without the unit suffix added when the block was built.
		mSingleChoiceDialog.cancel();
		if (mChoiceView == spCardMoney) {
			spCardMoney.setText(mCardDens[which]);
			mChoiceIndex1 = which;
			selectedPosition = mChoiceIndex1;
		} else if (mChoiceView == spCardMoney2) {
			spCardMoney2.setText(mCardDens[which]);
			mChoiceIndex2 = which;
			selectedPosition2 = mChoiceIndex2;
		} else {
			spCardMoney3.setText(mCardDens[which]);
			mChoiceIndex3 = which;
			selectedPosition3 = mChoiceIndex3;
		}
	}

	@Override
	protected void onTitleButtonClick(View v) {

	}

	@Override
	protected void onTitleImageViewClick(View view) {

	}

	private void logthis(String msg) {
		YPLog.d(msg);
	}
	/**
	 * Only button index 0 resends anything; it reuses the buffers from the last doConfrimPay, so
	 * the same cards go out without new validation.
	 */
	@Override
	protected void dialogButtonClick(View view, int buttonIndex) {
		super.dialogButtonClick(view, buttonIndex);
		if (buttonIndex == 0) {
			switch (mCurrentTask) {
			case TASK_POST_CARDINFO:
				// 0 resends the post and the query, 1 resends only the query; any other value does
				// nothing.
				if (mWhichStepError == 0) {
					postInfoAndQueryResult(mYeepayAccount, sbCardAmount.toString(), sbCardNo.toString(), sbCardPwd.toString());
				} else if (mWhichStepError == 1) {
					queryResult();
				}
				break;
			case TASK_QUERY_RESULT:
				queryResult();
			    break;
		    default:
		    	break;
			}
		}
	}

	private void test() {
		etCardNo2.setText("CARD_NO_PLACEHOLDER_2");
		etCardPwd2.setText("CARD_PWD_PLACEHOLDER_2");

		etCardNo.setText("CARD_NO_PLACEHOLDER_1");
		etCardPwd.setText("CARD_PWD_PLACEHOLDER_1");
	}
	
	@Override
	protected void onViewClick(View v) {
		// Toggles the three detail rows and the divider together and swaps the arrow between its
		// down and up images.
		if (v == mIbProductInfo) {
			if (mIsShowPayInfo) {
				mIsShowPayInfo = false;
				mTvProductName.setVisibility(View.GONE);
				mTvRequestId.setVisibility(View.GONE);
				mTvRealAmount.setVisibility(View.GONE);
				mIvLine.setVisibility(View.GONE);
				mIbProductInfo.setArrow(Ui
						.getInstance()
						.getDrawableFromAssetFile(mActivity, "arrow_green_down.png"));
			} else {
				mIsShowPayInfo = true;
				mTvProductName.setVisibility(View.VISIBLE);
				mTvRequestId.setVisibility(View.VISIBLE);
				mTvRealAmount.setVisibility(View.VISIBLE);
				mIvLine.setVisibility(View.VISIBLE);
				mIbProductInfo.setArrow(Ui
						.getInstance()
						.getDrawableFromAssetFile(mActivity, "arrow_green_up.png"));
			}
		} else if (v == tvAddSameCard) {
			// The first click reveals block 2, the second block 3; initCard3 then hides this link,
			// so there is no third click.
			if (mLlCard2.getVisibility() == View.GONE) {
				initCard2();
			} else if (mLlCard3.getVisibility() == View.GONE) {
				initCard3();
			}
			// The sink is made visible just long enough to take focus, since an invisible view
			// cannot take focus, which moves the cursor off the card inputs, and is then hidden
			// again.
			etInvisible.setVisibility(View.VISIBLE);
			etInvisible.requestFocus();
			etInvisible.setVisibility(View.INVISIBLE);
		} else if (v == spCardMoney || v == spCardMoney2 || v== spCardMoney3) {
			// A new dialog is built on each click; mChoiceView records which picker to update when
			// the choice comes back.
			mChoiceView = v;
			mSingleChoiceDialog = new SingleChoiceDialog(mActivity);
			mSingleChoiceDialog.setDialogStyle("请选择卡种面额",
					mCardDens, this);
			mSingleChoiceDialog.show();
		}
	}

}
