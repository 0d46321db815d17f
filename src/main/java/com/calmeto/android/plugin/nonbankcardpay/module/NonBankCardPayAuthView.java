/*
 * Drives a payment plugin screen that authenticates the user before a non-bank-card balance is
 * moved into a member account. The "from" bundle value and the device IMSI choose the mode. It can
 * be an account-and-password login, either switching accounts or arriving from registration, or a
 * SIM check that sends an uplink SMS and then queries the binding. The footer button starts a
 * chain of network tasks. Each task reports back to onTaskResponseListener, which starts the next
 * task or opens the next page from the response type. mCurrentTask records the last task started,
 * so the retry dialog can run it again.
 */
package com.calmeto.android.plugin.nonbankcardpay.module;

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
import com.calmeto.android.biz.task.combin.MemberLoginAndMemberInfoTask;
import com.calmeto.android.biz.task.member.MemberInitTask;
import com.calmeto.android.biz.task.member.MemberLoginTask;
import com.calmeto.android.biz.task.nonbank.NonBankCardBalance2MemberTask;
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
import com.calmeto.android.core.net.action.nonbank.NonBankCardBalance2MemberAction;
import com.calmeto.android.core.plugin.CacheHelper;
import com.calmeto.android.plugin.template.SDKViewModule;

public class NonBankCardPayAuthView extends SDKViewModule implements AsyncTaskEx.OnTaskBackToActivityListener 
{
	/**
	 * Created only when mFrom is not "RegisterAndBindCardActivity", so it stays null in that mode;
	 * onViewClick compares by identity, so a null button never matches.
	 */
	private Button mBtnRegisterAccount;
	private CheckBox mCbOneKeyPay = null;
	private TextView mTvNote, mTvNote2, mTvOneKeyPayNote = null;
	private EditText mEtAccount, mEtPwd;
	
	/**
	 * Null means no usable SIM. The same test (empty mImsi or registration mode) picks the branch
	 * in initView, onFootButtonClick and onTaskResponseListener, so these three must change
	 * together.
	 */
	private String mImsi = null;
	/**
	 * Filled from the account field by both login methods and read later by balance2Member, so a
	 * login must complete before the balance transfer.
	 */
	private String mAccount;
	
	/**
	 * Tag of the most recently started request, read by dialogButtonClick to re-run it after a
	 * retry prompt; starts as TASK_MEMBER_INIT.
	 */
	private int mCurrentTask = 0;
	/**
	 * Each tag matches one case in dialogButtonClick; the values only need to be distinct.
	 */
	private static final int TASK_MEMBER_INIT = 0;
	private static final int TASK_MEMBER_LOGIN_AND_MEMBER_INFO = 1;
	private static final int TASK_BALANCE2MEMBER = 3;
	private static final int TASK_MEMBER_LOGIN = 4;
	
	@Override
	protected void initData() 
	{
		super.initData();
		mImsi = Device.getInstance().getIMSI(mActivity);
		// The fixed IMSI value and the text "UNKNOWN" are both treated as having no SIM, which
		// sends the screen to the account-login form.
		if (mImsi.equals("310260000000000") || mImsi.equals("UNKNOWN"))
			mImsi = null;
		// The key is removed from the bundle once read, so later pages built from mBundle do not
		// inherit this screen's mode.
		mFrom = mBundle.getString("from");
		if(mFrom == null)
			mFrom = "";
		else
			mBundle.remove("from");
	
	}

	@Override
	protected void addFooter() 
	{
		// The label must match what onFootButtonClick does in the same mode: login in
		// account-switch mode, authentication otherwise.
		if(mFrom.equals("ChangeAccountActivity"))
		{
			addFootButton("确 定");
		}
		else
			addFootButton("立 即 认 证");
	}

	@Override
	protected void initView() 
	{
		if (mFrom.equals("ChangeAccountActivity")) 
		{
			// 易宝账户认证（登录）
			showAuthAccount("登 录");
		}
		else
		{
			// With no SIM, or when arriving from registration, the user logs in with account and
			// password; otherwise only the SMS notice is shown.
			if(TextUtils.isEmpty(mImsi) || mFrom.equals("RegisterAndBindCardActivity")) 
				showAuthAccount("账 户 认 证");// SIM卡号为空或来自注册绑卡时
			else
				showAuth();// SIM卡号不为空
		}
	}
	
	@Override
	protected void onViewClick(View v) 
	{
 
		// Opens page 12 with the current bundle, the same page used after a successful member
		// init.
		if(v == mBtnRegisterAccount)
				mActivity.newScr(new Page(12,mBundle));
	}

	@Override
	protected void onTitleImageViewClick(View v)
	{
	}

