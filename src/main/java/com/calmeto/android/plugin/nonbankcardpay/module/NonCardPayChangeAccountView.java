/*
 * Lists the accounts bound to a user as radio rows and lets the user pick one, unbind one, or
 * switch to a different account. Confirming with the footer button or with back sends a member
 * info request for the checked account. A successful reply fills mBundle with the member's limits,
 * balance and account list and opens Page 17. Tapping a delete icon sends an unbind request, and
 * its reply replaces mAccounts and rebuilds the rows. mCurrentTask records which request went out
 * last so the retry dialog can resend it.
 */
package com.calmeto.android.plugin.nonbankcardpay.module;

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
import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.common.view.IntervalBar;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.member.MemberInfoAction.MemberInfoRequest;
import com.calmeto.android.core.net.action.member.MemberInfoAction.MemberInfoResponse;
import com.calmeto.android.core.net.action.member.MemberUnbindAction.MemberUnbindRequest;
import com.calmeto.android.core.net.action.member.MemberUnbindAction.MemberUnbindResponse;
import com.calmeto.android.plugin.template.SDKViewModule;

/**
 * 切换用户UI
 *
 */
public class NonCardPayChangeAccountView extends SDKViewModule implements  CompoundButton.OnCheckedChangeListener,OnTaskBackToActivityListener{
	private Button mBtnUseAccount;
	private TextView mTvChangeAccount;
	/**
	 * Parallel arrays indexed like mAccounts; the mIvDelAccounts slot stays null for the master
	 * phone number, which gets no delete icon.
	 */
	private LinearLayout[] mLlAccounts;
	private RadioButton[] mRbAccounts;
	private ImageView[] mIvDelAccounts;
	private IntervalBar mIbAccounts;
	private String[] mAccounts;
	/**
	 * mCheckAccount is the account sent in the member info request and mDelAccount the one sent
	 * for unbinding; each is set just before its request goes out.
	 */
	private String mAccount,mCheckAccount,mDelAccount,mUID;
	/**
	 * Chooses what the retry dialog resends; getAccountInfo and unBindAccount each set it before
	 * starting their task.
	 */
	private int mCurrentTask=TASK_MEMBER_INFO;
	private final static int TASK_MEMBER_INFO=0;
	private final static int TASK_UNBIND_ACCOUNT=1;

	/**
	 * Pressing back confirms the checked account the same way the footer button does, and returns
	 * false.
	 */
	@Override
	public boolean back() {
		getAccountInfo();
		return false;
	}
	
	/**
	 * Only dialog button 0 resends; it repeats whichever request mCurrentTask names, using the
	 * current mDelAccount or the radio that is checked at that moment.
	 */
	@Override
	protected void dialogButtonClick(View v, int index) {
		super.dialogButtonClick(v, index);
		if(index==0){
			switch (mCurrentTask) {
			case TASK_MEMBER_INFO:
				getAccountInfo();
				break;
			case TASK_UNBIND_ACCOUNT:
				unBindAccount();
				break;
			}
		}
		
	}

	@Override
	protected void initData() {
		super.initData();
		mAccounts=mBundle.getStringArray("yeepay_accounts");
		mAccount=mBundle.getString("yeepay_account");
		// Until the user confirms, the checked account is the one passed in.
		mCheckAccount=mAccount;
		mUID=mBundle.getString("uid");
		mMasterPhoneNo=mBundle.getString("masterPhoneNO");
	}

