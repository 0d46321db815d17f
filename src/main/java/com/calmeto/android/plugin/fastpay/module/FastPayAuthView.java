/*
 * Runs a fast-pay authentication screen in one of three flows. The flow is chosen from the "from"
 * bundle value and the device IMSI: re-login when coming from ChangeAccountActivity, SMS
 * authentication when a usable IMSI exists and the caller is not RegisterAndBindCardActivity, and
 * account-and-password verification otherwise. initData sets mImsi and mFrom. initView,
 * onFootButtonClick and onTaskResponseListener then test them in the same order, so the three must
 * stay in agreement. The footer button starts a network task on mTask with this view as listener,
 * and mCurrentTask lets the retry dialog resend the same request. The response handler fills
 * mBundle and opens the next Page.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.combin.MemberLoginAndGetSmsVerifyCodeTask;
import com.calmeto.android.biz.task.combin.MemberLoginAndMemberInfoTask;
import com.calmeto.android.biz.task.member.MemberInitTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.safe.Native;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Phone;
import com.calmeto.android.common.utils.Storage;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.GetSmsVerifyCodeAction;
import com.calmeto.android.core.net.action.member.MemberInfoAction;
import com.calmeto.android.core.net.action.member.MemberInitAction;
import com.calmeto.android.core.net.action.member.MemberLoginAction;
import com.calmeto.android.core.plugin.CacheHelper;
import com.calmeto.android.plugin.template.SDKViewModule;

/**
 * 快捷支付认证界面
 *
 */
public class FastPayAuthView extends SDKViewModule implements AsyncTaskEx.OnTaskBackToActivityListener{
	
	// 用户的易宝账户号码
    private static final String YEEPAY_ACCOUNT                         = "yeepay_account";
	// 用户的密码
	private static final String USER_PWD = "accountPassword";
	
	/**
	 * Codes stored in mCurrentTask so that dialogButtonClick knows which request to resend after a
	 * failed response.
	 */
	private static final int TASK_MEMBER_INIT = 0;
	private static final int TASK_MEMBER_LOGIN_AND_MEMBER_INFO = 1;
	private static final int TASK_MEMBER_LOGIN_AND_GET_SMS_ = 2;

	private TextView mTvNote;                 // 安全认证
	private TextView mTvNote2;                // 认证后可实现“一键支付”的畅快体验！
	private Button mBtnRegisterAccount;       // 注册易宝账户
	private EditText mEtAccount;              // 账户认证的输入框
	private EditText mEtPwd;                  // 输入密码
	private TextView mTvOneKeyPayNote = null; // 一键支付提示
	private CheckBox mCbOneKeyPay = null;     // 一建支付
	private String mAccount; 	              // 用户账户名

	/**
	 * Holds null when initData rejected the returned value; a null or empty value keeps every
	 * branch away from the SMS flow.
	 */
	private String mImsi = null;
	/**
	 * Starts as TASK_MEMBER_INIT and is overwritten just before each task is executed.
	 */
	private int mCurrentTask = 0;

	/**
	 * Must run before initView, addFooter and the click handlers, because all of them read mImsi
	 * and mFrom.
	 */
	protected void initData() {
		super.initData();

		// Either of two specific returned values is treated as having no usable IMSI, which routes
		// this screen to the account form instead of SMS authentication.
		mImsi = Device.getInstance().getIMSI(mActivity);
		if (mImsi.equals("310260000000000") || mImsi.equals("UNKNOWN")) {
			mImsi = null;
		}
		// A missing "from" value becomes empty, so later equals calls on mFrom cannot throw, and
		// empty matches neither named caller.
		mFrom = mBundle.getString("from");
		if (mFrom == null) {
			mFrom = "";
		}
	}
	
