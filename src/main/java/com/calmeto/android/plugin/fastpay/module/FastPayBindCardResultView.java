/*
 * Shows the result of binding a bank card. initData reads bindCardResult and the account from
 * mBundle. initView always shows a success or failure heading, and it adds a description and a
 * two-colour account line only when the result equals bindSuccess. The footer button and the back
 * action both end in finishToGuider, so each exit leads to the same place.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.plugin.template.SDKViewModule;

public class FastPayBindCardResultView extends SDKViewModule {

	private TextView mTvBindResult = null;
	private TextView mTvBindContent = null;
	private TextView mTvAccount = null;
	private Button mBtnCancel = null;

	/**
	 * Ids given through setId to the three text views as each one is built.
	 */
	private int ID_TV_BIND_RESULT = 1;
	private int ID_TV_BIND_CONTENT = 2;
	private int ID_TV_ACCOUNT = 3;
	
	private String mBindCardResult = null;

	@Override
	protected void initData() {
		super.initData();
		// mYeepayAccount is inherited from SDKViewModule and is shown on the account line.
		mYeepayAccount = mBundle.getString("yeepay_account");
		mBindCardResult = mBundle.getString("bindCardResult");
	}

	@Override
	protected void initView() {

		setTitle(1, "绑定结果");

		/* 绑定结果 */
		mTvBindResult = new TextView(mActivity);
		mTvBindResult.setId(ID_TV_BIND_RESULT);
		// Any value other than exactly bindSuccess, including a different letter case, shows the
		// failure heading.
		if(mBindCardResult.equals("bindSuccess")) {
			mTvBindResult.setText("绑定成功！");
		} else {
			mTvBindResult.setText("绑定失败！");
		}
		mTvBindResult.setTextSize(getFontSize(25));
		mTvBindResult.setTextColor(Color.parseColor("#19820e"));
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) LL_FW;
		LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(params);
		llParams.setMargins(getDip(20), getDip(8), getDip(20), 0);
		mTvBindResult.setLayoutParams(llParams);
		addView(mTvBindResult);

		if(mBindCardResult.equals("bindSuccess")) {
			/* 绑定结果描述 */
			mTvBindContent = new TextView(mActivity);
			mTvBindContent.setId(ID_TV_BIND_CONTENT);
			mTvBindContent.setTextSize(getFontSize(12));
			mTvBindContent.setText("恭喜您成功绑定银行卡，下次使用时可以更加简单，便捷。");
			mTvBindContent.setTextColor(Color.parseColor("#5a5a5a"));
			mTvBindContent.setLineSpacing(5, 1);
			ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) LL_FW;
			LinearLayout.LayoutParams llParams1 = new LinearLayout.LayoutParams(params1);
			llParams1.setMargins(getDip(20), getDip(10), getDip(20), 0);
			mTvBindContent.setLayoutParams(llParams1);
			addView(mTvBindContent);

			/* 易宝账户 */
			mTvAccount = new TextView(mActivity);
			mTvAccount.setId(ID_TV_ACCOUNT);
			mTvAccount.setTextSize(getFontSize(12));
			// The colours and the strings line up by index: the label is drawn in grey and the
			// account in green.
			int[] color = {Color.parseColor("#5a5a5a"),
					Color.rgb(77, 183, 83) };
			String[] text = { "易宝账户：", mYeepayAccount };
			mTvAccount.setText(Ui.getInstance().setTextColor(color, text));
			ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) LL_FW;
			LinearLayout.LayoutParams llParams2 = new LinearLayout.LayoutParams(params2);
			llParams2.setMargins(getDip(20), getDip(10), getDip(20), 0);
			mTvAccount.setLayoutParams(llParams2);
			addView(mTvAccount);
		}
	}

	@Override
	protected void addFooter() {
		addFootButton("完 成");
	}

	@Override
	protected void onFootButtonClick(View footButton) {
		if(footButton != mBtnCancel) {
			mBindCardResult.equals("bindSuccess");
		}
		// Whichever footer button is pressed, the screen ends through finishToGuider.
		finishToGuider();
	}

	@Override
	protected void onViewClick(View v) {

	}

	@Override
	protected void onTitleImageViewClick(View imageView) {

	}

	@Override
	protected void onTitleButtonClick(View b) {

	}

	@Override
	public boolean back() {
		finishToGuider();
		return false;
	}

}
