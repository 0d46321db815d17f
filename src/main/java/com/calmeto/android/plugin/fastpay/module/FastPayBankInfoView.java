/*
 * Builds the bank-card details form, showing only the fields that the cached card entry for
 * mBankId flags as visible. initData resolves that entry and the allowed ID types from
 * CacheHelper, and initView creates the flagged widgets. A shared BankCardTextWatcher limits
 * length and spaces the card number. On submit, verifyInput checks the visible fields in a fixed
 * order. Then either a verify request or a commit request is sent, chosen by mFrom, and
 * mCurrentTask records which one so a retry can repeat it. A success response copies the entered
 * values into mBundle and opens page 2. With the safe keyboard, expiry and CVV2 are read from
 * Native.finish() rather than from the fields.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.fastpay.FastPayInfoCommitTask;
import com.calmeto.android.biz.task.fastpay.FastPayInfoVerifyTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.safe.Native;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.view.SingleChoiceDialog;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayInfoCommitAction.FastPayInfoCommitRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayInfoCommitAction.FastPayInfoCommitResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayInfoVerifyAction.FastPayInfoVerifyRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayInfoVerifyAction.FastPayInfoVerifyResponse;
import com.calmeto.android.core.plugin.CacheHelper;
import com.calmeto.android.plugin.template.SDKViewModule;

/**
 * 功能描述: 填写新用户信息view<br>
 */