	@Override
	protected void onTitleButtonClick(View v) 
	{
	}

	@Override
	protected void onFootButtonClick(View v) 
	{
		// Hides the keyboard first, since every branch below starts a request with a loading
		// dialog.
		closeSoftKeybord();
		YPLog.d("onFootButtonClick is onclick   mFrom：  " + mFrom);
		
		if(mFrom.equals("ChangeAccountActivity"))
		{
			memberLoginAndInfo();
		}
		
		else
		{
			if (TextUtils.isEmpty(mImsi) || mFrom.equals("RegisterAndBindCardActivity")) 
			{
				memberLogin();
			} 
			// sim卡号不为空 
			else 
			{			
				// Fields are joined by "$" after the prefix, giving e.g.
				// "wxdx:$<IMEI>$<IMSI>$<model>$normal$<area code>$<millis>". The IMSI is read
				// again here rather than taken from mImsi.
				StringBuilder sb = new StringBuilder();
				sb.append("wxdx:");
				sb.append("$");
				sb.append(Device.getInstance().getIMEI(mActivity));
				sb.append("$");
				sb.append(Device.getInstance().getIMSI(mActivity));
				sb.append("$");
				sb.append(Device.getInstance().getProductModel());
				sb.append("$");
				sb.append("normal");
				sb.append("$");
				sb.append(Device.getInstance().getLocalAreaCode(mActivity)); // 区号
				sb.append("$");
				sb.append(System.currentTimeMillis()); // 手机时间
				
				// Stays null when getOperator returns anything other than 0, 1 or 2, and is then
				// passed to sendSms as is.
				String operatorNo = null;
				// 加载服务号码
				CacheHelper.getInstance().initCache(mActivity);
				switch (Phone.getInstance().getOperator(Device.getInstance().getIMSI(mActivity))) 
				{
					case 0:{operatorNo = CacheHelper.getInstance().loadSmsNumber(0);break;}
					case 1:{operatorNo = CacheHelper.getInstance().loadSmsNumber(1);break;}
					case 2:{operatorNo = CacheHelper.getInstance().loadSmsNumber(2);break;}
					default:break;
				}
				
				// 发送上行短信
				try 
				{
					// If sending throws, the handler logs and returns, so memberInit never runs
					// and no binding query is made for an SMS that was not sent.
					Phone.getInstance().sendSms(operatorNo, sb.toString());
				} catch (Exception e) 
				{
					YPLog.e(e.toString());
					YPLog.e("用户取消了发送短信");
					return;
				}
				YPLog.e("上行短信 : " + operatorNo + "   " + sb.toString());
				// The binding query runs only after the SMS has gone out; its request carries just
				// IMEI and IMSI.
				memberInit();
			}
		}
	}
	
	
	/** 
	 * 登录账户/易宝账户认证（登录） 
	 */
	private void showAuthAccount(String title) 
	{
		// Views are added in call order, so the form stacks top to bottom: account, password,
		// optional register button, one-key checkbox, note.
		setTitle(1, title);
		// 易宝账号
		mEtAccount = new EditText(mActivity);
		LinearLayout.LayoutParams lp0 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		lp0.setMargins(getDip(20), getDip(24), getDip(20), 0);
		mEtAccount.setLayoutParams(lp0);
		mEtAccount.setHint("输入易宝账户");
		mEtAccount.setSingleLine();
		mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);
		mEtAccount.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		mEtAccount.setTextColor(Color.parseColor("#5a5a5a"));
		
		mEtAccount.setPadding(getDip(10), getDip(10), getDip(10),getDip(10));
		mEtAccount.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
		addView(mEtAccount);
		