	/**
	 * Chooses the layout with the same conditions, in the same order, that onFootButtonClick and
	 * onTaskResponseListener use.
	 */
	protected void initView() {
		if(mFrom.equals("ChangeAccountActivity")) {
			
			// The re-login flow reuses the account form under a different title, and addFooter
			// gives it its own button text.
			showAuthAccount("登 录");
			
		} else if (!TextUtils.isEmpty(mImsi) && !mFrom.equals("RegisterAndBindCardActivity")) {
			
			// 短信认证
			setTitle(1, "安全认证");
			
			// 安全认证
			mTvNote = new TextView(mActivity);
			// Copies the shared full-width params so that setting margins here leaves LL_FW itself
			// unchanged.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
			lp.setMargins(getDip(20), getDip(16), getDip(20), 0);
			mTvNote.setLayoutParams(lp);
			mTvNote.setTextSize(getFontSize(14));
			mTvNote.setTextColor(Color.parseColor("#5a5a5a"));
			mTvNote.setText("    为保障交易安全，需要认证您的手机，您的手机将自动发出一条短信（免信息费）。");
			mTvNote.setLineSpacing(5, 1);
			addView(mTvNote);
			
			// The one-key-pay hint is left out for mobile recharge, which matches showAuthAccount
			// hiding the checkbox in that case.
			if (!mIsMobileRecharge) {
				// 认证后可实现“一键支付”的畅快体验！
				mTvNote2 = new TextView(mActivity);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
				lp1.setMargins(getDip(20), getDip(8), getDip(20), 0);
				mTvNote2.setLayoutParams(lp1);
				mTvNote2.setTextColor(Color.parseColor("#999999"));
				mTvNote2.setTextSize(getFontSize(12));
				mTvNote2.setTextColor(Color.GRAY);
				mTvNote2.setText("认证后可实现“一键支付”的畅快体验！");
				addView(mTvNote2);
			}

		} else {
			
			// 账户认证
			showAuthAccount("账 户 认 证");
		}
	}
	
	protected void addFooter() {
		if (mFrom.equals("ChangeAccountActivity")) {
			addFootButton("确 定");
		} else {
			addFootButton("立 即 认 证");
		}
	}
	
	/**
	 * Hides the soft keyboard first, then dispatches on the same three branches as initView.
	 */
	protected void onFootButtonClick(View v) {
		
		this.closeSoftKeybord();
		
		if(mFrom.equals("ChangeAccountActivity")) {
			
			memberLoginAndInfo();
			
		} else if (!TextUtils.isEmpty(mImsi) && !mFrom.equals("RegisterAndBindCardActivity")) {
			
			//发送上行短信
			StringBuilder smsMsg = new StringBuilder();
			// Builds the uplink SMS body as fields joined by '$': a fixed prefix, IMEI, IMSI,
			// product model, the literal normal, the local area code and the current time in
			// milliseconds, so the last field differs between taps.
			smsMsg.append("wxdx:$")
			.append(Device.getInstance().getIMEI(mActivity))
			.append("$")
			.append(Device.getInstance().getIMSI(mActivity))
			.append("$")
			.append(Device.getInstance().getProductModel())
			.append("$")
			.append("normal$")
			.append(Device.getInstance().getLocalAreaCode(mActivity))
			.append("$")
			.append(System.currentTimeMillis());
			
			// Stays null for any operator code other than 0, 1 or 2.
			String smsNum = null;
			// The cache is initialised before the per-operator number is read from it.
			CacheHelper.getInstance().initCache(mActivity);

			// 按运营商取上行短信号码
			switch (Phone.getInstance().getOperator(Device.getInstance().getIMSI(mActivity))) {
			case 0:
				smsNum = CacheHelper.getInstance().loadSmsNumber(0);
				break;
			case 1:
				smsNum = CacheHelper.getInstance().loadSmsNumber(1);
				break;
			case 2:
				smsNum = CacheHelper.getInstance().loadSmsNumber(2);
				break;
			default:
				break;
			}
			
			// Any exception from sending is logged as the user cancelling, and the return stops
			// the flow before memberInit, so no server request follows an unsent SMS.
			try {
				Phone.getInstance().sendSms(smsNum, smsMsg.toString());
			} catch (Exception e) {
				YPLog.e(e.toString());
				YPLog.e("用户取消了发送短信");
				return;
			}
			
			YPLog.e("上行短信 : " + smsNum+"   "+smsMsg.toString());
			
			// Once the SMS has been handed off, the member init request is sent; its reply is
			// handled in the last branch of onTaskResponseListener.
			memberInit();
			
		} else {
			
			memberVerify();
		}
	}

