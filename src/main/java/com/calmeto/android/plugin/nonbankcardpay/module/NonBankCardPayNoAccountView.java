/*
 * Shows the payment-method screen for paying with a non-bank card when no account is involved.
 * initView builds a clickable amount bar with three order-detail lines hidden beneath it, an
 * optional "last used" bar read from the "yeepay_setting" preferences, and an expandable list of
 * game cards and mobile top-up cards. The card list comes from CacheHelper through initNoBankList,
 * which must run before the adapter is created. Clicking a card, or the "last used" bar, stores
 * the card's name, id and dens in mBundle and opens the next screen through mActivity.newScr with
 * a Page built from that bundle.
 */
package com.calmeto.android.plugin.nonbankcardpay.module;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.PushSharePreference;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.common.view.IntervalBar;
import com.calmeto.android.common.view.MyExpandableListAdapterEx;
import com.calmeto.android.core.plugin.CacheHelper;
import com.calmeto.android.plugin.template.SDKViewModule;

/**
 * Acts as its own child-click listener, so onChildClick receives clicks from the card list that
 * initView builds.
 */
public class NonBankCardPayNoAccountView extends SDKViewModule implements ExpandableListView.OnChildClickListener {
	private ImageView mIvLine = null;
	private ExpandableListView mExpandableList = null;
	private MyExpandableListAdapterEx mAdapter = null;
	/**
	 * mGroups holds the two group labels, and mChilds[g] holds the card names shown under group g;
	 * both are given to the adapter and read back by group position in onChildClick.
	 */
	private String[] mGroups = null;
	private String[][] mChilds = null;
	/**
	 * Each of these tables is indexed [group][child], but only one row is filled: the game-card
	 * tables use row 0 and the mobile-card tables use row 1, matching the position of their group
	 * in mGroups.
	 */
	private String[][] mGameCardIds = null;
	private String[][] mMobileCardIds = null;
	private String[][] mGameCardDens = null;
	private String[][] mMobileCardDens = null;
	private TextView mTvProductName, mTvRequestId, mTvRealAmount;
	private IntervalBar mIbSuccessNonBank;
	/**
	 * The card last stored in preferences as a successful payment; onViewClick forwards these
	 * three values when the "last used" bar is tapped.
	 */
	private String mPaySuccessNonBankCardName = null;
	private String mPaySuccessNonBankCardFrpid = null;
	private String mPaySuccessNonBankCardDens = null;
	private IntervalBar mIbProductInfo;
	/**
	 * Tracks whether the three detail lines under the amount bar are showing; it starts false to
	 * match their initial GONE state.
	 */
	private boolean mIsShowPayInfo = false;

	@Override
	protected void initData() {
		super.initData();
		// Copies the order fields from the incoming bundle into the inherited fields; a missing
		// key leaves the field null, which then prints as "null" in the text built by initView.
		mCustomerNumber = mBundle.getString("customerNumber");
		mProductDesc = mBundle.getString("productDesc");
		mProductName = mBundle.getString("productName");
		mRequestId = mBundle.getString("requestId");
		mAmount = mBundle.getString("amount");
		mAppId = mBundle.getString("appId");
		mTime = mBundle.getString("time");
		mHmac = mBundle.getString("hmac");
		mFrom = mBundle.getString("from");
		// back() decides from this account value whether to leave for the guider screen.
		mYeepayAccount = mBundle.getString("yeepay_account");
	}

