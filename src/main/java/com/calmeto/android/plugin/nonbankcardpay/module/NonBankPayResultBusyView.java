/*
 * Shows the busy outcome of a non-bank card payment and offers two follow-ups: leave a phone
 * number so the result is reported later, or query the result again. Both buttons start a network
 * task with this view as the listener. onTaskResponseListener routes each reply by its response
 * type and code into the shared mBundle, then opens the next Page. Values that initData reads from
 * mBundle stay in that same bundle, so the next screen sees both the old values and the fields of
 * the reply.
 */
package com.calmeto.android.plugin.nonbankcardpay.module;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.nonbank.NonBankCardQueryResultTask;
import com.calmeto.android.biz.task.nonbank.NonBankCardTellMeLaterTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardPostInfoAction.NonBankCardPostInfoRequest;
import com.calmeto.android.core.net.action.nonbank.NonBankCardQueryResultAction.NonBankCardQueryResultRequest;
import com.calmeto.android.core.net.action.nonbank.NonBankCardQueryResultAction.NonBankCardQueryResultResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardTellMeLaterAction.NonBankCardTelMeLaterResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardTellMeLaterAction.NonBankCardTellMeLaterRequest;
import com.calmeto.android.plugin.template.SDKViewModule;

public class NonBankPayResultBusyView extends SDKViewModule implements OnTaskBackToActivityListener {
	private TextView mTvTrxResult=null;
	private TextView mTvWaitingInfo=null;
	private EditText mEtPhoneNo=null;
	private Button mBtnTellMeLater;
	
	/**
	 * Query request from the previous screen; onFootButtonClick replaces it with a freshly built
	 * one, and that new one is what the 837 branch passes on.
	 */
	private NonBankCardQueryResultRequest queryReq=null;
	/**
	 * Payment request carried through unchanged so the 837, 842 and 843 branches can hand it to
	 * the next screen.
	 */
	private NonBankCardPostInfoRequest payReq=null;
	private String type=null;
	private String phoneNumber,balance;


	/**
	 * Calls finishToGuider and returns false when the view was opened from anywhere other than
	 * NonBankCardPayActivity; a null mFrom, or that exact origin, returns true with no other
	 * action.
	 */
	@Override
	public boolean back() {
		if(mFrom!=null && !mFrom.equals("NonBankCardPayActivity")){
			finishToGuider();
			return false;
		}else{
			
			return true;
		}
		
	}

	@Override
	protected void initData() {
		super.initData();
		mYeepayAccount=mBundle.getString("yeepay_account");
		mCustomerNumber=mBundle.getString("customerNumber");
		mProductDesc=mBundle.getString("productDesc");
		mProductName=mBundle.getString("productName");
		mRequestId=mBundle.getString("requestId");
		mAmount=mBundle.getString("amount");
		mAppId=mBundle.getString("appId");
		mTime=mBundle.getString("time");
		mHmac=mBundle.getString("hmac");
		mFrom=mBundle.getString("from");
		payReq=(NonBankCardPostInfoRequest) mBundle.getSerializable("NonBankCardPostInfoRequest");
		queryReq=(NonBankCardQueryResultRequest) mBundle.getSerializable("NonBankCardQueryResultRequest");
		type=mBundle.getString("nonbankResult2");
		// Reads the same bundle key as mYeepayAccount, so phoneNumber and mYeepayAccount start out
		// equal.
		phoneNumber=mBundle.getString("yeepay_account");
		balance=mBundle.getString("balance");
	}
	
	private void initIntentData() {
	}

	@Override
	protected void initView() {
		setTitle(1, "支付结果");
		setHasScrollView(true);
		// One LayoutParams instance is shared by the two text views and the phone field, so
		// changing its margins moves all three.
		LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		llp.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
		mTvTrxResult=new TextView(mActivity);
		mTvTrxResult.setLayoutParams(llp);
		mTvTrxResult.setTextSize(Ui.getInstance().getFontSize(mActivity, 16));
		mTvTrxResult.setText("抱歉，系统繁忙...");
		mTvTrxResult.setTextColor(Color.parseColor("#FF39B54A"));
		addView(mTvTrxResult);
		
		mTvWaitingInfo=new TextView(mActivity);
		mTvWaitingInfo.setLayoutParams(llp);
		mTvWaitingInfo.setTextSize(Ui.getInstance().getFontSize(mActivity, 10));
		mTvWaitingInfo.setText("为了节省您的宝贵时间，建议留下您手机号，系统处理后立即短信通知您结果。");
		mTvWaitingInfo.setTextColor(Color.parseColor("#FF717171"));
		addView(mTvWaitingInfo);
		
		mEtPhoneNo=new EditText(mActivity);
		mEtPhoneNo.setLayoutParams(llp);
		mEtPhoneNo.setTextSize(Ui.getInstance().getFontSize(mActivity, 10));
		mEtPhoneNo.setHint("手机号码");
		mEtPhoneNo.setSingleLine(true);
		mEtPhoneNo.setInputType(InputType.TYPE_CLASS_PHONE);
		addView(mEtPhoneNo);
		
		// -1 is MATCH_PARENT width; the button gets its own params with a fixed 45dp height
		// instead of the shared ones.
		LinearLayout.LayoutParams llp1=new LinearLayout.LayoutParams(-1,getDip(45));
		llp1.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
		mBtnTellMeLater=new Button(mActivity);
		mBtnTellMeLater.setLayoutParams(llp1);
		mBtnTellMeLater.setTextSize(Ui.getInstance().getFontSize(mActivity, 12));
		mBtnTellMeLater.setText("稍 后 通 知");
		mBtnTellMeLater.setTextColor(Color.WHITE);
		// Clicks arrive in onViewClick, where this button is matched by identity.
		mBtnTellMeLater.setOnClickListener(this);
		Drawable btns = Ui.getInstance().getControlSelector(mActivity, "button_body_normal.9.png", "button_body_pressed.9.png", "button_body_pressed.9.png", "button_body_unable.9.png");
		mBtnTellMeLater.setBackgroundDrawable(btns);
		addView(mBtnTellMeLater);
	}