	/**
	 * Returns true without leaving for the two named callers; any other caller is sent to the
	 * guide screen through finishToGuider, and false is returned.
	 */
	public boolean back() {
		if (mFrom.equals("ChangeAccountActivity") || mFrom.equals("RegisterAndBindCardActivity")) {
			return true;
		}
		finishToGuider();
		return false;
	}

	/**
	 * Fills the password field with a mask of length asterisks, so length 4 gives ****; with the
	 * safe keyboard, the methods below read the real value from Native.finish, not from this text.
	 */
	public void passwordCallback(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append("*");
		}
		mEtPwd.setText(sb.toString());
	}

	/**
	 * Button index 0 of the dialog resends the request recorded in mCurrentTask; other indexes
	 * only get the base behaviour.
	 */
	protected void dialogButtonClick(View v, int which) {
		super.dialogButtonClick(v, which);
		if (which == 0) {
			switch (mCurrentTask) {
				case TASK_MEMBER_INIT:
					memberInit();
					break;
				case TASK_MEMBER_LOGIN_AND_MEMBER_INFO:
					memberLoginAndInfo();
					break;
				case TASK_MEMBER_LOGIN_AND_GET_SMS_:
					memberVerify();
					break;
			}
		}
	}
	
	/**
	 * 初始化易宝会员
	 */
	private void memberInit() {
		// 初始化易宝会员
		MemberInitAction.MemberInitRequest request = new MemberInitAction.MemberInitRequest("1001", "1.1", 
				Device.getInstance().getIMEI(mActivity), Device.getInstance().getIMSI(mActivity));
		
		// 初始化易宝会员
		this.stopTask();
		// Recorded before the task starts, so a retry after a failed response repeats member init.
		mCurrentTask = TASK_MEMBER_INIT;
		
		// Any earlier task is stopped just above; the listener set next routes the result to
		// onTaskResponseListener.
		mTask = new MemberInitTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), Boolean.valueOf(false));
	}

	/**
	 * 易宝账户(修改易宝账户时)
	 */
	private void memberLoginAndInfo() {
		// Reads the account and password, taking the password from Native.finish with the safe
		// keyboard or from the field otherwise, and stops with a toast if either is empty; no
		// minimum length is checked here, unlike memberVerify.
		mAccount = mEtAccount.getText().toString();
		String pwd;
		if (isSafeKeyboard) {
			pwd = Native.finish();
		} else {
			pwd = mEtPwd.getText().toString();
		}

		if (TextUtils.isEmpty(mAccount)) {
			Message.getInstance().showToast(mActivity, "请输入您的易宝账户");
			return;
		}

		if (TextUtils.isEmpty(pwd)) {
			Message.getInstance().showToast(mActivity, "请输入您的交易密码");
			return;
		}

		// 获取手机设备ID
		String IMEI = Device.getInstance().getIMEI(mActivity);
		String IMSI = Device.getInstance().getIMSI(mActivity);

		String model = Device.getInstance().getProductModel();

		// Passes the opposite of the one-key-pay checkbox as its last argument, so a checked box
		// sends "false" and the default unchecked box sends "true".
		MemberLoginAction.MemberLoginRequest request = new MemberLoginAction.MemberLoginRequest("1003", "1.1", 
				mAccount, pwd, IMEI, IMSI, "normal", model,
				mCbOneKeyPay.isChecked() ? "false" : "true");

		this.stopTask();
		mCurrentTask = TASK_MEMBER_LOGIN_AND_MEMBER_INFO;
		// On success, onTaskResponseListener reads the reply as a MemberInfoResponse; on failure
		// it may be a MemberLoginResponse.
		mTask = new MemberLoginAndMemberInfoTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * 验证帐号密码，并发送随机码
	 */
	private void memberVerify() {
		// 易宝帐号
		mAccount = mEtAccount.getText().toString();
		// An empty account focuses the account field and stops before any password is read.
		if (TextUtils.isEmpty(mAccount)) {

			mEtAccount.requestFocus();
			Message.getInstance().showToast(mActivity, "请输入您的易宝账户。");
			return;
		}

		String pwd;
		// 用户输入的密码值
		if (isSafeKeyboard) {

			pwd = Native.finish();

		} else {

			pwd = mEtPwd.getText().toString();
		}

		if (TextUtils.isEmpty(pwd)) {
			
			mEtPwd.requestFocus();
			Message.getInstance().showToast(mActivity, "请输入您的交易密码。");
			return;
		} else if(pwd.length()<6) {
			
			mEtPwd.requestFocus();
			Message.getInstance().showToast(mActivity, "请输入6-20位数字或者字母组成的密码");
			return;
		}

		// 获取易宝会员登陆请求参数
		String IMEI = Device.getInstance().getIMEI(mActivity);
		String IMSI = Device.getInstance().getIMSI(mActivity);
		
		// An empty IMSI or the rejected value is sent as UNKNOWN, so the login request always
		// carries an IMSI field.
		if(TextUtils.isEmpty(IMSI) || IMSI.equals("310260000000000")){
			IMSI = "UNKNOWN";
		}
		
		String model = Device.getInstance().getProductModel();

		MemberLoginAction.MemberLoginRequest loginRequest = new MemberLoginAction.MemberLoginRequest("1003", "1.1",
				mAccount, pwd, IMEI, IMSI, "normal", model,
				mCbOneKeyPay.isChecked() ? "false" : "true");

		// 获取短信验证码请求参数
		GetSmsVerifyCodeAction.GetSmsVerifyCodeRequest codeRequest = new GetSmsVerifyCodeAction.GetSmsVerifyCodeRequest("1005", "1.1", mAccount, false);

		this.stopTask();
		mCurrentTask = TASK_MEMBER_LOGIN_AND_GET_SMS_;
		mTask = new MemberLoginAndGetSmsVerifyCodeTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);

		// One combined task runs the login request and the SMS code request for the same account;
		// both go to the same URL, each with its own random key.
		mTask.execute(loginRequest, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), codeRequest, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}
	

	/**
	 * 显示账户号和密码界面
	 * @param titleButton 标题文本
	 */
	private void showAuthAccount(String titleButton) {
		// Creates mEtAccount, mEtPwd and mCbOneKeyPay, which memberLoginAndInfo, memberVerify and
		// the response handler read, so those flows depend on this method having run first.
		setTitle(1, titleButton);

		// 输入易宝账户
		mEtAccount = new EditText(mActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		lp.setMargins(getDip(20), getDip(24), getDip(20), 0);
		mEtAccount.setLayoutParams(lp);
		mEtAccount.setHint("输入易宝账户");
		mEtAccount.setTextColor(Color.parseColor("#5a5a5a"));
		mEtAccount.setSingleLine();
		mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
		mEtAccount.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		mEtAccount.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
		addView(mEtAccount);

		// 输入交易密码
		mEtPwd = new EditText(mActivity);
		mEtPwd.setTag(0);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		lp2.setMargins(getDip(20), getDip(16), getDip(20), 0);
		mEtPwd.setLayoutParams(lp2);
		mEtPwd.setHint("输入交易密码");
		mEtPwd.setTextColor(Color.parseColor("#5a5a5a"));
		mEtPwd.setSingleLine();
		mEtPwd.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		mEtPwd.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
		// With the safe keyboard the field goes to setSafeKeyboardView; otherwise it uses standard
		// masked text password input.
		if (isSafeKeyboard) {
			setSafeKeyboardView(mEtPwd, 0, 20);
		} else {
			mEtPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		}
		addView(mEtPwd);
		
		// The register button is created for every caller except RegisterAndBindCardActivity, and
		// for ChangeAccountActivity it is hidden just below.
		if(!mFrom.equals("RegisterAndBindCardActivity")){

			// 注册易宝账户
			mBtnRegisterAccount = new Button(mActivity);
			lp = new LinearLayout.LayoutParams(getDip(160), getDip(40));
			lp.gravity = Gravity.RIGHT;
			lp.setMargins(getDip(20), getDip(16), getDip(20), 0);
			mBtnRegisterAccount.setLayoutParams(lp);
			mBtnRegisterAccount.setTextSize(getFontSize(10));
			mBtnRegisterAccount.setText("我没有易宝账户");
			mBtnRegisterAccount.setTextColor(Color.WHITE);
			mBtnRegisterAccount.setBackgroundDrawable(Ui.getInstance().getControlSelector(mActivity, "button_body_normal.9.png", "button_body_pressed.9.png", "button_body_pressed.9.png", "button_body_unable.9.png"));
			mBtnRegisterAccount.setOnClickListener(this);
			addView(mBtnRegisterAccount);
		}
		
		if(mFrom.equals("ChangeAccountActivity")){
			
			mBtnRegisterAccount.setVisibility(View.GONE);
		}

		// 一建支付
		lp2 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_WW);
		lp2.setMargins(getDip(20), getDip(16), getDip(20), 0);
		mCbOneKeyPay = new CheckBox(mActivity);
		mCbOneKeyPay.setLayoutParams(lp2);
		mCbOneKeyPay.setText("一键支付");
		mCbOneKeyPay.setTextSize(getFontSize(12));
		mCbOneKeyPay.setTextColor(Color.parseColor("#5a5a5a"));
		// Starts unchecked, so by default the login request's last argument is "true".
		mCbOneKeyPay.setChecked(false);
		mCbOneKeyPay.setButtonDrawable(Ui.getInstance().getControlSelector(mActivity, "checkbox_normal.png", "checkbox_checked.png", "checkbox_checked.png", null));
		// The checkbox and its note below are still added but hidden for mobile recharge.
		if (mIsMobileRecharge) {
			mCbOneKeyPay.setVisibility(View.GONE);
		}
		addView(mCbOneKeyPay);
		
		mTvOneKeyPayNote = new TextView(mActivity);
		lp2 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		lp2.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mTvOneKeyPayNote.setLayoutParams(lp2);
		mTvOneKeyPayNote.setTextSize(getFontSize(10));
		mTvOneKeyPayNote.setTextColor(Color.parseColor("#5a5a5a"));
		mTvOneKeyPayNote.setText("日累计消费小于100元时，免输入交易密码");
		if (mIsMobileRecharge) {
			mTvOneKeyPayNote.setVisibility(View.GONE);
		}
		addView(mTvOneKeyPayNote);
	}

	/**
	 * Only the register button is handled here; it opens Page 6 with the current bundle.
	 */
	protected void onViewClick(View v) {
		if (v == mBtnRegisterAccount) {
			mActivity.newScr(new Page(6, mBundle));
		}
	}

	protected void onTitleButtonClick(View v) {

	}

	protected void onTitleImageViewClick(View v) {
		
	}

	/**
	 * Each response is cast to BaseResponse, and codes -10001 and -1 show the retry dialog before
	 * any branch runs; its first button then resends the task in mCurrentTask.
	 */
	public void onTaskResponseListener(Object response) {
		
		BaseResponse baseResponse = (BaseResponse) response;
		
		if(baseResponse.nCode==-10001 || baseResponse.nCode==-1) {
			
			showReTryDialog();
			return;
		}

		// Uses the same branch order as initView; the middle condition is the exact negation of
		// initView's SMS condition.
		if (mFrom.equals("ChangeAccountActivity")) {
			
			if (((BaseResponse) response).nCode == 0) {
				
				// On success the reply is a member info response, and its first phone number
				// becomes the current account.
				MemberInfoAction.MemberInfoResponse infoResponse = (MemberInfoAction.MemberInfoResponse) response;

				mYeepayAccounts = infoResponse.mPhonesNos;
				mYeepayAccount = infoResponse.mPhonesNos[0];
				mBalance = infoResponse.mBalance;
				mLimit = infoResponse.mLimit;
				mDaySum = infoResponse.mDaySum;
				mUlimit = infoResponse.mUlimit;
				mIsNeedPsd = infoResponse.mNeedPsd;
				mFastPayData = infoResponse.mFastPayData;
				mUID = infoResponse.mUID;
				mMasterPhoneNo = infoResponse.mMasterPhoneNo;
				
				// The values are copied into mBundle under the keys the next page reads, then
				// jumpScr returns to the page id stored under backViewId.
				mBundle.putString("uid", mUID);
				mBundle.putString("yeepay_account", mYeepayAccount);
				mBundle.putString("phoneNo", mYeepayAccount);
				mBundle.putString("balance", mBalance);
				mBundle.putString("limit", mLimit);
				mBundle.putString("daySum", mDaySum);
				mBundle.putString("uLimit", mUlimit);
				mBundle.putBoolean("needPwd", mIsNeedPsd);
				mBundle.putString("fastPayData", mFastPayData);
				mBundle.putString("masterPhoneNO", mMasterPhoneNo);
				mBundle.putStringArray("yeepay_accounts", mYeepayAccounts);
				mActivity.jumpScr(new Page(mBundle.getInt("backViewId"), mBundle));

			} else {

				BaseResponse resp = (BaseResponse) response;

				Message.getInstance().showToast(mActivity, resp.strErrorMsg);
				// Codes 505 or 514 from the login step clear the password field so that the user
				// types it again.
				if (response instanceof MemberLoginAction.MemberLoginResponse) {

					if (resp.nCode == 505 || resp.nCode == 514) {
						mEtPwd.setText("");
					}
				}
			}
		} else if (TextUtils.isEmpty(mImsi) || mFrom.equals("RegisterAndBindCardActivity")) {
			// In the password flow, success puts the account and password into mBundle, sets from
			// to AuthActivity and opens Page 2.
			BaseResponse resp = (BaseResponse) response;
			if (resp.nCode == 0) {
				String account = mEtAccount.getText().toString();
				String pwd;

				if (isSafeKeyboard) {
					pwd = Native.finish();
				} else {
					pwd = mEtPwd.getText().toString();
				}

				mBundle.putString("from", "AuthActivity");
				mBundle.putString(YEEPAY_ACCOUNT, account);
				mBundle.putString(USER_PWD, pwd);
				mActivity.newScr(new Page(2, mBundle));
			} else {
				if (resp.nCode == 505 || resp.nCode == 514) {
					mEtPwd.setText("");
				}
				Message.getInstance().showToast(mActivity, resp.strErrorMsg);
			}
		} else {
			// In the SMS flow, only a successful MemberInitResponse moves on: its UID is written
			// to file "pp", and its membership flag and phone number go into mBundle before Page 6
			// opens.
			BaseResponse resp = (BaseResponse) response;
			if (resp.nCode == 0) {
				if (response instanceof MemberInitAction.MemberInitResponse) {
					MemberInitAction.MemberInitResponse mResponse = (MemberInitAction.MemberInitResponse) response;
					Storage.FileOperator.getInstance().wirteFile(mActivity, "pp", mResponse.mUID, 0);

					mBundle.putBoolean("isMember", mResponse.mIsMember);
					mBundle.putString(YEEPAY_ACCOUNT, mResponse.mPhoneNo);
					mActivity.newScr(new Page(6, mBundle));
				}
			} else {
				// Any failure code not caught above only shows the server's error message.
				Message.getInstance().showToast(mActivity, resp.strErrorMsg);
			}
		}
	}
}