		// 交易密码
		mEtPwd = new EditText(mActivity);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		lp5.setMargins(getDip(20), getDip(16), getDip(20), 0);
		mEtPwd.setLayoutParams(lp5);
		mEtPwd.setHint("输入交易密码");
		mEtPwd.setSingleLine();
		mEtPwd.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
		mEtPwd.setTextColor(Color.parseColor("#5a5a5a"));
		mEtPwd.setPadding(getDip(10), getDip(10), getDip(10),getDip(10));
		mEtPwd.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));


 
		// With the safe keyboard, the real password is entered through setSafeKeyboardView and
		// later read with Native.finish; the field only shows asterisks written by
		// passwordCallback.
		if (isSafeKeyboard) 
			setSafeKeyboardView(mEtPwd, 0, 20);
		else
			mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addView(mEtPwd);
		
		if (!mFrom.equals("RegisterAndBindCardActivity")) 
		{
			// 没有易宝账户时进入注册
			mBtnRegisterAccount = new Button(mActivity);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(getDip(160), getDip(40));
			lp1.gravity = Gravity.RIGHT;
			lp1.setMargins(getDip(20), getDip(16), getDip(20), 0);
			mBtnRegisterAccount.setLayoutParams(lp1);
			mBtnRegisterAccount.setTextSize(getFontSize(10));
			mBtnRegisterAccount.setText("我没有易宝账户");
			mBtnRegisterAccount.setTextColor(Color.WHITE);
	
			mBtnRegisterAccount.setBackgroundDrawable(	Ui.getInstance().getControlSelector(mActivity, "button_body_normal.9.png","button_body_pressed.9.png", "button_body_pressed.9.png","button_body_unable.9.png"));
			mBtnRegisterAccount.setOnClickListener(this);
			addView(mBtnRegisterAccount);
		}
		
		// In account-switch mode the button was created above, because creation is skipped only
		// for registration mode, so hiding it cannot hit null.
		if(mFrom.equals("ChangeAccountActivity"))
			mBtnRegisterAccount.setVisibility(View.GONE);
		
		
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_WW);
		lp4.setMargins(getDip(20), getDip(16), getDip(20), 0);
		// 一键支付选项
		mCbOneKeyPay = new CheckBox(mActivity);
		mCbOneKeyPay.setLayoutParams(lp4);
		mCbOneKeyPay.setText("一键支付");
		mCbOneKeyPay.setTextColor(Color.GRAY);
		// Starts unchecked; the login request reads the box when the footer button is pressed.
		mCbOneKeyPay.setChecked(false);
		mCbOneKeyPay.setButtonDrawable((Ui.getInstance().getControlSelector(mActivity,"checkbox_normal.png", "checkbox_checked.png", "checkbox_checked.png", null)));
		addView(mCbOneKeyPay);
		
		// 一键支付描述 
		mTvOneKeyPayNote = new TextView(mActivity);
		LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		lp6.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mTvOneKeyPayNote.setLayoutParams(lp6);
		mTvOneKeyPayNote.setTextSize(getFontSize(8));
		mTvOneKeyPayNote.setTextColor(Color.GRAY);
		mTvOneKeyPayNote.setText("日累计消费小于100元时，免输入交易密码");
		addView(mTvOneKeyPayNote);
	}
	
	/** 
	 * 安全认证 
	 */
	private void showAuth()
	{
		// Shows only explanatory text; the footer button sends the SMS.
		setTitle(1, "安全认证");

		mTvNote = new TextView(mActivity);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		lp1.setMargins(getDip(20), getDip(16), getDip(20), 0);
		mTvNote.setLayoutParams(lp1);
		mTvNote.setTextSize(getFontSize(14));
		mTvNote.setTextColor(Color.parseColor("#5a5a5a"));
		mTvNote.setText("    为保障交易安全，需要认证您的手机，您的手机将自动发出一条短信（免信息费）。");
		mTvNote.setLineSpacing(5, 1);
		addView(mTvNote);

		mTvNote2 = new TextView(mActivity);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		lp2.setMargins(getDip(20), getDip(8), getDip(20), 0);
		mTvNote2.setLayoutParams(lp2);
		mTvNote2.setTextColor(Color.parseColor("#999999"));
		mTvNote2.setTextSize(getFontSize(12));
		mTvNote2.setTextColor(Color.GRAY);
		mTvNote2.setText("认证后可实现“一键支付”的畅快体验！");
		addView(mTvNote2);
	}
	
	@Override
	public boolean back() 
	{
		// Returns true in account-switch and registration modes; every other mode first calls
		// finishToGuider and then returns false.
		if (mFrom.equals("ChangeAccountActivity") || mFrom.equals("RegisterAndBindCardActivity")) 
			return true;
		finishToGuider();
		return false;
	}

	/**
	 * 易宝账号登录和获取登录时的用户信息
	 */
	private void memberLoginAndInfo() 
	{
		mAccount = mEtAccount.getText().toString();
		String loginPwd ;
		// The password source must match how showAuthAccount set up the field: the native keyboard
		// buffer, or the plain text.
		if(isSafeKeyboard)	loginPwd = Native.finish();
		else loginPwd = mEtPwd.getText().toString();
		String imei = Device.getInstance().getIMEI(mActivity);
		String imsi = Device.getInstance().getIMSI(mActivity);
		String model = Device.getInstance().getProductModel();
		// The last argument is the string "false" when the one-key box is checked and "true" when
		// it is not.
		MemberLoginAction.MemberLoginRequest memberLogin = new MemberLoginAction.MemberLoginRequest("1003", "1.1", mAccount, loginPwd, imei,
				imsi, "normal", model, mCbOneKeyPay.isChecked() ? "false" : "true");
		
		// The previous task is stopped and mCurrentTask is set before execute, so a retry always
		// re-runs this request.
		stopTask();
		mCurrentTask = TASK_MEMBER_LOGIN_AND_MEMBER_INFO;
		mTask = new MemberLoginAndMemberInfoTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(memberLogin, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}
	
	/**
	 * 会员查询绑定信息
	 */
	private void memberInit() 
	{
		MemberInitAction.MemberInitRequest memberInit = new MemberInitAction.MemberInitRequest("1001", "1.1", Device.getInstance().getIMEI(mActivity)
				, Device.getInstance().getIMSI(mActivity));
		stopTask();
		mCurrentTask = TASK_MEMBER_INIT;
		mTask = new MemberInitTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(memberInit, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), false);
	}
	
	/**
	 * 非银行卡余额转入会员账户
	 */
	private void balance2Member() 
	{
		// requestId and customerNumber must already be in the bundle from an earlier page;
		// mAccount comes from the preceding login.
		NonBankCardBalance2MemberAction.NonBankCardBalance2MemberRequest balance2MemberRequest = new NonBankCardBalance2MemberAction.NonBankCardBalance2MemberRequest("5006", "1.1",mBundle.getString("requestId"), 
				mBundle.getString("customerNumber"), mAccount);
		stopTask();
		mCurrentTask = TASK_BALANCE2MEMBER;
		mTask = new NonBankCardBalance2MemberTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(balance2MemberRequest, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(),true);
	}
	
	/**
	 * 易宝账号登录
	 */
	private void memberLogin() 
	{
		mAccount = mEtAccount.getText().toString();
		String loginPwd ;
		if(isSafeKeyboard)	loginPwd = Native.finish();
		else loginPwd = mEtPwd.getText().toString();
		String imei = Device.getInstance().getIMEI(mActivity);
		String imsi = Device.getInstance().getIMSI(mActivity);
		// An empty IMSI is sent as "UNKNOWN" here, while memberLoginAndInfo passes whatever
		// getIMSI returned.
		imsi = TextUtils.isEmpty(imsi)? "UNKNOWN":imsi;
		String model = Device.getInstance().getProductModel();
		MemberLoginAction.MemberLoginRequest memberLogin = new MemberLoginAction.MemberLoginRequest("1003", "1.1", mAccount, loginPwd, imei,
				imsi, "normal", model, mCbOneKeyPay.isChecked() ? "false" : "true");
		stopTask();
		mCurrentTask = TASK_MEMBER_LOGIN;
		mTask = new MemberLoginTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(memberLogin, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}
	
	@Override
	public void onTaskResponseListener(Object result) 
	{
		// Every task result is cast to BaseResponse before its concrete type is checked.
		BaseResponse baseResponse = (BaseResponse)result;
		// Codes -10001 and -1 open the retry dialog instead of a toast; choosing option 0 there
		// re-runs the request named by mCurrentTask.
		if(baseResponse.nCode == -10001
				|| baseResponse.nCode == -1) 
		{
			showReTryDialog();
			return;
		}	
		
		if(mFrom.equals("ChangeAccountActivity"))
		{
			if(baseResponse.nCode == 0)
			{
				// 变量赋值
				MemberInfoAction.MemberInfoResponse change = (MemberInfoAction.MemberInfoResponse)result;
				mYeepayAccounts = change.mPhonesNos;
				// Expects at least one entry in mPhonesNos; the first one becomes the active
				// account.
				mYeepayAccount = change.mPhonesNos[0];
				mBalance = change.mBalance;
				mLimit = change.mLimit;
				mDaySum = change.mDaySum;
				mUlimit = change.mUlimit;
				mIsNeedPsd = change.mNeedPsd;
				mFastPayData = change.mFastPayData;
				mUID = change.mUID;
				mMasterPhoneNo = change.mMasterPhoneNo;
				
				// 放入数据
				mBundle.putString("uid", mUID);
				mBundle.putString("yeepay_account", mYeepayAccount);
				// The same account value is stored under both "yeepay_account" and "phoneNo" for
				// the next page.
				mBundle.putString("phoneNo", mYeepayAccount);
				mBundle.putString("balance", mBalance);
				mBundle.putString("limit", mLimit);
				mBundle.putString("daySum", mDaySum);
				mBundle.putString("uLimit", mUlimit);	
				mBundle.putBoolean("needPwd", mIsNeedPsd);
				mBundle.putString("fastPayData", mFastPayData);
				mBundle.putString("masterPhoneNO", mMasterPhoneNo);
				mBundle.putString("limitA", change.mLimitA);
				mBundle.putString("limitB", change.mLimitB);
				mBundle.putStringArray("yeepay_accounts", mYeepayAccounts);

				mActivity.jumpScr(new Page(17,mBundle));
			}
			else
				Message.getInstance().showToast(mActivity, baseResponse.strErrorMsg);
		}
		
		else
		{
			// SIM卡号为空，或来自“注册绑卡”
			if(TextUtils.isEmpty(mImsi) || mFrom.equals("RegisterAndBindCardActivity")) 
			{
				// No-SIM chain: a login success starts balance2Member, and the transfer success
				// opens page 20 with the new balance and phone number.
				if(baseResponse.nCode == 0)
				{
					if(result instanceof MemberLoginAction.MemberLoginResponse)// 登录成功
						balance2Member();
					else if(result instanceof NonBankCardBalance2MemberAction.NonBankCardBalance2MemberResponse)// 余额转入成功
					{
						mBundle.putString("nonbankResult2", "nonbankRechargeSucceed");
						mBundle.putString("balance",((NonBankCardBalance2MemberAction.NonBankCardBalance2MemberResponse)result).mBalance);
						mBundle.putString("yeepay_account", ((NonBankCardBalance2MemberAction.NonBankCardBalance2MemberResponse)result).mPhoneNumber);
						mActivity.newScr(new Page(20,mBundle));
					}
				}
				else
					Message.getInstance().showToast(mActivity, baseResponse.strErrorMsg);
			} 
			else
			{
				if(baseResponse.nCode == 0)
				{
					// SIM chain: a binding result writes the UID to file "pp" and opens page 12
					// with isMember; a login result also writes the UID before starting the
					// transfer.
					if(result instanceof MemberInitAction.MemberInitResponse)// 查询绑定
					{
						MemberInitAction.MemberInitResponse rst = (MemberInitAction.MemberInitResponse)result;
						Storage.FileOperator.getInstance().wirteFile(mActivity,"pp", rst.mUID, 0); 
						mBundle.putBoolean("isMember", rst.mIsMember);
						mBundle.putString("yeepay_account", rst.mPhoneNo);
						mActivity.newScr(new Page(12,mBundle));
					}
					else if(result instanceof MemberLoginAction.MemberLoginResponse)// 登录成功
					{
						MemberLoginAction.MemberLoginResponse rst = (MemberLoginAction.MemberLoginResponse)result;
	 			    	Storage.FileOperator.getInstance().wirteFile(mActivity,"pp", rst.mUID, 0); 
						balance2Member();
					}
					else if(result instanceof NonBankCardBalance2MemberAction.NonBankCardBalance2MemberResponse)// 余额转入成功
					{
						mBundle.putString("nonbankResult2", "nonbankRechargeSucceed");
						mBundle.putString("yeepay_account", ((NonBankCardBalance2MemberAction.NonBankCardBalance2MemberResponse)result).mPhoneNumber);
						mBundle.putString("balance", ((NonBankCardBalance2MemberAction.NonBankCardBalance2MemberResponse)result).mBalance); 
						mActivity.newScr(new Page(20,mBundle));
					}
				}
				else
				{
					if (result instanceof MemberLoginAction.MemberLoginResponse) 
					{
						if (baseResponse.nCode != -10001) 
						{
						}
					}
					else if (result instanceof GetSmsVerifyCodeAction.GetSmsVerifyCodeResponse && baseResponse.nCode != -10001) 
					{
					}
					// Whatever the response type, a failure ends with a toast of the server's
					// error text.
					Message.getInstance().showToast(mActivity, baseResponse.strErrorMsg);
				}
			}
		}
	}

	@Override
	protected void dialogButtonClick(View v, int index) 
	{
		super.dialogButtonClick(v, index);
		// Only option 0 re-runs a request; other buttons get just the base class handling.
		if (index == 0) 
		{
			switch (mCurrentTask) 
			{
				case TASK_MEMBER_INIT: memberInit(); break;
				case TASK_MEMBER_LOGIN_AND_MEMBER_INFO: memberLoginAndInfo(); break;
				case TASK_BALANCE2MEMBER: balance2Member(); break;
				case TASK_MEMBER_LOGIN: memberLogin(); break;
			}
		}
	}

	@Override
	public void passwordCallback(int count) 
	{
		String pwd = "";
		// Builds one asterisk per typed character, e.g. count 3 gives "***", so the field mirrors
		// the length but never the content of the native password.
		for(int i = 0; i < count; i++)
			pwd += "*";
		mEtPwd.setText(pwd);
	} 
}