	@Override
	protected void addFooter() {
		addFootButton("继 续 等 待");
	}

	@Override
	protected void onFootButtonClick(View v) {
		// Each tap builds a new query from mRequestId and mCustomerNumber, overwriting queryReq;
		// the reply comes back through onTaskResponseListener.
		queryReq = new NonBankCardQueryResultRequest("5004", "1.1", mRequestId,mCustomerNumber);
		NonBankCardQueryResultTask task=new NonBankCardQueryResultTask(mActivity, createLoadingDialog());
		task.setOnTaskBackToActivityListener(this);
		task.execute(new Object[]{queryReq,NetSetting.FASY_PAY_BIZ_URL,getRandomKey(),true});

	}

	@Override
	protected void onTitleButtonClick(View v) {

	}

	@Override
	protected void onTitleImageViewClick(View v) {

	}

	@Override
	protected void onViewClick(View v) {
		if(mBtnTellMeLater==v){
			String phoneNo=mEtPhoneNo.getText().toString();
			// Only an empty field is refused, with a toast and focus moved back to the field; any
			// other text is sent as typed.
			if(TextUtils.isEmpty(phoneNo)){
				Message.getInstance().showToast(mActivity, "请输入手机号码");
				mEtPhoneNo.requestFocus();
			}else{
				// The request carries the typed number together with mRequestId and
				// mCustomerNumber.
				NonBankCardTellMeLaterRequest req=new NonBankCardTellMeLaterRequest(
						"5007", "1.1",phoneNo,mRequestId, mCustomerNumber);
				NonBankCardTellMeLaterTask task=new NonBankCardTellMeLaterTask(mActivity, createLoadingDialog());
				task.setOnTaskBackToActivityListener(this);
				task.execute(new Object[]{req,NetSetting.FASY_PAY_BIZ_URL,getRandomKey(),true});
			}
		}
	}
	@Override
	public void onTaskResponseListener(Object responseObject) {
		BaseResponse res = (BaseResponse) responseObject;
		Intent intent = new Intent();
		Page page = null;
		// A query reply is handled whatever its code, because the switch below branches on that
		// code; any other reply type is handled only when its code is 0.
		if (res.nCode == 0 || res instanceof NonBankCardQueryResultResponse) {
		
			// A successful tell-me-later reply leaves the screen as it is.
			if(res instanceof NonBankCardTelMeLaterResponse){
				
			}else if(res instanceof NonBankCardQueryResultResponse){
				NonBankCardQueryResultResponse nonBankCardsPayRusultRes=(NonBankCardQueryResultResponse)res;
				YPLog.d("rcode = "+nonBankCardsPayRusultRes.nCode);
				// Code 838 and any code not listed here keep the user on this screen; only 0, 837,
				// 842 and 843 move to another Page.
				switch (res.nCode) {
				case 0:
					YPLog.d("rcode is 0 ");
					// Success copies the reply and its time, hmac and amount into the bundle, sets
					// payResult to paySuccess and stores the code as text, so 0 becomes "0".
					mBundle.putSerializable("NonBankCardQueryResultResponse", nonBankCardsPayRusultRes);
					mBundle.putString("payResult", "paySuccess");
					mBundle.putString("returnCode",String.valueOf(res.nCode));
					mBundle.putString("errMsg",res.strErrorMsg);
					mBundle.putString("time", nonBankCardsPayRusultRes.mTime);
					mBundle.putString("hmac", nonBankCardsPayRusultRes.mHmac);
					mBundle.putString("amount", nonBankCardsPayRusultRes.mAmount);
					// Stores the inherited mBalance field, not the balance field that initData
					// reads.
					mBundle.putString("balance",mBalance);
					page = new Page(16,mBundle);
					mActivity.newScr(page);
					break;
				case 837:
					mBundle.putSerializable("NonBankCardPostInfoRequest", payReq);
					mBundle.putSerializable("NonBankCardQueryResultRequest", queryReq);
					// Code 837 passes both requests on with nonbankResult2 set to nonbankBusy, the
					// same key that initData reads into type.
					mBundle.putString("nonbankResult2", "nonbankBusy");
					page = new Page(19,mBundle);
					mActivity.newScr(page);
					
					break;
				case 838:
					// Code 838 only shows the server's error message.
					Message.getInstance().showToast(mActivity, nonBankCardsPayRusultRes.strErrorMsg);
					break;
				case 842:
					YPLog.d("rcode is 842 ");
					// Codes 842 and 843 take the same path: the payment request and the reply go
					// to Page 16, without the success keys that case 0 sets.
					mBundle.putSerializable("NonBankCardPostInfoRequest", payReq);
					mBundle.putSerializable("NonBankCardQueryResultResponse", nonBankCardsPayRusultRes);
					page = new Page(16,mBundle);
					mActivity.newScr(page);
					break;
				case 843:
					mBundle.putSerializable("NonBankCardPostInfoRequest", payReq);
					mBundle.putSerializable("NonBankCardQueryResultResponse", nonBankCardsPayRusultRes);
					page = new Page(16,mBundle);
					mActivity.newScr(page);
					break;
				}
			}
				 
		
		}
	}
}