	@Override
	protected void initView() {
		setTitle(1, "支付方式");
		Log.d("amount:", "amount: "+mAmount);
		// The colour and text arrays have three entries each and are passed together, so that the
		// amount sits between the black label "应付金额：" and the black unit " 元" and is drawn in
		// green.
		int[] colors = { Color.rgb(0, 0, 0), Color.rgb(77, 183, 83), Color.rgb(0, 0, 0) };
		String[] text = {"应付金额：",mAmount," 元"};
		mIbProductInfo = new IntervalBar(mActivity,
				Ui.getInstance().setTextColor(colors, text), true);
		// A width of -1 is the platform's match-parent value, so the bar fills the row at a height
		// of 45 dip.
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(
				-1, getDip(45));
		mIbProductInfo.setLayoutParams(layoutParams);
		mIbProductInfo.setOnClickListener(this);
		addView(mIbProductInfo);
		
		mTvProductName = new TextView(mActivity);
		LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams10.setMargins(getDip(20), getDip(4), getDip(20),
				getDip(4));
		mTvProductName.setLayoutParams(layoutParams10);
		mTvProductName.setText("商品名称："+mProductName);
		mTvProductName.setTextSize(getFontSize(10));
		mTvProductName.setSingleLine();
		mTvProductName.setTextColor(Color.parseColor("#ff6D6E71"));
		// The three detail lines start GONE and are only toggled by clicks on mIbProductInfo in
		// onViewClick.
		mTvProductName.setVisibility(View.GONE);
		addView(mTvProductName);
		
		mTvRequestId = new TextView(mActivity);
		LinearLayout.LayoutParams layoutParams20 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams20.setMargins(getDip(20), 0, getDip(20),
				getDip(4));
		mTvRequestId.setLayoutParams(layoutParams20);
		mTvRequestId.setText("订单编号："+mRequestId);
		mTvRequestId.setTextSize(getFontSize(10));
		mTvRequestId.setSingleLine();
		mTvRequestId.setTextColor(Color.parseColor("#ff6D6E71"));
		mTvRequestId.setVisibility(View.GONE);
		addView(mTvRequestId);
		
		mTvRealAmount = new TextView(mActivity);
		LinearLayout.LayoutParams layoutParams30 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams30.setMargins(getDip(20), 0, getDip(20),
				getDip(4));
		mTvRealAmount.setLayoutParams(layoutParams30);
		mTvRealAmount.setText("应付金额："+mAmount+" 元");
		mTvRealAmount.setTextSize(getFontSize(10));
		mTvRealAmount.setSingleLine();
		mTvRealAmount.setTextColor(Color.parseColor("#ff6D6E71"));
		mTvRealAmount.setVisibility(View.GONE);
		addView(mTvRealAmount);
		
		// 支付成功的账户
		String name = PushSharePreference.getInstance(mActivity,
				"yeepay_setting").getStringValueByKey(
				"pay success name");
		// The "last used" bar is only created when a stored name exists; otherwise
		// mIbSuccessNonBank stays null and the matching branch in onViewClick never fires.
		if (!TextUtils.isEmpty(name)) {
			int[] colors1 = { Color.rgb(77, 183, 83) };
			String[] text1 = { "您上次使用:" + name};
			mIbSuccessNonBank = new IntervalBar(mActivity,
					Ui.getInstance().setTextColor(colors1, text1), true);
			android.widget.LinearLayout.LayoutParams layoutParams3 = new android.widget.LinearLayout.LayoutParams(
					-1, getDip(45));
			mIbSuccessNonBank.setLayoutParams(layoutParams3);
			mIbSuccessNonBank.setOnClickListener(this);
			mIbSuccessNonBank.setArrow(Ui.getInstance().getDrawableFromAssetFile(
					mActivity, "arrow_green_right.png"));
			addView(mIbSuccessNonBank);
		}
		
		mIvLine = new ImageView(mActivity);
		android.widget.LinearLayout.LayoutParams layoutParams4 = new android.widget.LinearLayout.LayoutParams(
				-1, 1);
		mIvLine.setLayoutParams(layoutParams4);
		// The one-pixel divider is shown and hidden together with the detail lines.
		mIvLine.setVisibility(View.GONE);
		mIvLine.setBackgroundDrawable(Ui.getInstance().getDrawableFromAssetFile(
				mActivity, "line.png"));
		addView(mIvLine);
		
		// Fills mGroups and mChilds, which the adapter constructor on the next lines needs;
		// calling it any later would pass null arrays to the adapter.
		initNoBankList();
		mExpandableList = new ExpandableListView(mActivity);
		LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
				(ViewGroup.MarginLayoutParams) LL_FF);
		mExpandableList.setLayoutParams(layoutParams2);
		mAdapter = new MyExpandableListAdapterEx(mActivity, mGroups, mChilds);
		mExpandableList.setAdapter(mAdapter);
		mExpandableList.setCacheColorHint(0);
		mExpandableList.setDivider(null);
		mExpandableList.setChildDivider(null);
		mExpandableList.setGroupIndicator(null);
		mExpandableList.setOnChildClickListener(this);
		// Opens the first group, the game cards, when the screen appears; the mobile-card group
		// stays collapsed until tapped.
		mExpandableList.expandGroup(0);
		addView(mExpandableList);

	}
	
	@Override
	protected void onViewClick(View v) {
		// Each tap on the amount bar flips mIsShowPayInfo and swaps the arrow: the first tap shows
		// the details with an up arrow, and the second hides them with a down arrow.
		if (v == mIbProductInfo) {
			if (mIsShowPayInfo) {
				mIsShowPayInfo = false;
				mTvProductName.setVisibility(View.GONE);
				mTvRequestId.setVisibility(View.GONE);
				mTvRealAmount.setVisibility(View.GONE);
				mIvLine.setVisibility(View.GONE);
				mIbProductInfo.setArrow(Ui.getInstance().getDrawableFromAssetFile(
						mActivity, "arrow_green_down.png"));
			} else {
				mIsShowPayInfo = true;
				mTvProductName.setVisibility(View.VISIBLE);
				mTvRequestId.setVisibility(View.VISIBLE);
				mTvRealAmount.setVisibility(View.VISIBLE);
				mIvLine.setVisibility(View.VISIBLE);
				mIbProductInfo.setArrow(Ui.getInstance().getDrawableFromAssetFile(
						mActivity, "arrow_green_up.png"));
			}
		} else if (v == mIbSuccessNonBank) {
			// Sends the stored "last used" card under the same three keys that onChildClick uses,
			// so the next screen handles both paths alike.
			mBundle.putString("nonbankCardName", mPaySuccessNonBankCardName);
			mBundle.putString("nonbankCardFrpid", mPaySuccessNonBankCardFrpid);
			mBundle.putString("nonbankCardDens", mPaySuccessNonBankCardDens);
			mActivity.newScr(new Page(14, mBundle));
		}
	}
	
	/**
	 * Loads the stored "last used" card values and builds both card groups from the cache; each
	 * cached row holds the name at [0], the id at [1] and the dens at [2].
	 */
	private void initNoBankList() {
		mPaySuccessNonBankCardName = PushSharePreference.getInstance(mActivity,
				"yeepay_setting").getStringValueByKey(
				"pay success name");
		mPaySuccessNonBankCardFrpid = PushSharePreference.getInstance(mActivity,
				"yeepay_setting").getStringValueByKey(
				"pay success id");
		mPaySuccessNonBankCardDens = PushSharePreference.getInstance(mActivity,
				"yeepay_setting").getStringValueByKey(
				"pay success dens");
		// There are exactly two groups, so every table gets an outer length of 2.
		mGroups = new String[2];
		mGameCardIds = new String[2][];
		mMobileCardIds = new String[2][];
		
		mGameCardDens = new String[2][];
		mMobileCardDens = new String[2][];

		mChilds = new String[2][];
		mGroups[0] = "游戏点卡";
		// initCache is called before each load from the cache.
		CacheHelper.getInstance().initCache(mActivity);
		String[][] gameCards = CacheHelper.getInstance()
				.loadGameCards();
		// The inner arrays are sized from the cache, so if three game-card rows come back,
		// mChilds[0] gets those three names; an empty result gives an empty group.
		mChilds[0] = new String[gameCards.length];
		mGameCardIds[0] = new String[gameCards.length];
		mGameCardDens[0] = new String[gameCards.length];
		
		for (int i = 0; i < gameCards.length; i++) {
			mChilds[0][i] = gameCards[i][0];
			mGameCardIds[0][i] = gameCards[i][1];
			mGameCardDens[0][i] = gameCards[i][2];
		}
		mGroups[1] = "手机充值卡";
		CacheHelper.getInstance().initCache(mActivity);
		String[][] mobileCards = CacheHelper.getInstance()
				.loadMobileCards();
		mChilds[1] = new String[mobileCards.length];
		// Mobile data goes in row 1 so that it lines up with mGroups[1] when looked up by
		// groupPosition.
		mMobileCardIds[1] = new String[mobileCards.length];
		mMobileCardDens[1] = new String[mobileCards.length];
		
		for (int i = 0; i < mobileCards.length; i++) {
			mChilds[1][i] = mobileCards[i][0];
			mMobileCardIds[1][i] = mobileCards[i][1];
			mMobileCardDens[1][i] = mobileCards[i][2];
		}
	}
	
	@Override
	protected void onTitleImageViewClick(View v) {
	}

	@Override
	protected void onTitleButtonClick(View v) {
	}

	@Override
	protected void onFootButtonClick(View v) {
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Both groups share mChilds, so the name lookup needs no branch, while the id and dens
		// come from the table that the group label selects.
		mBundle.putString("nonbankCardName", mChilds[groupPosition][childPosition]);
		// The group is chosen by comparing its label with the text set in initNoBankList, so the
		// two strings must stay identical.
		if (mGroups[groupPosition].equals("游戏点卡")) {
			mBundle.putString("nonbankCardFrpid", mGameCardIds[groupPosition][childPosition]);
			mBundle.putString("nonbankCardDens", mGameCardDens[groupPosition][childPosition]);
			YPLog.d("dens:"+mGameCardDens[groupPosition][childPosition]);
		} else if (mGroups[groupPosition].equals("手机充值卡")) {
			mBundle.putString("nonbankCardFrpid", mMobileCardIds[groupPosition][childPosition]);
			mBundle.putString("nonbankCardDens", mMobileCardDens[groupPosition][childPosition]);
		}
		mActivity.newScr(new Page(14, mBundle));
		// Returns false after starting the next screen.
		return false;
	}
	
	@Override
	public boolean back() {
		// With no account, the screen leaves for the guider and returns false; with an account it
		// does nothing and returns true.
		boolean ret = true;
		if (TextUtils.isEmpty(mYeepayAccount)) {
			finishToGuider();
			ret = false;
		}
		return ret;
	}
}