public class FastPayBankInfoView extends SDKViewModule implements
		AsyncTaskEx.OnTaskBackToActivityListener,
		SingleChoiceDialog.OnSingleChoiceListener, View.OnLongClickListener {
	/**
	 * One watcher instance is shared by the card number, phone, month/year and CVV2 fields.
	 */
	TextWatcher mTextWatcher = new BankCardTextWatcher(this);
	/**
	 * mEtBeVerifyLength is reassigned by the watcher to whichever tracked field has focus. The
	 * other four are null when their flag in mBankShow is not '1'.
	 */
	EditText mEtBeVerifyLength = null, // 被验证长度的edittext
			mEtCardNumber, // 卡号
			mEtMonthYear, // 有效期
			mEtCVV2, // CVV2
			mEtBindPhoneNumber; // 银行预留手机号
	private EditText mEtName, // 持卡人姓名
			mEtIdNumber; // 证件号码
	private TextView mTvMonthYear; // 月/年提示
	private Button mSpIdType; // 证件类型
	/**
	 * Rows read from the cache. Column 1 is matched against mBankId, column 2 holds the visibility
	 * flags, and the length of column 3 is passed to loadBankItems.
	 */
	private String[][] mBankCards = null; // 信用卡、借记卡集合
	private String[] mIdCardType, mIdCardId; // 证件类型和id

	/**
	 * Each row gives an ID type name in column 0 and its id in column 1.
	 */
	private String[][] mIdCardInfo = null; // 每种银行卡支持的证件类型集合
	/**
	 * Six '0'/'1' flags, in order: card number, name, ID type and number, phone, month/year, CVV2.
	 */
	private char[] mBankShow = null; // 显示控件

	/**
	 * Index into mIdCardType and mIdCardId. Index 0 is the type that verifyInput checks for a 15-
	 * or 18-character number.
	 */
	private int mChoiceIndex = 0; // 选择index
	private SingleChoiceDialog mSingleChoiceDialog = null;

	/**
	 * Holds TASK_VERIFY_BANKINFO or TASK_COMMIT_BANKINFO, so dialogButtonClick can repeat the last
	 * request.
	 */
	private int mCurrentTask = 0; // 当前的任务
	/*
	 * VERIFY_BANKINFO 验证银行卡任务 COMMIT_BANKINFO 提交银行卡信息任务
	 */
	private final static int TASK_VERIFY_BANKINFO = 0, TASK_COMMIT_BANKINFO = 1;

	@Override
	protected void initData() {
		super.initData();

		// 从上一个页面传过来的bundle中获取个属性变量的值
		mRequestId = mBundle.getString("requestId");
		mBankName = mBundle.getString("bankName");
		mBankId = mBundle.getString("bankId");
		mCustomerNumber = mBundle.getString("customerNumber");
		mAmount = mBundle.getString("amount");
		mProductName = mBundle.getString("productName");
		mProductDesc = mBundle.getString("productDesc");
		mAppId = mBundle.getString("appId");
		mTime = mBundle.getString("time");
		mHmac = mBundle.getString("hmac");
		mPhoneNo = mBundle.getString("yeepay_account"); // 注册手机号
		// 未传递时置为空串
		if (mPhoneNo == null) {
			// Missing phone number and uid become empty strings so the request fields are never
			// null.
			mPhoneNo = "";
		}
		mUID = mBundle.getString("uid"); // uuid
		// 未传递时置为空串
		if (mUID == null) {
			mUID = "";
		}
		mFrom = mBundle.getString("from");

		// 获取对应银行卡是否显示相应的控件
		mBankCards = CacheHelper.getInstance().loadCreditCards();
		// The credit-card list is searched first; the debit list is searched only when no credit
		// entry matched.
		boolean isCreditCard = false;
		for (int j = 0; mBankCards != null && j < mBankCards.length; j++) {
			if (mBankCards[j][1].equals(mBankId)) {
				mBankShow = mBankCards[j][2].toCharArray(); // 控件显示标识，"111111" 卡号|姓名|证件类型|预留手机号|月年|背面数；0为不显示，1为显示
				// 获取支持的证件数据
				mIdCardInfo = CacheHelper.getInstance().loadBankItems(
						mBankCards[j][3].length());
				isCreditCard = true;
				break;
			}
		}
		if (!isCreditCard) {
			// Unlike the first search, this loop does not guard against a null list.
			mBankCards = CacheHelper.getInstance().loadDebitCards();
			for (int j = 0; j < mBankCards.length; j++) {
				if (mBankCards[j][1].equals(mBankId)) {
					mBankShow = mBankCards[j][2].toCharArray(); // 控件显示标识，"111111" 卡号|姓名|证件类型|预留手机号|月年|背面数；0为不显示，1为显示
					// 获取支持的证件数据
					mIdCardInfo = CacheHelper.getInstance().loadBankItems(
							mBankCards[j][3].length());
					break;
				}
			}
		}

		// mIdCardInfo must have been set by one of the searches above, since its length sizes
		// these arrays.
		mIdCardType = new String[mIdCardInfo.length];
		mIdCardId = new String[mIdCardInfo.length];
		for (int i = 0; i < mIdCardInfo.length; i++) {
			mIdCardType[i] = mIdCardInfo[i][0]; // 证件类型名字
			mIdCardId[i] = mIdCardInfo[i][1]; // 证件类型id
		}
	}

	@Override
	protected void initView() {
		// Runs after initData, because mBankShow and mIdCardType are read here.
		setTitle(1, mBankName);

		// 卡号
		if (mBankShow[0] == '1') {
			mEtCardNumber = new EditText(mActivity);

			LinearLayout.LayoutParams cardNumberLayoutParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) LL_FW);
			cardNumberLayoutParams.setMargins(getDip(20), getDip(15),
					getDip(20), 0);

			mEtCardNumber.setPadding(getDip(10), getDip(10),
					getDip(10), getDip(10));
			mEtCardNumber.setLayoutParams(cardNumberLayoutParams);
			// The hint is chosen by whether the bank id contains "debit", ignoring case.
			if (mBankId.toLowerCase().contains("debit")) {
				mEtCardNumber.setHint("储蓄卡卡号");
			} else {
				mEtCardNumber.setHint("信用卡卡号");
			}
			mEtCardNumber.setTextColor(Color.parseColor("#5a5a5a"));
			mEtCardNumber.setSingleLine();
			mEtCardNumber.setInputType(EditorInfo.TYPE_CLASS_PHONE);
			mEtCardNumber.setBackgroundDrawable(Ui.getInstance()
					.getEditTextBG(mActivity));
			mEtCardNumber.addTextChangedListener(mTextWatcher);
			mEtCardNumber.setOnLongClickListener(this);

			// The card number field is the initial target of the length check until the watcher
			// reassigns it on focus.
			mEtBeVerifyLength = mEtCardNumber;
			addView(mEtCardNumber);
		}

		// 姓名
		if (mBankShow[1] == '1') {
			mEtName = new EditText(mActivity);
			LinearLayout.LayoutParams nameLayoutParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) LL_FW);
			nameLayoutParams.setMargins(getDip(20),
					getDip(15),
					getDip(20), 0);
			mEtName.setPadding(getDip(10), getDip(10),
					getDip(10), getDip(10));
			mEtName.setLayoutParams(nameLayoutParams);
			mEtName.setHint("姓名");
			mEtName.setTextColor(Color.parseColor("#5a5a5a"));
			mEtName.setSingleLine();
			mEtName.setOnLongClickListener(this);
			mEtName.setBackgroundDrawable(Ui.getInstance().getEditTextBG(
					mActivity));
			addView(mEtName);
		}

		// 身份证
		if (mBankShow[2] == '1') {
			// The ID type is a button, not a spinner; a click opens a SingleChoiceDialog through
			// onViewClick. The ID number field is always created alongside it, which verifyInput
			// relies on.
			mSpIdType = new Button(mActivity);
			mSpIdType.setPadding(getDip(10), 0, 0, 0);
			LinearLayout.LayoutParams spLayoutParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) LL_FW);
			spLayoutParams.setMargins(getDip(20),
					getDip(15),
					getDip(20), 0);
			mSpIdType.setLayoutParams(spLayoutParams);
			mSpIdType.setOnClickListener(this);
			mSpIdType.setPadding(getDip(10), getDip(10),
					getDip(10), getDip(10));
			// Starts on the first ID type, matching the initial mChoiceIndex of 0.
			mSpIdType.setText(mIdCardType[0]);
			// Takes its colour from the card number hint when the card number field exists.
			if (mEtCardNumber != null) {
				mSpIdType.setTextColor(mEtCardNumber.getHintTextColors());
			}
			mSpIdType.setTextSize(getFontSize(13));
			mSpIdType.setGravity(Gravity.LEFT);
			mSpIdType.setBackgroundDrawable(Ui.getInstance()
					.getControlSelector(mActivity, "spinner_normal.png",
							"spinner_pressed.png", null, null));
			addView(mSpIdType);

			mEtIdNumber = new EditText(mActivity);
			LinearLayout.LayoutParams idLayoutParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) LL_FW);
			idLayoutParams.setMargins(getDip(20),
					getDip(15),
					getDip(20), 0);
			mEtIdNumber.setLayoutParams(idLayoutParams);
			mEtIdNumber.setHint("证件号码");
			mEtIdNumber.setTextColor(Color.parseColor("#5a5a5a"));
			mEtIdNumber.setSingleLine();
			mEtIdNumber.setOnLongClickListener(this);
			mEtIdNumber.setPadding(getDip(10), getDip(10),
					getDip(10), getDip(10));
			mEtIdNumber.setBackgroundDrawable(Ui.getInstance().getEditTextBG(
					mActivity));
			addView(mEtIdNumber);
		}

		// 绑定手机号
		if (mBankShow[3] == '1') {
			mEtBindPhoneNumber = new EditText(mActivity);
			LinearLayout.LayoutParams bindPhoneNumberLayoutParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) LL_FW);
			bindPhoneNumberLayoutParams.setMargins(getDip(20),
					getDip(15),
					getDip(20), 0);
			mEtBindPhoneNumber.setPadding(getDip(10), getDip(10),
					getDip(10), getDip(10));
			mEtBindPhoneNumber.setLayoutParams(bindPhoneNumberLayoutParams);
			mEtBindPhoneNumber.setHint("银行注册手机号");
			mEtBindPhoneNumber.setTextColor(Color.parseColor("#5a5a5a"));
			mEtBindPhoneNumber.setSingleLine();
			mEtBindPhoneNumber.setOnLongClickListener(this);
			// The watcher caps this field at 11 characters.
			mEtBindPhoneNumber.addTextChangedListener(mTextWatcher);
			mEtBindPhoneNumber.setInputType(EditorInfo.TYPE_CLASS_PHONE);
			mEtBindPhoneNumber.setBackgroundDrawable(Ui.getInstance()
					.getEditTextBG(mActivity));
			addView(mEtBindPhoneNumber);
		}

		// 月/年
		if (mBankShow[4] == '1') {
			mEtMonthYear = new EditText(mActivity);
			// The tags 0 and 1 on month/year and CVV2 tell the two fields apart for the
			// safe-keyboard setup.
			mEtMonthYear.setTag(0);
			if (isSafeKeyboard) { // 是否启用安全控件切换
				setSafeKeyboardView(mEtMonthYear, 1, 4);
			} else {
				mEtMonthYear.setInputType(EditorInfo.TYPE_CLASS_PHONE);
			}
			LinearLayout.LayoutParams monthYearLayoutParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) LL_FW);
			monthYearLayoutParams.setMargins(getDip(20),
					getDip(15),
					getDip(20), 0);
			mEtMonthYear.setLayoutParams(monthYearLayoutParams);
			mEtMonthYear.setHint("有效期");
			mEtMonthYear.setTextColor(Color.parseColor("#5a5a5a"));
			mEtMonthYear.setSingleLine();
			mEtMonthYear.setPadding(getDip(10), getDip(10),
					getDip(10), getDip(10));
			// With the watcher attached, the field is capped at 4 characters, entered as month
			// digits followed by the last two year digits.
			mEtMonthYear.addTextChangedListener(mTextWatcher);
			mEtMonthYear.setOnLongClickListener(this);
			mEtMonthYear.setBackgroundDrawable(Ui.getInstance()
					.getEditTextBG(mActivity));
			addView(mEtMonthYear);

			mTvMonthYear = new TextView(mActivity);
			LinearLayout.LayoutParams tvMonthYearLayoutParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) LL_WW);
			tvMonthYearLayoutParams.setMargins(getDip(20), 0,
					getDip(20), 0);
			mTvMonthYear.setLayoutParams(tvMonthYearLayoutParams);
			mTvMonthYear.setText("例如：2012年3月，则写成0312");
			mTvMonthYear.setTextColor(Color.parseColor("#999999"));
			mTvMonthYear.setTextSize(getFontSize(10));
			addView(mTvMonthYear);
		}

		// CVV2(信用卡)
		if (mBankShow[5] == '1') {
			mEtCVV2 = new EditText(mActivity);
			mEtCVV2.setTag(1);
			if (isSafeKeyboard) { // 是否启用安全控件切换
				setSafeKeyboardView(mEtCVV2, 1, 4);
			} else {
				mEtCVV2.setInputType(EditorInfo.TYPE_CLASS_PHONE);
			}
			LinearLayout.LayoutParams cvv2LayoutParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) LL_FW);
			cvv2LayoutParams.setMargins(getDip(20),
					getDip(15),
					getDip(20), getDip(5));
			mEtCVV2.setLayoutParams(cvv2LayoutParams);
			mEtCVV2.setHint("卡背面后三位数(CVV2)");
			mEtCVV2.setTextColor(Color.parseColor("#5a5a5a"));
			mEtCVV2.setSingleLine();
			mEtCVV2.setOnLongClickListener(this);
			mEtCVV2.addTextChangedListener(mTextWatcher);
			mEtCVV2.setPadding(getDip(10), getDip(10),
					getDip(10), getDip(10));
			mEtCVV2.setBackgroundDrawable(Ui.getInstance().getEditTextBG(
					mActivity));
			addView(mEtCVV2);
		}

		// Runs after every field exists, so test() can fill whichever ones were created.
		if (mIsTest) {
			// 填入测试数据，方便测试
			test();
		}

	}

	// 验证非空和位数
	private boolean verifyInput() {
		// Stops at the first failing check, shows a toast and, in most branches, focuses the
		// offending field. Only fields that exist and are shown are checked.
		boolean result = true;
		// The count includes the inserted spaces, so 12 digits spaced as "1234 5678 9012" already
		// reach the 15 minimum.
		if ((mEtCardNumber != null) && mEtCardNumber.isShown()
				&& (mEtCardNumber.getText().length() < 15)) {
			result = false;
			Message.getInstance().showToast(mActivity, "请检查您的银行卡卡号是否填写正确");
			mEtCardNumber.requestFocus();
		} else if ((mEtName != null) && mEtName.isShown()
				&& TextUtils.isEmpty(mEtName.getText().toString())) {
			result = false;
			Message.getInstance().showToast(mActivity, "请输入持卡人姓名");
			mEtName.requestFocus();
		} else if ((mSpIdType != null) && mSpIdType.isShown()) {
			// The length rule applies only to ID type index 0; other types accept any ID number,
			// even an empty one.
			if ((mChoiceIndex == 0)
					&& (mEtIdNumber.getText().length() != 15)
					&& (mEtIdNumber.getText().length() != 18)) {
				result = false;
				Message.getInstance().showToast(mActivity, "请检查您的身份证号码是否填写正确");
				mEtIdNumber.requestFocus();
			} else if ((mEtMonthYear != null) && mEtMonthYear.isShown()
					&& (mEtMonthYear.getText().length() < 4)) {
				result = false;
				Message.getInstance().showToast(mActivity, "请检查银行卡有效期是否正确");
				mEtMonthYear.requestFocus();
			} else if ((mEtBindPhoneNumber != null)
					&& mEtBindPhoneNumber.isShown()
					&& !TextUtils.isEmpty(mEtBindPhoneNumber.getText()
							.toString())) {
				// With matches() the whole text must fit: a leading 1, one or more digits from 3
				// to 8, then exactly nine digits. So "13800000000" passes, and anything under 11
				// characters fails.
				if (!mEtBindPhoneNumber.getText().toString()
						.matches("^[1][3-8]+\\d{9}")) {
					result = false;
					Message.getInstance().showToast(mActivity,
							"请检查与银行卡关联的手机号码是否填写正确");
				} else if ((mEtCVV2 != null) && mEtCVV2.isShown()
						&& (mEtCVV2.getText().length() < 3)) {
					result = false;
					Message.getInstance().showToast(mActivity,
							"请检查CVV2是否填写正确");
					mEtCVV2.requestFocus();
				} else {
					result = true;
				}
			} else if ((mEtBindPhoneNumber != null) && mEtBindPhoneNumber.isShown()) {
				result = false;
				Message.getInstance().showToast(mActivity,
						"请检查与银行卡关联的手机号码是否填写正确");
				mEtBindPhoneNumber.requestFocus();
			} else if ((mEtCVV2 != null) && mEtCVV2.isShown()
					&& (mEtCVV2.getText().length() < 3)) {
				result = false;
				Message.getInstance().showToast(mActivity, "请检查CVV2是否填写正确");
				mEtCVV2.requestFocus();
			}
		} else if ((mEtMonthYear != null) && mEtMonthYear.isShown()
				&& (mEtMonthYear.getText().length() < 4)) {
			result = false;
			Message.getInstance().showToast(mActivity, "请检查银行卡有效期是否正确");
			mEtMonthYear.requestFocus();
		} else if ((mEtBindPhoneNumber != null)
				&& mEtBindPhoneNumber.isShown()
				&& !TextUtils.isEmpty(mEtBindPhoneNumber.getText().toString())) {
			if (!mEtBindPhoneNumber.getText().toString()
					.matches("^[1][3-8]+\\d{9}")) {
				result = false;
				Message.getInstance().showToast(mActivity,
						"请检查与银行卡关联的手机号码是否填写正确");
			} else if ((mEtCVV2 != null) && mEtCVV2.isShown()
					&& (mEtCVV2.getText().length() < 3)) {
				result = false;
				Message.getInstance().showToast(mActivity, "请检查CVV2是否填写正确");
				mEtCVV2.requestFocus();
			} else {
				result = true;
			}
		} else if ((mEtBindPhoneNumber != null) && mEtBindPhoneNumber.isShown()) {
			result = false;
			Message.getInstance().showToast(mActivity, "请检查与银行卡关联的手机号码是否填写正确");
			mEtBindPhoneNumber.requestFocus();
		} else if ((mEtCVV2 != null) && mEtCVV2.isShown()
				&& (mEtCVV2.getText().length() < 3)) {
			result = false;
			Message.getInstance().showToast(mActivity, "请检查CVV2是否填写正确");
			mEtCVV2.requestFocus();
		}
		return result;
	}

	@Override
	protected void addFooter() {
		this.addFootButton("提 交");
	}

	@Override
	protected void onFootButtonClick(View footButton) {
		// 隐藏软键盘
		closeSoftKeybord();
		// Invalid input stops here, and no request is sent.
		if (verifyInput()) {

			// 上页面是选择银行卡的时候，即从FastPayBankListActivity进入的价卡信息页，先验证信息
			if (mFrom.equals("FastPayBankListActivity")) {
				// Arriving from the bank list triggers a verify request; any other mFrom value
				// triggers a commit directly.
				verifyBankInfo();

			} else {
				commitBankInfo();
			}
		}

	}

	@Override
	protected void dialogButtonClick(View _Button, int _buttonIndex) {
		super.dialogButtonClick(_Button, _buttonIndex);
		// Button index 0 re-sends whichever request mCurrentTask last recorded; other buttons only
		// get the superclass handling.
		if (_buttonIndex == 0) {
			switch (mCurrentTask) {
			case TASK_VERIFY_BANKINFO:
				verifyBankInfo();
				break;
			case TASK_COMMIT_BANKINFO:
				commitBankInfo();
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onSingleChoiceListener(View clickItem, int clickIndex) {
		// The stored index is later used to look up mIdCardId in both requests and in the ID
		// length check.
		mSingleChoiceDialog.cancel();
		mChoiceIndex = clickIndex;
		mSpIdType.setText(mIdCardType[clickIndex]);
	}

	@Override
	public void onTaskResponseListener(Object result) {
		BaseResponse baseResponse = (BaseResponse) result;
		// Code 0 is success; -10001 and -1 offer a retry; any other code shows the server's error
		// message.
		if (baseResponse.nCode == 0) {
			// Both success branches strip spaces from the card number, set "from" to this screen,
			// and open page 2 with the updated bundle.
			if (result instanceof FastPayInfoCommitResponse) {
				mBundle.putString("bankPhone", (mEtBindPhoneNumber == null) ? ""
						: mEtBindPhoneNumber.getText().toString());
				mBundle.putString("bankCardNo", (mEtCardNumber == null) ? ""
						: mEtCardNumber.getText().toString().replace(" ", ""));
				mBundle.putString("from",
						"FastPayBankInfoActivity");
				mBundle.putString("payMode", "no bindcard pay");
				mBundle.putString("payType", "otherBankPayType");
				mActivity.newScr(new Page(2, mBundle));

			} else if (result instanceof FastPayInfoVerifyResponse) {
				mBundle.putString("from",
						"FastPayBankInfoActivity");
				mBundle.putString("bankCardNo", (mEtCardNumber == null) ? ""
						: mEtCardNumber.getText().toString().replace(" ", ""));
				mBundle.putString("bankId", mBankId);
				mBundle.putString("idCardType", (mSpIdType != null) ? mIdCardId[mChoiceIndex]
						: "");
				mBundle.putString("idCard", (mEtIdNumber != null) ? mEtIdNumber
						.getText().toString()
						: "");
				mBundle.putString("bankPhone", (mEtBindPhoneNumber == null) ? ""
						: mEtBindPhoneNumber.getText().toString());

				String month = "";
				String year = "";
				String cvv2 = "";
				// Expiry is read as MMYY: month from characters 0-1, and the year as "20" plus
				// characters 2-3. substring needs at least 4 characters, which verifyInput
				// enforces when the field is shown.
				if (!isSafeKeyboard) {
					month = (mEtMonthYear == null) ? "" : mEtMonthYear.getText()
							.toString().substring(0, 2);
					year = (mEtMonthYear == null) ? "" : "20"
							+ mEtMonthYear.getText().toString().substring(2, 4);
					cvv2 = (mEtCVV2 == null) ? "" : mEtCVV2.getText()
							.toString();
				} else {
					// With the safe keyboard, the fields hold only asterisks. The values come from
					// Native.finish(), whose result is split on "|": part 0 holds the expiry
					// digits and part 1 the CVV2.
					month = (mEtMonthYear == null) ? "" : Native.finish().split(
							"\\|")[0].substring(0, 2);
					year = (mEtMonthYear == null) ? "" : "20" + Native.finish().split(
							"\\|")[0].substring(2, 4);
					cvv2 = (mEtCVV2 == null) ? "" : Native.finish()
							.split("\\|")[1];
				}
				mBundle.putString("year", year);
				mBundle.putString("month", month);
				mBundle.putString("cvv2", cvv2);
				mActivity.newScr(new Page(2, mBundle));
			}

		} else if (baseResponse.nCode == -10001 || baseResponse.nCode == -1) {
			showReTryDialog();
		} else {
			Message.getInstance().showToast(mActivity, baseResponse.strErrorMsg);
		}

	}

	@Override
	protected void onTitleButtonClick(View titileTalBarButton) {
	}

	@Override
	protected void onTitleImageViewClick(View titleTalBarImageView) {
	}

	@Override
	protected void onViewClick(View clickView) {
		// The dialog is rebuilt on each click and reports the choice through
		// onSingleChoiceListener.
		if (clickView == mSpIdType) {
			mSingleChoiceDialog = new SingleChoiceDialog(mActivity);
			mSingleChoiceDialog.setDialogStyle("请选择您的证件类型", mIdCardType, this);
			mSingleChoiceDialog.show();
		}
	}

	/**
	 * 提交银行卡信息
	 */
	private void commitBankInfo() {
		// Missing fields are sent as empty strings; the card number is sent without spaces and the
		// ID type is sent as its id, not its name.
		FastPayInfoCommitRequest fastPayInfoCommitRequest = new FastPayInfoCommitRequest(
				"8001", "1.1");
		fastPayInfoCommitRequest.mCustomNumber = mCustomerNumber;
		fastPayInfoCommitRequest.mUID = mUID;
		fastPayInfoCommitRequest.mAmount = mAmount;
		fastPayInfoCommitRequest.mProductName = mProductName;
		fastPayInfoCommitRequest.mProductDesc = mProductDesc;
		fastPayInfoCommitRequest.mAppId = mAppId;
		fastPayInfoCommitRequest.mBankId = mBankId;
		fastPayInfoCommitRequest.mRequestId = mRequestId;
		fastPayInfoCommitRequest.mCardNO = (mEtCardNumber == null) ? ""
				: mEtCardNumber.getText().toString().replace(" ", "");
		fastPayInfoCommitRequest.mName = (mEtName == null) ? "" : mEtName
				.getText().toString();
		fastPayInfoCommitRequest.mIdCardType = (mSpIdType == null) ? ""
				: mIdCardId[mChoiceIndex];
		fastPayInfoCommitRequest.mIdCardNo = (mEtIdNumber == null) ? ""
				: mEtIdNumber.getText().toString();
		// Same expiry and CVV2 handling as the verify path and onTaskResponseListener: typed text,
		// or the "|"-separated result of Native.finish() under the safe keyboard.
		if (!isSafeKeyboard) {
			fastPayInfoCommitRequest.mExpireMonth = (mEtMonthYear == null) ? ""
					: mEtMonthYear.getText().toString().substring(0, 2);
			fastPayInfoCommitRequest.mExpireYear = (mEtMonthYear == null) ? ""
					: "20" + mEtMonthYear.getText().toString().substring(2, 4);
			fastPayInfoCommitRequest.mCVV2 = (mEtCVV2 == null) ? "" : mEtCVV2
					.getText().toString();
		} else {
			fastPayInfoCommitRequest.mExpireMonth = (mEtMonthYear == null) ? ""
					: Native.finish().split("\\|")[0].substring(0, 2);
			fastPayInfoCommitRequest.mExpireYear = (mEtMonthYear == null) ? ""
					: "20" + Native.finish().split("\\|")[0].substring(2, 4);
			fastPayInfoCommitRequest.mCVV2 = (mEtCVV2 == null) ? "" : Native
					.finish().split("\\|")[1];

		}
		fastPayInfoCommitRequest.mBankPhone = (mEtBindPhoneNumber == null) ? ""
				: mEtBindPhoneNumber.getText().toString();
		fastPayInfoCommitRequest.mTime = mTime;
		fastPayInfoCommitRequest.mPhoneNo = mPhoneNo;
		fastPayInfoCommitRequest.mHmac = mHmac;

		// 开启网络请求，需要关闭正在运行的网络请求任务
		stopTask();
		// Recorded before execution, so a retry dialog triggered by this response repeats the
		// commit.
		mCurrentTask = TASK_COMMIT_BANKINFO;
		mTask = new FastPayInfoCommitTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(fastPayInfoCommitRequest, NetSetting.FASY_PAY_BIZ_URL,
				getRandomKey());
	}

	/**
	 * 验证银行卡信息
	 */
	private void verifyBankInfo() {
		// Unlike the commit request, the amount comes from the bundle's "memberRechargeAmount"
		// entry, not mAmount.
		FastPayInfoVerifyRequest fastPayInfoVerifyRequest = new FastPayInfoVerifyRequest(
				"8004", "1.1");
		fastPayInfoVerifyRequest.mPhoneNo = mPhoneNo;
		fastPayInfoVerifyRequest.mBankId = mBankId;
		fastPayInfoVerifyRequest.mCardNO = (mEtCardNumber == null) ? ""
				: mEtCardNumber.getText().toString().replace(" ", "");
		fastPayInfoVerifyRequest.mName = (mEtName == null) ? "" : mEtName
				.getText().toString();
		fastPayInfoVerifyRequest.mIdCardType = (mSpIdType == null) ? ""
				: mIdCardId[mChoiceIndex];
		fastPayInfoVerifyRequest.mIdCardNo = (mEtIdNumber == null) ? ""
				: mEtIdNumber.getText().toString();
		if (!isSafeKeyboard) {
			fastPayInfoVerifyRequest.mExpireMonth = (mEtMonthYear == null) ? ""
					: mEtMonthYear.getText().toString().substring(0, 2);
			fastPayInfoVerifyRequest.mExpireYear = (mEtMonthYear == null) ? ""
					: "20" + mEtMonthYear.getText().toString().substring(2, 4);
			fastPayInfoVerifyRequest.mCVV2 = (mEtCVV2 == null) ? "" : mEtCVV2
					.getText().toString();
		} else {
			fastPayInfoVerifyRequest.mExpireMonth = (mEtMonthYear == null) ? ""
					: Native.finish().split("\\|")[0].substring(0, 2);
			fastPayInfoVerifyRequest.mExpireYear = (mEtMonthYear == null) ? ""
					: "20" + Native.finish().split("\\|")[0].substring(2, 4);
			fastPayInfoVerifyRequest.mCVV2 = (mEtCVV2 == null) ? "" : Native
					.finish().split("\\|")[1];

		}
		fastPayInfoVerifyRequest.mBankPhone = (mEtBindPhoneNumber == null) ? ""
				: mEtBindPhoneNumber.getText().toString();
		fastPayInfoVerifyRequest.mAmount = mBundle
				.getString("memberRechargeAmount");

		// 开启网络请求，需要关闭正在运行的网络请求任务
		stopTask();
		// Stops any running task first, then records the task kind for retries and passes the
		// result back to onTaskResponseListener.
		mCurrentTask = TASK_VERIFY_BANKINFO;
		mTask = new FastPayInfoVerifyTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(fastPayInfoVerifyRequest, NetSetting.FASY_PAY_BIZ_URL,
				getRandomKey());

	}

	/**
	 * Fills only the fields that were created; month/year is left empty.
	 */
	private void test() {
		if (mEtCardNumber != null) {
			mEtCardNumber.setText("6200000000001234");
		}
		if (mEtName != null) {
			mEtName.setText("王小明");
		}
		if (mEtIdNumber != null) {
			mEtIdNumber.setText("110101199001010000");
		}

		if (mEtCVV2 != null) {
			mEtCVV2.setText("123");
		}

		if (mEtBindPhoneNumber != null) {
			mEtBindPhoneNumber.setText("13800000000");
		}
	}

	/**
	 * 在EditText上关掉长按弹出的剪贴栏
	 */
	public boolean onLongClick(View v) {
		// Returning true consumes the long press, so the fields never show their default
		// long-press menu.
		return true;
	}

	/**
	 * 密码控件回调
	 */
	public void passwordCallback(int passwordLength) {
		// Builds one asterisk per entered character, for example "***" for a length of 3. The
		// focused field shows only this mask while the real digits stay with the safe keyboard.
		String temp = "";
		for (int i = 0; i < passwordLength; i++) {
			temp += "*";
		}
		// Both fields are dereferenced, so this callback assumes month/year, and CVV2 whenever
		// month/year lacks focus, were created.
		if (mEtMonthYear.hasFocus()) {
			mEtMonthYear.setText(temp);
		} else if (mEtCVV2.hasFocus()) {
			mEtCVV2.setText(temp);
		}
	}
}
