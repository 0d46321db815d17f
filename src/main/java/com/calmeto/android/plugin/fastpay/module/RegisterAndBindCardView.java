/*
 * Builds the screen where a user either registers a new account or logs in to an existing one, and
 * then binds a bank card for quick pay. initData reads the device IMSI and the bundle to set
 * mImsi, mIsMember and mYeepayAccount, and initView uses those fields to pick which inputs to add,
 * so initData's values must be in place first. The footer button checks password length and then
 * starts a combined register-and-bind or login-and-bind task. onTaskResponseListener routes the
 * result to a next page, a retry dialog or a toast, and dialogButtonClick replays whichever task
 * mCurrentTask last recorded.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.combin.MemberLoginAndBindCardTask;
import com.calmeto.android.biz.task.combin.MemberRegisterAndBindCardTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.safe.Native;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayBindCardAction;
import com.calmeto.android.core.net.action.member.MemberLoginAction;
import com.calmeto.android.core.net.action.member.MemberRegisterAction;
import com.calmeto.android.plugin.template.SDKViewModule;

/**
 * 注册账户并绑定银行卡
 * */
public class RegisterAndBindCardView extends SDKViewModule implements
		AsyncTaskEx.OnTaskBackToActivityListener {

	/**
	 * Views
	 */
	private TextView mTvNote = null;
	private TextView mTvPwdNote = null;
	private TextView mTvOneKeyPayNote = null;
	private TextView mTvUseOtherYeepayAccount = null;
	private EditText mEtAccount = null;		//易宝账号
	private EditText mEtPassword = null;	//交易密码
	private EditText mEtPasswordAgain = null;	//重复交易密码
	private CheckBox mCbOneKeyPay = null;	//一键支付复选框

	/**
	 * 输入及返回传递的参数
	 */
	private boolean mIsMember = false; //是否为易宝会员
	private String mYeepayAccount = null;  //易宝会员号（手机号）
	/**
	 * Null when no usable IMSI was found; this switches the screen to register mode with a typed
	 * account field instead of a fixed account.
	 */
	private String mImsi = null;

	/**
	 * View ids
	 */
	private static final int ID_TV_NOTE = 1;
	private static final int ID_ET_PASSWORD = 2;
	/**
	 * View id of the account field, which exists only when mImsi is empty.
	 */
	private static final int ID_ET_ACCOUNT = 5; //易宝账号

	/**
	 * 任务类型
	 */
	private static final int TASK_MEMBER_LOGIN_AND_BINDCARD = 0;
	/**
	 * Stored in mCurrentTask so a retry from the dialog reruns the same flow.
	 */
	private static final int TASK_MEMBER_REGISTER_AND_BINDCARD = 1;

	/**
	 * int
	 */
	private int mCurrentTask = 0; //当前任务

	/**
	 * Adds views in order: account line or account field, password, confirm password and hint
	 * (register only), quick-pay checkbox and its note, then the existing-account link.
	 */
	@Override
	protected void initView() {
		//注册标题
		if(!TextUtils.isEmpty(mImsi)){
			// Only an IMSI-backed screen can be a login, because mIsMember is read from the bundle
			// only when mImsi is set.
			if(!mIsMember){
				setTitle(1, "账户注册");
			}else{
				setTitle(1, "账户登录");
			}
            mTvNote = new TextView(mActivity);
            mTvNote.setId(ID_TV_NOTE);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
            p.setMargins(getDip(20), getDip(20), getDip(20), 0);
            mTvNote.setLayoutParams(p);
            mTvNote.setTextSize(getFontSize(14));
            mTvNote.setLineSpacing(5.0f, 1.0f);
           
            mTvNote.setTextColor(Color.parseColor("#5a5a5a" ));
            
            // Colors pair up with the strings by index: the label is gray and the account number
            // is green.
            int[] c = new int[]{Color.parseColor("#5a5a5a" ), Color.rgb(77, 183, 83)};
            String[] t = new String[]{"易宝账户：", mYeepayAccount};
            mTvNote.setText(Ui.getInstance().setTextColor(c, t));
            
            addView(mTvNote);

		}else{
			// Without an IMSI the account must be typed in, so this path always registers.
			setTitle(1, "账户注册");
			//新建ET放账户
			mEtAccount = new EditText(mActivity);
			mEtAccount.setId(ID_ET_ACCOUNT);
			LinearLayout.LayoutParams etParams =
					new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
			etParams.setMargins(getDip(20), getDip(16), getDip(20), 0);
			mEtAccount.setLayoutParams(etParams);
			mEtAccount.setTextColor(Color.parseColor("#5a5a5a" ));
			mEtAccount.setSingleLine();
			mEtAccount.setInputType(InputType.TYPE_CLASS_PHONE);//输入类型为电话
			mEtAccount.setHint("易宝账户（仅支持手机）");
			mEtAccount.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
			addView(mEtAccount);
		}

		//交易密码
		mEtPassword = new EditText(mActivity);
		mEtPassword.setId(ID_ET_PASSWORD);
		// The tags 0 and 1 tell the two password fields apart and are the handles passed to
		// Native.compare when the safe keyboard is on.
		mEtPassword.setTag(0);
		LinearLayout.LayoutParams pwdHintGetViewParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		pwdHintGetViewParams.setMargins(getDip(20),
                getDip(16), getDip(20), 0);
		mEtPassword.setLayoutParams(pwdHintGetViewParams);
		mEtPassword.setTextColor(Color.parseColor("#5a5a5a" ));
		mEtPassword.setSingleLine();
		mEtPassword.setHint(mIsMember ? "请输入交易密码" : "交易密码");
		mEtPassword.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
		// With the safe keyboard, the field only shows filler stars from passwordCallback, and the
		// real input is read through Native.
		if(isSafeKeyboard){
			setSafeKeyboardView(mEtPassword, 0, 20);
		}else{
			mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT |  //输入类型为字符
					InputType.TYPE_TEXT_VARIATION_PASSWORD);  //文字输入的字符以密码格式显示
		}
		addView(mEtPassword);

		// Members log in, so they need neither a confirm field nor the length hint.
		if(!mIsMember){
			//重复交易密码
			mEtPasswordAgain = new EditText(mActivity);
			mEtPasswordAgain.setTag(1);
			LinearLayout.LayoutParams pwdAgainParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
			pwdAgainParams.setMargins(getDip(20), getDip(16), getDip(20), 0);
			mEtPasswordAgain.setLayoutParams(pwdAgainParams);
			mEtPasswordAgain.setTextColor(Color.parseColor("#5a5a5a" ));
			mEtPasswordAgain.setSingleLine();
			mEtPasswordAgain.setBackgroundDrawable(Ui.getInstance().getEditTextBG(mActivity));
			mEtPasswordAgain.setHint("确认交易密码");
			if(isSafeKeyboard){
				setSafeKeyboardView(mEtPasswordAgain, 0, 20);
			}else{
				mEtPasswordAgain.setInputType(InputType.TYPE_CLASS_TEXT |  //输入类型为字符
						InputType.TYPE_TEXT_VARIATION_PASSWORD);  //文字输入的字符以密码格式显示
			}
			addView(mEtPasswordAgain);

			//密码提示
			mTvPwdNote = new TextView(mActivity);
			LinearLayout.LayoutParams pwdNoteParams =
					new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_WW);
			// 5 is the value of Gravity.RIGHT, which right-aligns the hint.
			pwdNoteParams.gravity = 5;	//right
			pwdNoteParams.setMargins(getDip(20), getDip(10), getDip(20), 0);
			mTvPwdNote.setLayoutParams(pwdNoteParams);
			mTvPwdNote.setTextSize(getFontSize(10));
			mTvPwdNote.setTextColor(Color.GRAY);
			mTvPwdNote.setLineSpacing(5.0f, 1.0f);
			mTvPwdNote.setText("由6-20位字母或数字组成");
			addView(mTvPwdNote);
		}

		//一键支付复选框
		LinearLayout.LayoutParams cbParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_WW);
		cbParams.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mCbOneKeyPay = new CheckBox(mActivity);
		mCbOneKeyPay.setLayoutParams(cbParams);
		mCbOneKeyPay.setText("一键支付");
		mCbOneKeyPay.setTextSize(getFontSize(12));
		mCbOneKeyPay.setTextColor(Color.parseColor("#5a5a5a" ));
		// Unchecked by default, so a password is required unless the user opts in.
		mCbOneKeyPay.setChecked(false);		//需要输入密码
		//若是手机充值则不显示一键支付及其提示
        if(mIsMobileRecharge){
            // The checkbox stays unchecked and hidden here, so requests still ask for a password.
            mCbOneKeyPay.setVisibility(View.GONE);
        }
		//复选框背景
		Drawable cbSelector = Ui.getInstance().getControlSelector(mActivity,
				"checkbox_normal.png", "checkbox_checked.png",
				"checkbox_checked.png", null);
		mCbOneKeyPay.setButtonDrawable(cbSelector);
		addView(mCbOneKeyPay);

		//一键支付提示文字
		mTvOneKeyPayNote = new TextView(mActivity);
		LinearLayout.LayoutParams oneKeyPayNoteParams =
				new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		oneKeyPayNoteParams.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mTvOneKeyPayNote.setLayoutParams(oneKeyPayNoteParams);
		mTvOneKeyPayNote.setTextSize(getFontSize(10));
		mTvOneKeyPayNote.setTextColor(Color.parseColor("#5a5a5a" ));
		mTvOneKeyPayNote.setText("日累计消费小于100元时，免输入交易密码");
		 //若是手机充值则不显示一键支付及其提示
        if(mIsMobileRecharge){
            mTvOneKeyPayNote.setVisibility(View.GONE);
        }
		addView(mTvOneKeyPayNote);

		//使用其他易宝账户
		if( (!mIsMember) && (mImsi!=null) ){
			// Shown only for a non-member with a detected IMSI, giving them a way to switch to an
			// existing account instead of registering.
			mTvUseOtherYeepayAccount = new TextView(mActivity);
			LinearLayout.LayoutParams tvParams =
					new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_WW);
			tvParams.setMargins(0, getDip(16), getDip(20), 0);
			tvParams.gravity = Gravity.BOTTOM |
					Gravity.RIGHT;
			mTvUseOtherYeepayAccount.setLayoutParams(tvParams);
			mTvUseOtherYeepayAccount.setText(Html.fromHtml(" <u>使用已有易宝账号>> </u>"));
			mTvUseOtherYeepayAccount.setTextColor(Color.parseColor("#19820e" ));
			mTvUseOtherYeepayAccount.setTextSize(getFontSize(10));
			mTvUseOtherYeepayAccount.setClickable(true);
			// Clicks reach onViewClick, which matches this exact view instance.
			mTvUseOtherYeepayAccount.setOnClickListener(this);
			addView(mTvUseOtherYeepayAccount);
		}
	}

	/**
	 * Sets the fields that initView branches on.
	 */
	@Override
	protected void initData() {
		super.initData();
		
		mImsi = Device.getInstance().getIMSI(mActivity);
	     // These two values are treated as having no IMSI and are cleared to null.
	     if(mImsi.equals("310260000000000")||mImsi.equals("UNKNOWN")){
	    	 mImsi=null;
	     }
	     
		//将传入的数据取出
		if(!TextUtils.isEmpty(mImsi)){
			// Member status and account come from the bundle only when an IMSI exists, so without
			// one mIsMember stays false and the screen registers.
			mIsMember = mBundle.getBoolean("isMember", false);	//是否为易宝会员
			mYeepayAccount = mBundle.getString("yeepay_account");
		}else {
			// Turns an empty string into null, so the null check in initView agrees with the
			// isEmpty checks.
			mImsi = null;
		}
	}

	/**
	 * 
	 * 方法说明 : 注册并且绑定银行卡
	 */
	private void memberRegisterAndBindCard(){

		// Without an IMSI the account comes from the typed field, which only exists in that case.
		if(TextUtils.isEmpty(mImsi)){
			mYeepayAccount = mEtAccount.getText().toString();
		}

        if(isSafeKeyboard){
            // Compares the two secure entries by tag. On a mismatch both fields are cleared and
            // the method returns before any request is built.
            if (Native.compare((Integer) mEtPassword.getTag(), (Integer) mEtPasswordAgain.getTag()) != 0) {
                Message.getInstance().showToast(mActivity, "您设置的交易密码不相符，请重新输入");
                mEtPassword.setText("");
                mEtPassword.requestFocus();
                mEtPasswordAgain.setText("");
                return;
            }
        }else{
            if (!mEtPassword.getText().toString().equals(mEtPasswordAgain.getText().toString())) {
                Message.getInstance().showToast(mActivity, "您设置的交易密码不相符，请重新输入");
                mEtPassword.setText("");
                mEtPassword.requestFocus();
                mEtPasswordAgain.setText("");
                return;
            }
        }

		//注册请求
		MemberRegisterAction.MemberRegisterRequest request = new MemberRegisterAction.MemberRegisterRequest("1002", "1.1");
		request.mPhoneNo = mYeepayAccount;
		// In safe-keyboard mode, only the part of Native.finish() before the first '|' is sent as
		// the password.
		request.mTrxPsd = isSafeKeyboard ? Native.finish().split("\\|")[0] : mEtPassword.getText().toString();
		request.mIMEI = Device.getInstance().getIMEI(mActivity);
		//没有有效的IMSI时，imsi字段传UNKNOWN
		if(TextUtils.isEmpty(mImsi)){
			// Without a valid IMSI the request sends the literal "UNKNOWN", and with one it reads
			// the IMSI again from Device.
			request.mIMSI = "UNKNOWN";
		}else {
			request.mIMSI = Device.getInstance().getIMSI(mActivity);
		}
		request.mChannel = "normal";
		request.mModel = Device.getInstance().getProductModel();
		// A checked box sets mIsNeedPsd to false, meaning no password; for example, a checked box
		// sends false.
		if(mCbOneKeyPay.isChecked())
			request.mIsNeedPsd = false;		//不需要密码
		else
			request.mIsNeedPsd = true;		//需要输入密码

		//绑卡请求
		FastPayBindCardAction.FastPayBindCardRequest request2 = new FastPayBindCardAction.FastPayBindCardRequest("8003",
				"1.1",
				mYeepayAccount,
				isSafeKeyboard ? Native.finish().split("\\|")[0] : mEtPassword.getText().toString());

		// Stops any running task before replacing mTask, and records the flow so a retry knows
		// which method to call.
		stopTask();
		mCurrentTask = TASK_MEMBER_REGISTER_AND_BINDCARD;
		mTask = new MemberRegisterAndBindCardTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		// Each of the two requests is paired with the same endpoint and its own getRandomKey()
		// value.
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(),
				request2, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * 
	 * 方法说明 : 登录并且绑定银行卡
	 */
	private void memberLoginAndBindCard(){

		//IMEI
		String imei = Device.getInstance().getIMEI(mActivity);
		//IMSI
		String imsi = Device.getInstance().getIMSI(mActivity);
		// Login sends "UNKNOWN" when the IMSI is empty or equals this value. Unlike registration,
		// it passes Native.finish() whole.
		if(TextUtils.isEmpty(imsi)||imsi.equals("310260000000000")){
			imsi = "UNKNOWN";
		}
		//Model
		String model = Device.getInstance().getProductModel();
		//登录请求
		MemberLoginAction.MemberLoginRequest request = new MemberLoginAction.MemberLoginRequest("1003",
				"1.1",
				mYeepayAccount,
                isSafeKeyboard ? Native.finish() : mEtPassword.getText().toString(),
				imei,
				imsi,
				"normal",
				model,
				mCbOneKeyPay.isChecked() ? "false" : "true");
		
		//绑卡请求
		FastPayBindCardAction.FastPayBindCardRequest request2 = new FastPayBindCardAction.FastPayBindCardRequest("8003",
				"1.1",
				mYeepayAccount,
				isSafeKeyboard ? Native.finish() : mEtPassword.getText().toString());

		// Same start-up order as registration: stop the old task, record the flow, then execute.
		stopTask();
		mCurrentTask = TASK_MEMBER_LOGIN_AND_BINDCARD;
		mTask = new MemberLoginAndBindCardTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(),
				request2, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * Receives the final response of either combined task.
	 */
	@Override
	public void onTaskResponseListener(Object response) {

		BaseResponse baseResponse = (BaseResponse) response;	
		// A code of 0 stores the account and a "bindSuccess" marker in the shared bundle before
		// moving to page 7.
		if(baseResponse.nCode == 0){			//绑卡成功
			mBundle.putString("yeepay_account", mYeepayAccount);
			mBundle.putString("bindCardResult", "bindSuccess");
			mActivity.newScr(new Page(7, mBundle));
		}else if(baseResponse.nCode == -10001 || baseResponse.nCode == -1){	//请求失败，提示重试
			// For codes -10001 and -1, the dialog's confirm button (index 0) reruns the recorded
			// task through dialogButtonClick.
			showReTryDialog();
        }else if(baseResponse.nCode == 505 ||
                baseResponse.nCode == 514){   //清空用户填入值
            // For codes 505 and 514, only the password field is cleared so the user can retype it.
            mEtPassword.setText("");
            Message.getInstance().showToast(mActivity, baseResponse.strErrorMsg);
		}else{
			Message.getInstance().showToast(mActivity, baseResponse.strErrorMsg);
			// Other failures always show the message. Only a bind-card response also records
			// "bindFailed" and moves to page 7; for example, a failed register response just shows
			// the toast and stays.
			if(!(response instanceof MemberRegisterAction.MemberRegisterResponse)){
				if(response instanceof FastPayBindCardAction.FastPayBindCardResponse){	//绑卡失败
					mBundle.putString("yeepay_account", mYeepayAccount);
					mBundle.putString("bindCardResult", "bindFailed");
					mActivity.newScr(new Page(7, mBundle));
				}
			}
		}
	}

	/**
	 * The "from" marker tells the next page that it was opened from this screen.
	 */
	@Override
	protected void onViewClick(View v) {
		if(v == mTvUseOtherYeepayAccount){	//使用已有的易宝账号
			mBundle.putString("from", "RegisterAndBindCardActivity");	//标明是从注册页跳转过去的
			mActivity.newScr(new Page(5, mBundle));
		}
	}

	/**
	 * This checks only the lower bound of 6 characters; for example, "abc12" (5 characters) stops
	 * here with a toast. In safe-keyboard mode the field holds one star per typed character, so
	 * the length still matches the input.
	 */
	@Override
	protected void onFootButtonClick(View v) {
		
		//关闭键盘
		closeSoftKeybord();
		
		//验证长度 
		if(mEtPassword.getText().toString().length()<6){
			Message.getInstance().showToast(mActivity, "请输入6-20位数字或者字母组成的密码");
			mEtPassword.requestFocus();
		}else if(!mIsMember && mEtPasswordAgain.getText().toString().length()<6){
			// The confirm field is checked only for non-members, because only they have it.
			Message.getInstance().showToast(mActivity, "请输入6-20位数字或者字母组成的密码");
			mEtPasswordAgain.requestFocus();
		}else{
			/*
			 * 注册用户到绑卡
			 * 登录用户到绑卡
			 * */
			if(mIsMember){
				// Members log in and bind; everyone else registers and binds.
				memberLoginAndBindCard();
			}else{
				memberRegisterAndBindCard();
			}
		}
	}

	/**
	 * 
	 * 方法说明 : 确认框按钮点击
	 */
	@Override
    protected void dialogButtonClick(View view, int index) {
    	// Index 0 is the confirm button of the retry dialog, and any other index cancels.
    	super.dialogButtonClick(view, index);
    	switch (index) {
		case 0://确定
			// mCurrentTask starts at 0, the login constant, and is then set by whichever flow last
			// started.
			switch (mCurrentTask) {
			case TASK_MEMBER_REGISTER_AND_BINDCARD:
				memberRegisterAndBindCard();
				break;
			case TASK_MEMBER_LOGIN_AND_BINDCARD:
				memberLoginAndBindCard();
				break;
			default:
				break;
			}
			break;
		default://取消
			break;
		}
    	
    }

	@Override
	protected void onTitleButtonClick(View v) {
	}

	@Override
	protected void onTitleImageViewClick(View v) {

	}

	@Override
	protected void addFooter() { //确定按钮
		addFootButton("确 定");
	}


    /**
     *  安全键盘回调函数
     *
     *  1. 获取位数，产生填充字符；
     *  2. 判断焦点，给交易密码或重复密码框填充值；
     *
     * @param len
     */
    @Override
    public void passwordCallback(int len){
        // Builds one '*' per reported character; for example, len 3 gives "***". The real value
        // stays with the secure keyboard.
        String tmp = "";
        for(int i=0; i<len; i++){
            tmp += "*";
        }

        // The stars go to the focused password field. If it is not focused, they go to the confirm
        // field.
        if(mEtPassword.isFocused()){
            mEtPassword.setText(tmp);
        }else {
            mEtPasswordAgain.setText(tmp);
        }
    }
}