	@Override
	protected void initView() {
		setTitle(1, "切换用户");
		initAccounts();
	}
	/**
	 * Builds the rows from mAccounts, which must be non-null. It clears all views first, so the
	 * rebuild after an unbind does not stack new rows under the old ones.
	 */
	private void initAccounts(){
		/*初始化容器*/
		clearAllView();
		YPLog.d("change account view init");
		// The arrays are sized to mAccounts, so row i always maps to mAccounts[i].
		mLlAccounts=new LinearLayout[mAccounts.length];
		mRbAccounts=new RadioButton[mAccounts.length];
		mIvDelAccounts=new ImageView[mAccounts.length];
		/*添加帐户IntervalBar栏*/
		mIbAccounts=new IntervalBar(mActivity, Ui.getInstance().setTextColor(new int[]{Color.rgb(0, 0, 0)}, new String[]{"已绑定账户："}),true);
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(-1,getDip(45));
		mIbAccounts.setLayoutParams(llp);
		addView(mIbAccounts);
		/*循环添加帐户*/
		for (int i = 0; i < mAccounts.length; i++) {
			mLlAccounts[i]=new LinearLayout(mActivity);
			LinearLayout.LayoutParams lllp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lllp.gravity=Gravity.CENTER;
			lllp.setMargins(getDip(20), 0, getDip(20), 0);
			mLlAccounts[i].setLayoutParams(lllp);
			
			// The radio buttons sit in separate rows rather than in a RadioGroup, so onViewClick
			// unchecks the others by hand.
			mRbAccounts[i]=new RadioButton(mActivity);
			LinearLayout.LayoutParams rblp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			rblp.gravity=Gravity.CENTER;
			rblp.weight=1;
			mRbAccounts[i].setLayoutParams(rblp);
			mRbAccounts[i].setText(mAccounts[i]);
			mRbAccounts[i].setTextColor(Color.BLACK);
			mRbAccounts[i].setClickable(true);
			mRbAccounts[i].setOnClickListener(this);
			mLlAccounts[i].addView(mRbAccounts[i]);
			// Only the row whose text equals mAccount starts checked; if none matches, no row is
			// checked and mCheckAccount keeps its earlier value.
			if(mRbAccounts[i].getText().toString().equals(mAccount)){
				mRbAccounts[i].setChecked(true);
			}
			// The master phone number cannot be removed from here, so its row gets no delete icon.
			if(!mRbAccounts[i].getText().toString().equals(mMasterPhoneNo)){
				mIvDelAccounts[i]=new ImageView(mActivity);
				LinearLayout.LayoutParams ivlp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ivlp.gravity=Gravity.CENTER;
				mIvDelAccounts[i].setLayoutParams(ivlp);
				mIvDelAccounts[i].setOnClickListener(this);
				mIvDelAccounts[i].setImageDrawable(Ui.getInstance().getControlSelector(
						mActivity, "button_delete_normal.png", "button_delete_pressed.png", "button_delete_pressed.png",
						"button_delete_normal.png"));
				
				mLlAccounts[i].addView(mIvDelAccounts[i]);
			}
			addView(mLlAccounts[i]);
		}
		/*添加切换其他用户按钮*/
		mBtnUseAccount=new Button(mActivity);
		LinearLayout.LayoutParams mLp=new LinearLayout.LayoutParams(-1, getDip(40));
		mLp.setMargins(getDip(30), getDip(15), getDip(30), getDip(15));
		mLp.gravity=Gravity.CENTER_HORIZONTAL;
		mBtnUseAccount.setLayoutParams(mLp);
		mBtnUseAccount.setText("使用其他帐号");
		mBtnUseAccount.setTextSize(getFontSize(14));
		mBtnUseAccount.setOnClickListener(this);
		mBtnUseAccount.setBackgroundDrawable(Ui.getInstance().getControlSelector(
				mActivity, "button_body_normal.9.png", "button_body_pressed.9.png", "button_body_pressed.9.png",
				"button_body_unable.9.png"));
		
		addView(mBtnUseAccount);
		/*添加提示信息*/
		if(mAccounts.length==3){
			// Shown only when there are exactly three accounts; the hint names the third entry,
			// mAccounts[2], as the one a new binding would replace.
			mTvChangeAccount = new TextView(mActivity);
			LinearLayout.LayoutParams tvLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			tvLp.setMargins(getDip(20), 0, getDip(20), getDip(4));
			mTvChangeAccount.setLayoutParams(tvLp);
			mTvChangeAccount.setTextSize(getFontSize(10));
			mTvChangeAccount.setTextColor(Color.parseColor("#ff6D6E71"));
			mTvChangeAccount.setText("最多绑定3个账户，再绑定将替换已绑定的账户"+mAccounts[2]);
			addView(mTvChangeAccount);
		}
	}
	
	/**
	 * 获取帐户信息
	 */
	private void getAccountInfo(){
		// Takes the first checked row; if none is checked, the previous mCheckAccount is sent.
		for (int i = 0; i < mRbAccounts.length; i++) {
			if(mRbAccounts[i].isChecked()){
				mCheckAccount=mRbAccounts[i].getText().toString();
				break;
			}
		}
		MemberInfoRequest req=new MemberInfoRequest("2002", "1.1", mUID, mCheckAccount);
		// stopTask runs before mTask is replaced, and mCurrentTask is set so that a retry resends
		// this request.
		stopTask();
		mCurrentTask = TASK_MEMBER_INFO;
		mTask = new MemberInfoTask(mActivity,createLoadingDialog());
		mTask.execute(new Object[]{req,NetSetting.FASY_PAY_BIZ_URL,getRandomKey()});
		mTask.setOnTaskBackToActivityListener(this);
	}
	
