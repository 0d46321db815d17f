/*
 * Shows the result of a quick-pay payment from values passed in mBundle and, after a success, can
 * offer to bind the bank card. initData copies the bundle values into fields that initView,
 * addFooter and the click handlers read, so it has to run before them. The foot button either
 * finishes, opens page 5, or starts a bind-card request. The protocol link starts a protocol
 * request. Both requests report back through onTaskResponseListener, which opens page 4 or 7 or
 * offers a retry. mCurrentTask records which request was last started so that the retry dialog can
 * repeat it.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.fastpay.FastPayBindCardTask;
import com.calmeto.android.biz.task.fastpay.FastPayProtocalTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.PushSharePreference;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayBindCardAction.FastPayBindCardRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayBindCardAction.FastPayBindCardResponse;
import com.calmeto.android.core.net.action.fastpay.FastPayProtocalAction.FastPayProtocalRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayProtocalAction.FastPayProtocalResponse;
import com.calmeto.android.plugin.template.SDKViewModule;

/**
 * 快捷支付 支付结果界面
 * 
 */
public class FastPayPayResultView extends SDKViewModule implements
		OnCheckedChangeListener, OnTaskBackToActivityListener {

	private TextView mTvResultNote = null;
	private TextView mTvYeepayAccount = null;
	private LinearLayout mLlBindCard = null;
	private CheckBox mCbBindCard = null;
	private RelativeLayout mRlBindCardInfoPanel = null;
	private TextView mTvGoodNote = null;
	private TextView mTvGood = null;
	private TextView mTvAgree = null;
	private TextView mTvPayProtocol = null;
	private TextView mTvPayFailedReason = null;

	private TextView mTvProductName;// 商品名称
	private TextView mTvRequestId;// 订单编号
	private TextView mTvProducePrice;// 支付金额

	/**
	 * These ids exist so that the RelativeLayout rules in initView can place views relative to one
	 * another; each id used in one panel must be distinct.
	 */
	private static final int ID_TV_RESULT_NOTE = 1;
	private static final int ID_TV_YEEPAY_ACCOUNT = 13;
	private static final int ID_CB_BIND_CARD = 4;
	private static final int ID_RL_BIND_CARD_INFO_PANEL = 5;
	private static final int ID_TV_GOOD_NOTE = 6;
	private static final int ID_TV_GOOD = 7;
	private static final int ID_TV_AGREE = 14;
	private static final int ID_TV_PAY_PROTOCOL = 8;

	private String mYeepayAccount = null;
	private String mPayResult = null;
	private String mRequestId = null;
	private String mPayAmount = null;
	private String mPayMode = null;

	private final static int TASK_GET_PROTOCAL = 0;
	private final static int TASK_BINDCARD = 1;
	/**
	 * Set just before each task starts; dialogButtonClick reads it to choose which request to
	 * repeat.
	 */
	private int mCurrentTask = TASK_GET_PROTOCAL;

	@Override
	protected LinearLayout.LayoutParams getContentLayout() {
		return new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onTitleButtonClick(View v) {
	}

	@Override
	protected void onTitleImageViewClick(View v) {
	}

	@Override
	protected void onFootButtonClick(View v) {
		// With no account, the checkbox exists whenever mIsBindCard holds and the payment
		// succeeded, because initView then always builds it. That is why this branch needs no null
		// check.
		if (TextUtils.isEmpty(mYeepayAccount)) {
			if (mIsBindCard && mPayResult.equals("paySuccess")) {
				if (mCbBindCard.isChecked()) {
					// The "from" value is stored in the shared bundle before page 5 opens, so the
					// next page gets it along with the payment data.
					mBundle.putString("from",
							"FastPayPayResultActivity");
					mActivity.newScr(new Page(5,
							mBundle));
				} else {
					finishToGuider();
				}
			} else {
				finishToGuider();
			}
		} else {
			// With an account, the checkbox is built only when mIsBindCard is set. The null check
			// covers the case where it was never created.
			if (mPayResult.equals("paySuccess")
					&& mPayMode.equals("no bindcard pay")) {
				// 未开启绑卡时没有绑卡选项
				if (mCbBindCard != null && mCbBindCard.isChecked()) {
					bindCard();
				} else {
					finishToGuider();
				}
			} else {
				finishToGuider();
			}
		}
	}

	@Override
	protected void onViewClick(View v) {
		// Only the protocol link sends clicks here; mTvPayProtocol stays null when the bind panel
		// is not built, so no view matches.
		if (mTvPayProtocol == v) {
			getProtocal();
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mYeepayAccount = mBundle
				.getString("yeepay_account");
		// payResult must be present, because equals is called on it here and in initView,
		// addFooter and onFootButtonClick.
		mPayResult = mBundle.getString("payResult");
		mPayMode = mBundle.getString("payMode");
		mRequestId = mBundle.getString("requestId");
		mPayAmount = mBundle.getString("amount");
		mProductName = mBundle.getString("productName");
		// If the key is absent, mIsBindCard keeps whatever value the base class gave it.
		if (mBundle.containsKey("isBindCard")) {
			mIsBindCard = mBundle.getBoolean("isBindCard");
		}
		// Only a successful payment records the bank name and id, under the "yeepay_setting"
		// preferences; a failure leaves the earlier values in place.
		if (mPayResult.equals("paySuccess")) {
			String bankName = mBundle.getString("bankName");
			String bankId = mBundle.getString("bankId");
			PushSharePreference.getInstance(mActivity,
					"yeepay_setting").saveStringValueToSharePreferences(
					"pay success name", bankName);
			PushSharePreference.getInstance(mActivity,
					"yeepay_setting").saveStringValueToSharePreferences(
					"pay success id", bankId);
		}
	}

	@Override
	protected void initView() {
		setTitle(1, "支付结果");

		// The account line is added only when an account name was passed, so it sits above the
		// result note only in that case.
		if (!TextUtils.isEmpty(mYeepayAccount)) {
			mTvYeepayAccount = new TextView(mActivity);
			mTvYeepayAccount.setId(ID_TV_YEEPAY_ACCOUNT);
			LinearLayout.LayoutParams yaTvLp = new LinearLayout.LayoutParams(
					(MarginLayoutParams) LL_FW);
			yaTvLp.setMargins(getDip(20), getDip(20), getDip(20), 0);
			mTvYeepayAccount.setLayoutParams(yaTvLp);
			mTvYeepayAccount.setTextSize(getFontSize(12));
			// The two colours pair by index with the two text pieces: the label is grey and the
			// account name is green.
			int[] color = { Color.parseColor("#5a5a5a"),
					Color.rgb(77, 183, 83) };
			String[] text = { "易宝账户：", mYeepayAccount };
			mTvYeepayAccount.setText(Ui.getInstance().setTextColor(color, text));
			addView(mTvYeepayAccount);
		}

		mTvResultNote = new TextView(mActivity);
		mTvResultNote.setId(ID_TV_RESULT_NOTE);
		LinearLayout.LayoutParams rnTvLp = new LinearLayout.LayoutParams(
				(MarginLayoutParams) LL_FW);
		rnTvLp.setMargins(getDip(20), getDip(8), getDip(20), 0);
		mTvResultNote.setLayoutParams(rnTvLp);
		mTvResultNote.setTextColor(Color.parseColor("#19820e"));
		mTvResultNote.getPaint().setFakeBoldText(true);
		mTvResultNote.setTextSize(getFontSize(25));
		if (mPayResult.equals("paySuccess")) {
			mTvResultNote.setText("付款成功！");
		} else {
			mTvResultNote.setText("付款失败！");
		}
		addView(mTvResultNote);

		this.mTvProductName = new TextView(mActivity);
		LinearLayout.LayoutParams productLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		productLp.setMargins(getDip(20), getDip(8), getDip(20), 0);
		this.mTvProductName.setLayoutParams(productLp);
		this.mTvProductName.setText("商品名称：" + mProductName);
		this.mTvProductName.setTextSize(getFontSize(12));
		this.mTvProductName.setSingleLine();
		this.mTvProductName.setTextColor(Color.parseColor("#5a5a5a"));
		this.addView(mTvProductName);

		this.mTvRequestId = new TextView(mActivity);
		LinearLayout.LayoutParams reqLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		reqLp.setMargins(getDip(20), 0, getDip(20), 0);
		this.mTvRequestId.setLayoutParams(reqLp);
		this.mTvRequestId.setText("订单编号：" + mRequestId);
		this.mTvRequestId.setTextSize(getFontSize(12));
		this.mTvRequestId.setSingleLine();
		this.mTvRequestId.setTextColor(Color.parseColor("#5a5a5a"));
		// A marquee only scrolls while its view has focus. Making it focusable in touch mode and
		// requesting focus lets a long order number scroll, up to 99 repeats.
		this.mTvRequestId.setEllipsize(TruncateAt.MARQUEE);
		this.mTvRequestId.setMarqueeRepeatLimit(99);
		this.mTvRequestId.setFocusableInTouchMode(true);
		this.mTvRequestId.requestFocus();
		this.addView(mTvRequestId);

		this.mTvProducePrice = new TextView(mActivity);
		LinearLayout.LayoutParams priceLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		priceLp.setMargins(getDip(20), 0, getDip(20), getDip(10));
		this.mTvProducePrice.setLayoutParams(priceLp);
		this.mTvProducePrice.setText("支付金额：" + mPayAmount + "元");
		this.mTvProducePrice.setTextSize(getFontSize(12));
		this.mTvProducePrice.setSingleLine();
		this.mTvProducePrice.setTextColor(Color.parseColor("#5a5a5a"));
		this.addView(mTvProducePrice);

		// There are three outcomes. A success in a bindable mode builds the checkbox and its
		// panel; a failure shows the reason; a success with an account in any other mode adds
		// nothing here.
		if (mIsBindCard) {
			if (mPayResult.equals("paySuccess")) {
				// If there is no account, the bind option is offered in every pay mode. If there
				// is an account, it is offered only in "no bindcard pay" mode, which matches the
				// conditions in onFootButtonClick.
				if (TextUtils.isEmpty(mYeepayAccount)
						|| mPayMode.equals("no bindcard pay")) {
					mLlBindCard = new LinearLayout(mActivity);
					LinearLayout.LayoutParams blLp = new LinearLayout.LayoutParams(
							(MarginLayoutParams) LL_FW);
					blLp.setMargins(getDip(20), getDip(8), getDip(20), 0);
					mLlBindCard.setLayoutParams(blLp);
					mLlBindCard.setOrientation(LinearLayout.HORIZONTAL);
					mLlBindCard.setGravity(Gravity.CENTER_VERTICAL);
					addView(mLlBindCard);

					LinearLayout.LayoutParams bcLp = new LinearLayout.LayoutParams(
							(MarginLayoutParams) LL_WW);
					mCbBindCard = new CheckBox(mActivity);
					mCbBindCard.setLayoutParams(bcLp);
					mCbBindCard.setId(ID_CB_BIND_CARD);
					mCbBindCard.setText("银行卡绑定到手机");
					mCbBindCard.setTextSize(getFontSize(12));
					mCbBindCard.setTextColor(Color.parseColor("#5a5a5a"));
					mCbBindCard.setChecked(false);
					mCbBindCard.setOnCheckedChangeListener(this);
					mCbBindCard
							.setButtonDrawable(Ui
									.getInstance()
									.getControlSelector(
											mActivity,
											"checkbox_normal.png",
											"checkbox_checked.png",
											"checkbox_checked.png", null));
					mLlBindCard.addView(mCbBindCard);

					mRlBindCardInfoPanel = new RelativeLayout(mActivity);
					mRlBindCardInfoPanel.setId(ID_RL_BIND_CARD_INFO_PANEL);
					LinearLayout.LayoutParams rlBilpLp = new LinearLayout.LayoutParams(
							(MarginLayoutParams) LL_FW);
					rlBilpLp.setMargins(getDip(20), getDip(4), getDip(20), 0);
					mRlBindCardInfoPanel.setLayoutParams(rlBilpLp);

					mTvGoodNote = new TextView(mActivity);
					mTvGoodNote.setId(ID_TV_GOOD_NOTE);
					RelativeLayout.LayoutParams rgnLp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					mTvGoodNote.setLayoutParams(rgnLp);
					mTvGoodNote.setText("好处：");
					mTvGoodNote.setTextSize(getFontSize(11));
					mTvGoodNote.setTextColor(Color.parseColor("#999999"));
					mRlBindCardInfoPanel.addView(mTvGoodNote);
					// The panel starts GONE and takes no space until onCheckedChanged makes it
					// visible.
					mRlBindCardInfoPanel.setVisibility(View.GONE);

					mTvGood = new TextView(mActivity);
					mTvGood.setId(ID_TV_GOOD);
					RelativeLayout.LayoutParams rgLp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rgLp.addRule(RelativeLayout.RIGHT_OF, ID_TV_GOOD_NOTE);
					mTvGood.setLayoutParams(rgLp);
					mTvGood.setText("1.免输繁琐的银行卡信息\n2.手机加密码，双重安全保障");
					mTvGood.setLineSpacing(5F, 1F);
					mTvGood.setTextSize(getFontSize(11));
					mTvGood.setTextColor(Color.parseColor("#999999"));
					mRlBindCardInfoPanel.addView(mTvGood);

					mTvAgree = new TextView(mActivity);
					mTvAgree.setId(ID_TV_AGREE);
					RelativeLayout.LayoutParams rgbLp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// The agree text goes under the benefit list and lines up with the "好处："
					// label. The protocol link then sits to its right on the same row.
					rgbLp.addRule(RelativeLayout.BELOW, ID_TV_GOOD);
					rgbLp.addRule(RelativeLayout.ALIGN_LEFT, ID_TV_GOOD_NOTE);
					rgbLp.topMargin =getDip(10);
					mTvAgree.setLayoutParams(rgbLp);
					mTvAgree.setText("同意  ");
					mTvAgree.setTextSize(getFontSize(11));
					mTvAgree.setLineSpacing(5F, 1F);
					mTvAgree.setTextColor(Color.parseColor("#999999"));
					mRlBindCardInfoPanel.addView(mTvAgree);

					mTvPayProtocol = new TextView(mActivity);
					mTvPayProtocol.setId(ID_TV_PAY_PROTOCOL);
					RelativeLayout.LayoutParams rgcLp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rgcLp.addRule(RelativeLayout.RIGHT_OF, ID_TV_AGREE);
					rgcLp.addRule(RelativeLayout.BELOW, ID_TV_GOOD);
					rgcLp.topMargin = getDip(10);
					mTvPayProtocol.setLayoutParams(rgcLp);
					mTvPayProtocol.setText(Html
							.fromHtml("<u>   银行卡快捷支付协议   </u>"));
					mTvPayProtocol.setTextColor(Color.parseColor("#19820e"));
					mTvPayProtocol.setOnClickListener(this);
					mTvPayProtocol.setTextSize(getFontSize(11));
					mRlBindCardInfoPanel.addView(mTvPayProtocol);

					addView(mRlBindCardInfoPanel);
				}
			} else {
				String errMsg = mBundle
						.getString("errMsg");
				mTvPayFailedReason = new TextView(mActivity);
				LinearLayout.LayoutParams pfrLp = new LinearLayout.LayoutParams(
						(MarginLayoutParams) LL_FW);
				pfrLp.setMargins(getDip(20), getDip(10), getDip(20), 0);
				mTvPayFailedReason.setLayoutParams(pfrLp);
				mTvPayFailedReason.setTextColor(Color.parseColor("#999999"));
				mTvPayFailedReason.setTextSize(getFontSize(11));

				// An empty or missing errMsg is replaced by a fixed fallback, so the line never
				// ends blank.
				errMsg=TextUtils.isEmpty(errMsg)?"未知错误":errMsg;
				mTvPayFailedReason.setText("失败原因：" + errMsg);
				addView(mTvPayFailedReason);
			}
		}
	}

	@Override
	protected void addFooter() {
		// The label follows the checkbox state. onCheckedChanged rewrites it later.
		if (mPayResult.equals("paySuccess")) {
			if (mIsBindCard && mPayMode.equals("no bindcard pay")
					&& mCbBindCard != null && mCbBindCard.isChecked()) {
				this.addFootButton("绑 定 银 行 卡");
			} else {
				this.addFootButton("完 成");
			}
		} else {
			this.addFootButton("完 成");
		}
	}

	@Override
	public boolean back() {
		// Going back always ends the flow the same way as the "完成" button; it returns false after
		// finishToGuider.
		finishToGuider();
		return false;
	}

	@Override
	protected void dialogButtonClick(View dialog, int button) {
		super.dialogButtonClick(dialog, button);
		// Only button index 0 repeats a request; any other button just gets the base handling.
		if (button == 0) {
			switch (mCurrentTask) {
			case TASK_GET_PROTOCAL:
				getProtocal();
				break;
			case TASK_BINDCARD:
				bindCard();
				break;
			default:
				break;
			}
		}
	}

	private void getProtocal() {
		// 构建请求参数
		FastPayProtocalRequest request = new FastPayProtocalRequest(
				"8007", "1.1");
		// 执行请求
		stopTask();
		// mCurrentTask is set here before the task runs, so a failure that opens the retry dialog
		// repeats the protocol request.
		mCurrentTask = TASK_GET_PROTOCAL;
		mTask = new FastPayProtocalTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		// The request is sent with a fresh key from getRandomKey and the same business URL that
		// bindCard uses.
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	private void bindCard() {
		FastPayBindCardRequest request = new FastPayBindCardRequest(
				"8003", "1.1",
				mYeepayAccount, "isYeepayMember");
		// stopTask runs before mTask is replaced, so only the newest request reports to
		// onTaskResponseListener.
		stopTask();
		mCurrentTask = TASK_BINDCARD;
		mTask = new FastPayBindCardTask(mActivity, createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	@Override
	public void onTaskResponseListener(Object response) {
		BaseResponse base = (BaseResponse) response;
		// A code of 0 means success and moves on to another page. The codes -10001 and -1 offer a
		// retry through the dialog. Any other code shows the server message.
		if (base.nCode == 0) {
			if (response instanceof FastPayProtocalResponse) {
				String mProtocal = ((FastPayProtocalResponse) response).mProtocal;
				// The protocol text is passed under "fastpay protocal", the key
				// FastPayProtocalView reads in its initData.
				mBundle.putString("fastpay protocal", mProtocal);
				mActivity.newScr(new Page(
						4, mBundle));
			} else if (response instanceof FastPayBindCardResponse) {
				mBundle.putString("bindCardResult",
						"bindSuccess");
				mActivity.newScr(new Page(7,
						mBundle));
			}
		} else if (base.nCode == -10001
				|| base.nCode == -1) {
			showReTryDialog();
		} else {
			Message.getInstance().showToast(mActivity, base.strErrorMsg);
			// A failed bind still opens page 7 with "bindFailed", while a failed protocol request
			// only shows the toast and stays here.
			if (response instanceof FastPayBindCardResponse) {
				mBundle.putString("bindCardResult", "bindFailed");
				mActivity.newScr(new Page(7,
						mBundle));
			}
		}
	}

	/**
	 * 切换绑卡选项时显示或隐藏绑卡说明，并更新底部按钮文字
	 * 
	 * @param buttonView
	 *            按钮
	 * @param isChecked
	 *            是否被选中
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The footer label changes for any checkbox, but only mCbBindCard toggles the panel.
		// Unchecking sets the panel INVISIBLE, so after the first check it keeps its layout space.
		if (isChecked) {
			if (buttonView == mCbBindCard) {
				mRlBindCardInfoPanel.setVisibility(View.VISIBLE);
			}
			setFooterText("绑 定 银 行 卡");
		} else {
			if (buttonView == mCbBindCard) {
				mRlBindCardInfoPanel.setVisibility(View.INVISIBLE);
			}
			setFooterText("完 成");
		}
	}
}
