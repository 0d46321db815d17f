/*
 * Builds a payment-method screen: a header showing amount, product name and order id from the
 * bundle, then a ViewPager with one page per card group (credit, debit) under a
 * TitlePageIndicator. initBankList reads bank rows from CacheHelper into parallel name and id
 * arrays that feed the pager adapter. Choosing a bank in a page, a child in an expandable list, or
 * the last successful bank writes bankName, bankId and a "from" marker into the bundle and opens
 * page 1. The pager index is tracked while scrolling and saved as "noAccountPager", so the same
 * page is shown again when this view is rebuilt from that bundle.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.PushSharePreference;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.view.IntervalBar;
import com.calmeto.android.common.view.MyExpandableListAdapterEx;
import com.calmeto.android.common.view.TestFragment;
import com.calmeto.android.common.view.TestFragmentAdapter;
import com.calmeto.android.common.view.TitlePageIndicator;
import com.calmeto.android.core.plugin.CacheHelper;
import com.calmeto.android.plugin.template.SDKViewModule;

import java.util.ArrayList;
import java.util.List;

public class FastPayNoAccountView extends SDKViewModule implements
		ViewPager.OnPageChangeListener, ExpandableListView.OnChildClickListener,
		TestFragment.OnItemClickInPagerListener {
	private static final String CREDIT_CARD = "信用卡";
	private static final String DEBIT_CARD = "储蓄卡";

	/**
	 * Static, so each ViewPager created by any instance gets a different view id, starting at 9999
	 * and rising by one per initView.
	 */
	private static int mPagerId = 9999;

	private List mGroupList = null;
	private ExpandableListView mExpandableList = null;
	private MyExpandableListAdapterEx mAdapter = null;
	/**
	 * mChilds holds bank names and mBankCardIds holds bank ids, both indexed [group][child] with
	 * identical shapes.
	 */
	private String mGroups[] = null;
	private String mChilds[][] = null;
	private String mBankCardIds[][] = null;

	private IntervalBar mIbProductInfo;
	private TextView mTvProductName;
	private TextView mTvRequestId;
	private TextView mTvRealAmount;

	private ImageView mIvLine;

	private IntervalBar mIbSuccessBank;

	/** 上一次支付成功的银行名称 */
	private String mPaySuccessBankName = null;
	/** 上一次支付成功的银行id */
	private String mPaySuccessBankId = null;

	/**
	 * Page index, taken from the bundle if present and otherwise 0; it is also used as the group
	 * index into mChilds and mBankCardIds, since pages follow the group order.
	 */
	private int mCurrentPager = 0;
	private boolean mIsShowPayInfo = false;

	@Override
	public boolean back() {
		// With no account in the bundle, back leaves through finishToGuider and returns false;
		// with an account it returns true.
		if (TextUtils.isEmpty(mYeepayAccount)) {
			finishToGuider();
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void initData() {
		super.initData();
		mCustomerNumber = mBundle.getString("customerNumber");
		mProductDesc = mBundle.getString("productDesc");
		mProductName = mBundle.getString("productName");
		mRequestId = mBundle.getString("requestId");
		mAmount = mBundle.getString("amount");
		mAppId = mBundle.getString("appId");
		mTime = mBundle.getString("time");
		mHmac = mBundle.getString("hmac");
		mYeepayAccount = mBundle.getString("yeepay_account");
		// The page index is restored only when an earlier bank pick saved it; otherwise the first
		// page is shown.
		if (mBundle.containsKey("noAccountPager")) {
			mCurrentPager = mBundle.getInt("noAccountPager");
		}
	}

	@Override
	protected void initView() {
		setTitle(1, "支付方式");

		// 支付信息部分
		LinearLayout llPaymentInfo = new LinearLayout(mActivity);
		new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llPaymentInfo.setBackgroundDrawable(Ui.getInstance().getDrawableFromAssetFile(
				mActivity, "pay_info_bg.png"));
		llPaymentInfo.setOrientation(LinearLayout.VERTICAL);
		addView(llPaymentInfo);

		// 实付金额textView
		mTvRealAmount = new TextView(mActivity);
		LinearLayout.LayoutParams layoutParamsRA = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsRA.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mTvRealAmount.setLayoutParams(layoutParamsRA);
		mTvRealAmount.setText("应付金额：" + mAmount + "元");
		mTvRealAmount.setTextSize(getFontSize(14));
		mTvRealAmount.setSingleLine();
		mTvRealAmount.setTextColor(Color.WHITE);
		llPaymentInfo.addView(mTvRealAmount);
		// 商品项textView
		mTvProductName = new TextView(mActivity);
		LinearLayout.LayoutParams layoutParamsPN = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsPN.setMargins(getDip(20), getDip(4), getDip(20), 0);
		mTvProductName.setLayoutParams(layoutParamsPN);
		mTvProductName.setText("商品名称：" + mProductName);
		mTvProductName.setTextSize(getFontSize(10));
		mTvProductName.setSingleLine();
		mTvProductName.setTextColor(Color.parseColor("#ffa1d59b"));
		llPaymentInfo.addView(mTvProductName);
		// 订单编号textView
		mTvRequestId = new TextView(mActivity);
		LinearLayout.LayoutParams layoutParamsRI = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParamsRI.setMargins(getDip(20), 0, getDip(20), getDip(4));
		mTvRequestId.setLayoutParams(layoutParamsRI);
		mTvRequestId.setText("订单编号：" + mRequestId);
		mTvRequestId.setTextSize(getFontSize(10));
		mTvRequestId.setSingleLine();
		mTvRequestId.setTextColor(Color.parseColor("#ffa1d59b"));
		llPaymentInfo.addView(mTvRequestId);

		// Must run before the adapter is built, because mGroupList and mChilds supply its page
		// titles and contents.
		initBankList();
		TitlePageIndicator titleIndicator = new TitlePageIndicator(mActivity);
		titleIndicator.setLayoutParams(new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) LL_FW));
		titleIndicator.setBackgroundColor(Color.BLACK);
		titleIndicator.setFooterColor(Color.parseColor("#19820e"));
		titleIndicator.setTextSize(getDip(18));
		titleIndicator.setOnPageChangeListener(this);
		addView(titleIndicator);

		TestFragmentAdapter adapter = new TestFragmentAdapter(
				mActivity.getSupportFragmentManager(),
				(String[]) mGroupList.toArray(new String[mGroupList.size()]),
				mChilds, this);
		ViewPager viewPager = new ViewPager(mActivity);
		// Each pager needs its own id, so the counter is incremented as it is used.
		viewPager.setId(mPagerId++);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) LL_FW);
		linearLayoutParams.weight = 1.0f;
		viewPager.setLayoutParams(linearLayoutParams);
		viewPager.setAdapter(adapter);
		// Reopens the page that was current when a bank was last picked from a pager item.
		viewPager.setCurrentItem(mCurrentPager);
		addView(viewPager);
		titleIndicator.setViewPager(viewPager);
	}

	// 初始化可支付银行列表
	private void initBankList() {
		// 上一次成功支付银行名称
		mPaySuccessBankName = PushSharePreference.getInstance(mActivity,
				"yeepay_setting").getStringValueByKey(
				"pay success name");
		// Read from the same preference store as the name; both are sent on when mIbSuccessBank is
		// clicked.
		mPaySuccessBankId = PushSharePreference.getInstance(mActivity,
				"yeepay_setting").getStringValueByKey(
				"pay success id");

		// The credit group is added whenever the loader returns an array, even an empty one. The
		// debit group needs at least one row. Credit comes first when present, then debit.
		mGroupList = new ArrayList();
		// 信用卡
		CacheHelper.getInstance().initCache(mActivity);
		String[][] arrCreditCards = CacheHelper.getInstance().loadCreditCards();
		if (arrCreditCards != null) {
			mGroupList.add(CREDIT_CARD);
		}

		// 储蓄卡
		String[][] arrDebitCards = CacheHelper.getInstance().loadDebitCards();
		if (arrDebitCards != null && arrDebitCards.length > 0) {
			mGroupList.add(DEBIT_CARD);
		}

		// count is 0, 1 or 2. Example: with both groups present count is 2, credit is group 0 and
		// debit group 1; with only debit present count is 1 and debit is group 0.
		int count = mGroupList.size();
		mGroups = new String[count];
		mBankCardIds = new String[count][];
		mChilds = new String[count][];

		// When present, credit is always group 0, matching its position in mGroupList.
		if (arrCreditCards != null) {
			// 信用卡类型
			mGroups[0] = CREDIT_CARD;
			CacheHelper.getInstance().initCache(mActivity);
			mChilds[0] = new String[arrCreditCards.length];
			mBankCardIds[0] = new String[arrCreditCards.length];
			// Each loaded row holds the bank name at [0] and the bank id at [1]. mChilds and
			// mBankCardIds are parallel, so the same [group][child] gives both, e.g. [1][2] is
			// the third debit bank when both groups are present.
			for (int i = 0; i < arrCreditCards.length; i++) {
				mChilds[0][i] = arrCreditCards[i][0];
				mBankCardIds[0][i] = arrCreditCards[i][1];
			}
		}

		if (arrDebitCards != null && arrDebitCards.length > 0) {
			// 储蓄卡类型
			mGroups[count - 1] = DEBIT_CARD;
			CacheHelper.getInstance().initCache(mActivity);
			mChilds[count - 1] = new String[arrDebitCards.length];
			mBankCardIds[count - 1] = new String[arrDebitCards.length];
			for (int i = 0; i < arrDebitCards.length; i++) {
				mChilds[count - 1][i] = arrDebitCards[i][0];
				mBankCardIds[count - 1][i] = arrDebitCards[i][1];
			}
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Group and child positions index the parallel arrays directly, so the name and id come
		// from the same bank row.
		mBundle.putString("bankName",
				mChilds[groupPosition][childPosition]);
		mBundle.putString("bankId",
				mBankCardIds[groupPosition][childPosition]);
		mBundle.putString("from", "FastPayNoAccountActivity");
		mActivity.newScr(new Page(1,
				mBundle));
		return false;
	}

	@Override
	protected void onTitleImageViewClick(View v) {
	}

	@Override
	protected void onViewClick(View v) {
		// mIsShowPayInfo starts false; each click flips it and sets all three text rows, the
		// divider and the arrow image to match.
		if (v == mIbProductInfo) {
			if (mIsShowPayInfo) {
				mIsShowPayInfo = false;
				mTvProductName.setVisibility(View.GONE);
				mTvRequestId.setVisibility(View.GONE);
				mTvRealAmount.setVisibility(View.GONE);
				mIvLine.setVisibility(View.GONE);
				mIbProductInfo.setArrow(Ui.getInstance()
						.getDrawableFromAssetFile(mActivity, "arrow_green_down.png"));
			} else {
				mIsShowPayInfo = true;
				mTvProductName.setVisibility(View.VISIBLE);
				mTvRequestId.setVisibility(View.VISIBLE);
				mTvRealAmount.setVisibility(View.VISIBLE);
				mIvLine.setVisibility(View.VISIBLE);
				mIbProductInfo.setArrow(Ui.getInstance()
						.getDrawableFromAssetFile(mActivity, "arrow_green_up.png"));
			}
		} else if (v == mIbSuccessBank) {
			// The bank is sent as stored after the last successful payment, whatever the
			// preference returned.
			mBundle.putString("bankName", mPaySuccessBankName);
			mBundle.putString("bankId", mPaySuccessBankId);
			mBundle.putString("from", "FastPayNoAccountActivity");
			mActivity.newScr(new Page(1, mBundle));
		}
	}

	@Override
	protected void onTitleButtonClick(View v) {
	}

	@Override
	protected void onFootButtonClick(View v) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// The position reported while scrolling becomes the current page, and
		// onItemClickInPagerListener uses it as the group index.
		mCurrentPager = position;
	}

	@Override
	public void onPageSelected(int position) {
	}

	/**
	 * position is the row within the current page; the page index is also saved so this view
	 * reopens on the same page.
	 */
	@Override
	public void onItemClickInPagerListener(int position) {
		mBundle.putString("bankName",
				mChilds[mCurrentPager][position]);
		mBundle.putString("bankId",
				mBankCardIds[mCurrentPager][position]);
		mBundle.putString("from", "FastPayNoAccountActivity");
		mBundle.putInt("noAccountPager", mCurrentPager);
		mActivity.newScr(new Page(1, mBundle));
	}

}