	/**
	 * 取消绑定帐户
	 */
	private void unBindAccount(){
		// Unbinds mDelAccount for mUID; the account list in the reply drives the rebuild of the
		// rows.
		MemberUnbindRequest req=new MemberUnbindRequest("1007", "1.1",mUID,  mDelAccount);
		stopTask();
		mCurrentTask = TASK_UNBIND_ACCOUNT;
		mTask = new MemberUnbindTask(mActivity,createLoadingDialog());
		mTask.execute(new Object[]{req,NetSetting.FASY_PAY_BIZ_URL,getRandomKey()});
		mTask.setOnTaskBackToActivityListener(this);
		
	}

	@Override
	protected void addFooter() {
		addFootButton("确 定");
	}

	@Override
	protected void onFootButtonClick(View v) {
		getAccountInfo();

	}

	@Override
	protected void onTitleButtonClick(View v) {
	}

	@Override
	protected void onTitleImageViewClick(View v) {
	}

	@Override
	protected void onViewClick(View v) {
		// Using another account marks the origin as ChangeAccountActivity and opens Page 11 with
		// the current bundle.
		if(v==mBtnUseAccount){
			mBundle.putString("from", "ChangeAccountActivity");
			mActivity.newScr(new Page(11, mBundle));
		}else{
			// Delete icons are checked first. The null slot for the master row never equals v, and
			// a match unbinds that row's account at once without asking.
			for (int i = 0; i < mIvDelAccounts.length; i++) {
				if(v==mIvDelAccounts[i]){
					mDelAccount=mRbAccounts[i].getText().toString();
					unBindAccount();
					return;
				}
			}
			// A tap on a radio checks it and unchecks every other row, which keeps a single
			// selection.
			for (int i = 0; i < mRbAccounts.length; i++) {
				if(v==mRbAccounts[i]){
					mRbAccounts[i].setChecked(true);
				}else{
					mRbAccounts[i].setChecked(false);
				}
			}
		}
		
	}

	/**
	 * When a button becomes checked, all other rows are unchecked; an uncheck event changes
	 * nothing.
	 */
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		for (int i = 0; i < mRbAccounts.length; i++) {
			if(mRbAccounts[i]!=button){
				if(isChecked){
					mRbAccounts[i].setChecked(false);
				}
			}
		}
	}

	@Override
	public void onTaskResponseListener(Object responseObject) {
		BaseResponse res=(BaseResponse) responseObject;
		// On success, the reply type picks the branch. Codes -10001 and -1 offer a retry dialog,
		// and any other non-zero code shows the server's message.
		if(res.nCode==0){
			if(res instanceof MemberInfoResponse){
				mBundle.putString("from","ChangeAccountActivity");
				mBundle.putString("limitA", ((MemberInfoResponse)res).mLimitA);
				mBundle.putString("limitB", ((MemberInfoResponse)res).mLimitB);
				mBundle.putString("masterPhoneNO", ((MemberInfoResponse)res).mMasterPhoneNo);
				mBundle.putString("uLimit", ((MemberInfoResponse)res).mUlimit);
				mBundle.putString("limit", ((MemberInfoResponse)res).mLimit);
				mBundle.putString("balance", ((MemberInfoResponse)res).mBalance);
				mBundle.putString("fastPayData", ((MemberInfoResponse)res).mFastPayData);
				mBundle.putString("daySum", ((MemberInfoResponse)res).mDaySum);
				mBundle.putBoolean("needPwd", ((MemberInfoResponse)res).mNeedPsd);
				mBundle.putStringArray("yeepay_accounts", ((MemberInfoResponse)res).mPhonesNos);
				mBundle.putBoolean("trxPwdVerify", false);
				// The chosen account becomes yeepay_account, and trxPwdVerify is reset to false
				// before Page 17 opens.
				mBundle.putString("yeepay_account", mCheckAccount);
				mActivity.newScr(new Page(17, mBundle));
			}else if(res instanceof MemberUnbindResponse){
				mAccounts=((MemberUnbindResponse) res).mPhonesNos;
				mBundle.putStringArray("yeepay_accounts", mAccounts);
				// If the removed account was the current one, the master number takes its place.
				// For example, with rows A, B and master M and B current, unbinding B sets
				// mAccount to M, so the rebuilt list checks M.
				if(mDelAccount.equals(mAccount)){
					mAccount=mMasterPhoneNo;
					mBundle.putString("yeepay_account", mAccount);
				}
				initAccounts();
			}
		}else if(res.nCode==-10001||res.nCode==-1){
			showReTryDialog();
		}else{
			Message.getInstance().showToast(mActivity, res.strErrorMsg);
		}
		
	}
}
