/*
 * Shows a bank-selection screen for a combined member recharge-and-pay flow. initData reads order
 * and account fields from mBundle and builds parallel tables of group titles, card labels and bank
 * ids, led by a group of bound fast-pay cards only when fastPayData is present, followed by credit
 * and debit cards loaded through CacheHelper. initView lays out an amount, product and order
 * header over a ViewPager with one page per group, and mCurrentPager tracks the page in view. A
 * chosen card goes either to the bound-card path, which runs the recharge-and-pay task or requests
 * an SMS code and opens page 2, or to the unbound-card path, which opens page 1 with the chosen
 * bank. onTaskResponseListener turns the pay result into a success page, a retry dialog or a jump
 * back to backViewId.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.combin.MemberRechargeAndMemberPayTask;
import com.calmeto.android.biz.task.common.GetSmsVerifyCodeTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.view.IntervalBar;
import com.calmeto.android.common.view.MyExpandableListAdapterEx;
import com.calmeto.android.common.view.TestFragment.OnItemClickInPagerListener;
import com.calmeto.android.common.view.TestFragmentAdapter;
import com.calmeto.android.common.view.TitlePageIndicator;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.GetSmsVerifyCodeAction.GetSmsVerifyCodeRequest;
import com.calmeto.android.core.net.action.member.MemberPayAction.MemberPayRequest;
import com.calmeto.android.core.net.action.member.MemberPayAction.MemberPayResponse;
import com.calmeto.android.core.net.action.member.MemberRechargeAction.MemberRechargeRequest;
import com.calmeto.android.core.net.action.member.MemberRechargeAction.MemberRechargeResponse;
import com.calmeto.android.core.plugin.CacheHelper;
import com.calmeto.android.plugin.template.SDKViewModule;

import java.util.ArrayList;
import java.util.List;

public class FastPayBankListView extends SDKViewModule implements
		OnPageChangeListener, ExpandableListView.OnChildClickListener,
		OnTaskBackToActivityListener, OnItemClickInPagerListener {

	/**
	 * Values for mCurrentTask; dialogButtonClick switches on it to decide which request to send
	 * again.
	 */
	private static final int TASK_GET_SMS_VERIFYCODE = 0;
	private static final int TASK_MEMBER_RECHARGE_AND_PAY = 1;
	private static final int TASK_MEMBER_PAY = 2;

	private String mCustomerNumber = null;
	private String mProductName = null;
	private String mProductDesc = null;
	private String mRequestId = null;
	protected String mAppId = null;
	protected String mTime = null;
	protected String mHmac = null;
	private String mAmount = null;
	private String mYeepayAccount = null;
	private String mAccountBalance = null;
	/**
	 * Sent as the recharge amount in memberRechargeAndPay, while mAmount is the amount of the
	 * payment itself.
	 */
	public String mMemberRechargeAmount = null;
	private String mPayPwd = null;

	/**
	 * Pipe-separated list of bound cards, each entry holding five dash-separated fields: bank id,
	 * last four card digits, bound phone, fast-pay id and bank name. When it is null or empty
	 * there is no fast-pay group, and every group index shifts down by one.
	 */
	private String mFastPayData = null;

	/**
	 * FastPayBankInfo entries in the same order as the children of the first group, so one child
	 * position indexes both.
	 */
	private List mFastPayBankInfos = null;

	/**
	 * Card chosen in fastPayRechargeAndPay; memberRechargeAndPay reads its ids, so it has to be
	 * set before that call.
	 */
	private FastPayView.FastPayBankInfo mFastPayBankInfo = null;

	private IntervalBar mIbProductInfo;

	private boolean mIsShowPayInfo = false;

	private TextView mTvProductName, mTvRequestId, mTvRealAmount,
			mTvAccountBalance, mTvYeepayAccount;

	private ImageView mIvLine;

	private ExpandableListView mExpandableList = null;

	private MyExpandableListAdapterEx mAdapter = null;

	/**
	 * Group titles in page order; an index here is also the first index into mChilds and mBankIds.
	 */
	private ArrayList mGroups = null; // 存储分组名

	private String[][] mChilds = null; // 存储子选项

	/**
	 * Bank id for each card in mChilds at the same indexes. For the fast-pay group this row stays
	 * null, and its ids come from mFastPayBankInfos instead.
	 */
	private String[][] mBankIds = null;

	/**
	 * Static and incremented in each initView, so every ViewPager built here gets a different view
	 * id, starting at 99999.
	 */
	private static int mPagerId = 99999;

	/**
	 * Page index in view. It is written into mBundle as noAccountPager by otherBankRechargeAndPay
	 * and read back in initData when that key is present.
	 */
	private int mCurrentPager = 0;

	private int mCurrentTask = 0;

	@Override
	protected void initData() {
		super.initData();
		mCustomerNumber = mBundle
				.getString("customerNumber");
		mProductDesc = mBundle.getString("productDesc");
		mProductName = mBundle.getString("productName");
		mRequestId = mBundle.getString("requestId");
		mAmount = mBundle.getString("amount");
		mAppId = mBundle.getString("appId");
		mTime = mBundle.getString("time");
		mHmac = mBundle.getString("hmac");
		mUID = mBundle.getString("uid");
		mYeepayAccount = mBundle.getString("yeepay_account");
		mAccountBalance = mBundle.getString("balance");
		mPayPwd = mBundle.getString("pwd");
		mMemberRechargeAmount = mBundle.getString("memberRechargeAmount");
		// Without the key the pager opens on page 0.
		if (mBundle
				.containsKey("noAccountPager")) {
			mCurrentPager = mBundle
					.getInt("noAccountPager");
		}
		mFastPayData = mBundle.getString("fastPayData");

		mGroups = new ArrayList();
		ArrayList childArray = new ArrayList();

		// With fast-pay data the tables get three rows (fast-pay, credit, debit); without it they
		// get two (credit, debit).
		if (!TextUtils.isEmpty(mFastPayData)) {
			mChilds = new String[3][];
			mBankIds = new String[3][];

			mGroups.add("快捷银行卡");
			// Example: the entry "01-1234-p-77-Name" gives bank id 01, last four 1234, phone p and
			// fast-pay id 77, and it shows as the child "Name(1234)".
			String[] fastPayDatas = mFastPayData
					.split("\\|");
			mFastPayBankInfos = new ArrayList();
			for (int i = 0; i < fastPayDatas.length; i++) {
				String fastPayInfos[] = fastPayDatas[i]
						.split("\\-");
				FastPayView.FastPayBankInfo fastPayBankInfo = new FastPayView.FastPayBankInfo();
				fastPayBankInfo.mBankId = fastPayInfos[0];
				fastPayBankInfo.mBankCardLastFour = fastPayInfos[1];
				fastPayBankInfo.mBankBindPhone = fastPayInfos[2];
				fastPayBankInfo.mFastPayId = fastPayInfos[3];
				fastPayBankInfo.mBankName = fastPayInfos[4];
				childArray.add(fastPayBankInfo.mBankName + "("
						+ fastPayBankInfo.mBankCardLastFour + ")");
				mFastPayBankInfos.add(fastPayBankInfo);
			}
			mChilds[0] = (String[]) childArray.toArray(new String[childArray
					.size()]);

			mGroups.add("信用卡");
			// The cache is initialised before any card list is loaded from it.
			CacheHelper.getInstance().initCache(mActivity);
			String[][] creditCards = CacheHelper.getInstance()
					.loadCreditCards();
			// A missing credit list becomes an empty one, so the credit group still appears, with
			// no children.
			if (creditCards == null) {
				creditCards = new String[0][];
			}
			mChilds[1] = new String[creditCards.length];
			mBankIds[1] = new String[creditCards.length];
			for (int i = 0; i < creditCards.length; i++) {
				mChilds[1][i] = creditCards[i][0];
				mBankIds[1][i] = creditCards[i][1];
			}

			String[][] debitCards = CacheHelper.getInstance().loadDebitCards();
			// The debit group is added only when cards exist. Otherwise mChilds[2] and mBankIds[2]
			// stay null and mGroups holds just two titles.
			if (debitCards != null && debitCards.length > 0) {
				mGroups.add("储蓄卡");
				CacheHelper.getInstance().initCache(mActivity);
				mChilds[2] = new String[debitCards.length];
				mBankIds[2] = new String[debitCards.length];
				for (int i = 0; i < debitCards.length; i++) {
					mChilds[2][i] = debitCards[i][0];
					mBankIds[2][i] = debitCards[i][1];
				}
			}
		} else {
			// Same credit and debit construction, moved to rows 0 and 1 because there is no
			// fast-pay group.
			mChilds = new String[2][];
			mBankIds = new String[2][];
			mGroups.add("信用卡");
			CacheHelper.getInstance().initCache(mActivity);
			String[][] creditCards = CacheHelper.getInstance()
					.loadCreditCards();
			if (creditCards == null) {
				creditCards = new String[0][];
			}
			mChilds[0] = new String[creditCards.length];
			mBankIds[0] = new String[creditCards.length];
			for (int i = 0; i < creditCards.length; i++) {
				mChilds[0][i] = creditCards[i][0];
				mBankIds[0][i] = creditCards[i][1];
			}

			String[][] debitCards = CacheHelper.getInstance().loadDebitCards();
			if (debitCards != null && debitCards.length > 0) {
				mGroups.add("储蓄卡");
				CacheHelper.getInstance().initCache(mActivity);
				mChilds[1] = new String[debitCards.length];
				mBankIds[1] = new String[debitCards.length];
				for (int i = 0; i < debitCards.length; i++) {
					mChilds[1][i] = debitCards[i][0];
					mBankIds[1][i] = debitCards[i][1];
				}
			}
		}
	}

	@Override
	protected void initView() {
		setTitle(1, "收银台");
		LinearLayout.LayoutParams llParams;
		LinearLayout linearLayout = new LinearLayout(mActivity);
		llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayout.setBackgroundDrawable(Ui.getInstance()
				.getDrawableFromAssetFile(mActivity, "pay_info_bg.png"));
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		this.addView(linearLayout);

		// 应付金额
		mTvRealAmount = new TextView(mActivity);
		llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mTvRealAmount.setLayoutParams(llParams);
		mTvRealAmount.setText("应付金额：" + mAmount + "元");
		mTvRealAmount.setTextSize(getFontSize(14));
		mTvRealAmount.setSingleLine();
		mTvRealAmount.setTextColor(Color.WHITE);
		linearLayout.addView(mTvRealAmount);

		// 商品名称
		mTvProductName = new TextView(mActivity);
		llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mTvProductName.setLayoutParams(llParams);
		mTvProductName.setText("商品名称：" + mProductName);
		mTvProductName.setTextSize(getFontSize(10));
		mTvProductName.setSingleLine();
		mTvProductName.setTextColor(Color.parseColor("#ffa1d59b"));
		linearLayout.addView(mTvProductName);

		// 订单编号
		mTvRequestId = new TextView(mActivity);
		llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llParams.setMargins(getDip(20), 0, getDip(20), getDip(4));
		mTvRequestId.setLayoutParams(llParams);
		mTvRequestId.setText("订单编号：" + mRequestId);
		mTvRequestId.setTextSize(getFontSize(10));
		mTvRequestId.setSingleLine();
		mTvRequestId.setTextColor(Color.parseColor("#ffa1d59b"));
		linearLayout.addView(mTvRequestId);

		TitlePageIndicator indicator = new TitlePageIndicator(mActivity);
		// The indicator shows the group titles and reports page changes to this view.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		indicator.setLayoutParams(params);
		indicator.setBackgroundColor(Color.BLACK);
		indicator.setFooterColor(Color.parseColor("#19820e"));
		indicator.setTextSize(getDip(18));
		indicator.setOnPageChangeListener(this);
		addView(indicator);
		// One page per group title, with mChilds supplying each page's list; item clicks come back
		// through onItemClickInPagerListener.
		TestFragmentAdapter adapter = new TestFragmentAdapter(
				mActivity.getSupportFragmentManager(), (String[]) mGroups
						.toArray(new String[mGroups.size()]), mChilds, this);

		ViewPager pager = new ViewPager(mActivity);
		pager.setId(mPagerId++);

		llParams = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
		// Weight 1 lets the pager take the height left under the header and the indicator.
		llParams.weight = 1;
		pager.setLayoutParams(llParams);

		pager.setAdapter(adapter);
		// Opens the page restored in initData.
		pager.setCurrentItem(mCurrentPager);
		addView(pager);

		// The indicator is bound only after the pager has its adapter.
		indicator.setViewPager(pager);
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Group 0 is the bound-card group only when fastPayData was present; otherwise every group
		// holds unbound card types.
		if (!TextUtils.isEmpty(mFastPayData)) {
			if (groupPosition == 0) {
				fastPayRechargeAndPay(childPosition);
			} else {
				otherBankRechargeAndPay(groupPosition, childPosition);
			}
		} else {
			otherBankRechargeAndPay(groupPosition, childPosition);
		}
		return true;
	}

	@Override
	protected void onFootButtonClick(View footButton) {

	}

	@Override
	protected void onTitleImageViewClick(View imageView) {

	}

	@Override
	protected void onTitleButtonClick(View b) {

	}

	@Override
	protected void onViewClick(View v) {
		if (v == mIbProductInfo) {
			if (mIsShowPayInfo) {
				mIsShowPayInfo = false;
				mTvProductName.setVisibility(View.GONE);
				mTvRequestId.setVisibility(View.GONE);
				mTvRealAmount.setVisibility(View.GONE);
				mIvLine.setVisibility(View.GONE);
				mIbProductInfo.setArrow(Ui.getInstance()
						.getDrawableFromAssetFile(mActivity,
								"arrow_green_down.png"));
			} else {
				mIsShowPayInfo = true;
				mTvProductName.setVisibility(View.VISIBLE);
				mTvRequestId.setVisibility(View.VISIBLE);
				mTvRealAmount.setVisibility(View.VISIBLE);
				mIvLine.setVisibility(View.VISIBLE);
				mIbProductInfo.setArrow(Ui.getInstance()
						.getDrawableFromAssetFile(mActivity, "arrow_green_up.png"));
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Item clicks are routed by the position last reported here.
		mCurrentPager = position;
	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onTaskResponseListener(Object obj) {
		BaseResponse baseResponse = (BaseResponse) obj;
		// Code 0 is success. Only a successful MemberPayResponse moves on: its result fields are
		// copied into mBundle and page 3 opens.
		if (baseResponse.nCode == 0) {
			if (obj instanceof MemberPayResponse) {
				mBundle.putString("payResult", "paySuccess");
				mBundle.putString("yeepay_account", mYeepayAccount);
				mBundle.putString("amount",
						((MemberPayResponse) obj).mAmount);
				mBundle.putString("requestId",
						((MemberPayResponse) obj).mRequestId);
				mBundle.putString("payMode",
						"binded card pay");
				mBundle.putString("returnCode",
						String.valueOf(baseResponse.nCode));
				mBundle.putString("errMsg", baseResponse.strErrorMsg);
				mBundle.putString("time", baseResponse.strTimeStamp);
				mBundle.putString("hmac", ((MemberPayResponse) obj).mHmac);
				mActivity.newScr(new Page(3,
						mBundle));
			}
		} else if (baseResponse.nCode == -10001
				|| baseResponse.nCode == -1) {
			showReTryDialog();
		} else {
			Message.getInstance().showToast(mActivity, baseResponse.strErrorMsg);
			// A failed recharge stays on this screen after the toast. A failed payment stores
			// mAmount under balance and jumps to the page id saved as backViewId.
			if (obj instanceof MemberRechargeResponse) {
				return;
			}
			if (obj instanceof MemberPayResponse) {
				mBundle.putString("balance", mAmount);
				mActivity.jumpScr(new Page(mBundle
						.getInt("backViewId"), mBundle));
			}
		}
	}

	/**
	 * 弹出对话框中的按钮点击事件.
	 */
	@Override
	protected void dialogButtonClick(View v, int id) {
		super.dialogButtonClick(v, id);
		// Button 0 resends only for TASK_MEMBER_RECHARGE_AND_PAY; the other task values send
		// nothing.
		if (id == 0) {
			switch (mCurrentTask) {
			case TASK_MEMBER_RECHARGE_AND_PAY:
				memberRechargeAndPay();
				break;
			case TASK_MEMBER_PAY:
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onItemClickInPagerListener(int groupPosition) {
		// The parameter named groupPosition is the item position inside the current page, and
		// mCurrentPager supplies the group.
		if (!TextUtils.isEmpty(mFastPayData)) {
			if (mCurrentPager == 0) {
				fastPayRechargeAndPay(groupPosition);
			} else {
				otherBankRechargeAndPay(mCurrentPager, groupPosition);
			}
		} else {
			otherBankRechargeAndPay(mCurrentPager, groupPosition);
		}
	}

	/**
	 * Bound-card path. If the card's bound phone equals mYeepayAccount and mIsMobileRecharge is
	 * false, recharge and pay run at once. Otherwise an SMS code is requested for the bound phone,
	 * and page 2 opens with the card's ids in mBundle.
	 */
	private void fastPayRechargeAndPay(int childPosition) {
		mFastPayBankInfo = (FastPayView.FastPayBankInfo) mFastPayBankInfos
				.get(childPosition);
		if (mYeepayAccount.equals(mFastPayBankInfo.mBankBindPhone)
				&& !mIsMobileRecharge) {
			memberRechargeAndPay();
		} else {
			// 获取短信验证码
			GetSmsVerifyCodeRequest request = new GetSmsVerifyCodeRequest(
					"1005",
					"1.1",
					mFastPayBankInfo.mBankBindPhone,
					false);
			// Any previous task is stopped before mTask is replaced.
			stopTask();
			mCurrentTask = TASK_GET_SMS_VERIFYCODE;
			// Unlike memberRechargeAndPay, no listener is set on this task here.
			mTask = new GetSmsVerifyCodeTask(mActivity, null);
			mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
			mBundle.putBoolean(
					"memberRechargeIsFastPay", true);
			mBundle.putString("from",
					"FastPayBankListActivity");
			mBundle.putString("payType",
					"rechargePayType");
			mBundle.putString("payMode",
					"binded card pay");
			mBundle.putString("fastPayId",
					mFastPayBankInfo.mFastPayId);
			mBundle.putString("bankId",
					mFastPayBankInfo.mBankId);
			mBundle.putString("bankPhone",
					mFastPayBankInfo.mBankBindPhone);
			mActivity.newScr(new Page(
					2, mBundle));
		}
	}

	/**
	 * Unbound-card path: stores the current page and the chosen bank name and id in mBundle, then
	 * opens page 1. Both indexes have to fall inside the rows of mChilds and mBankIds.
	 */
	private void otherBankRechargeAndPay(int groupPosition, int childPosition) {
		mBundle.putInt("noAccountPager",
				mCurrentPager);
		mBundle.putBoolean(
				"memberRechargeIsFastPay", false);
		mBundle.putString("from",
				"FastPayBankListActivity");
		mBundle.putString("bankName",
				mChilds[groupPosition][childPosition]);
		mBundle.putString("bankId",
				mBankIds[groupPosition][childPosition]);
		mBundle.putString("payType",
				"rechargePayType");
		mBundle.putString("payMode",
				"no bindcard pay");
		mActivity.newScr(new Page(1,
				mBundle));
	}

	/**
	 * 充值并支付
	 */
	private void memberRechargeAndPay() {

		// 会员充值
		MemberRechargeRequest request = new MemberRechargeRequest(
				"2009",
				"1.1");
		// The recharge uses the chosen bound card and mMemberRechargeAmount, so mFastPayBankInfo
		// must already be set.
		request.mFastPayId = mFastPayBankInfo.mFastPayId;
		request.mBankId = mFastPayBankInfo.mBankId;
		request.mIsFastPay = true;
		request.mRequestId = mRequestId;
		request.mPhoneNo = mYeepayAccount;
		request.mAmount = mMemberRechargeAmount;

		// 会员支付
		MemberPayRequest request1 = new MemberPayRequest(
				"2001",
				"1.1");
		// The pay request carries the order fields and hmac taken from the bundle, plus the
		// payment password.
		request1.mCustomNumber = mCustomerNumber;
		request1.mUID = mUID;
		request1.mAmount = mAmount;
		request1.mProductName = mProductName;
		request1.mProductDesc = mProductDesc;
		request1.mAppId = mAppId;
		request1.mRequestId = mRequestId;
		request1.mTime = mTime;
		request1.mPhoneNo = mYeepayAccount;
		request1.mHmac = mHmac;
		request1.mTrxPwd = mPayPwd;

		stopTask();
		mCurrentTask = TASK_MEMBER_RECHARGE_AND_PAY;
		// One task takes both requests, each followed by its URL and a fresh key from
		// getRandomKey, and reports to onTaskResponseListener.
		mTask = new MemberRechargeAndMemberPayTask(mActivity,
				createLoadingDialog());
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(),
				request1, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}
}
