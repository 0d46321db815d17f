/*
 * Builds a payment-method page with three parts: header bars for amount, product name and order
 * id, an optional shortcut to the card paid with last, and an expandable list of cached cards
 * grouped by kind. initData copies the order fields from the bundle. initView then calls
 * initCardList, which fills mGroups and mCards side by side and finds mLastUsed, and builds the
 * list from them. A tap on a child and a tap on the shortcut both go through open. open writes the
 * chosen card into the shared bundle and picks the next page by the group's label.
 */
package com.calmeto.android.plugin.module;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.PushSharePreference;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.view.IntervalBar;
import com.calmeto.android.common.view.MyExpandableListAdapterEx;
import com.calmeto.android.core.plugin.CacheHelper;
import com.calmeto.android.plugin.template.SDKSingleActivity;
import com.calmeto.android.plugin.template.SDKViewModule;

import java.util.ArrayList;
import java.util.List;

/**
 * Page 21, the first page when the device has no Yeepay account: the amount to pay, the card used
 * last time, and every way to pay without an account, grouped as credit card, debit card, game card
 * and phone card (from the cache, each group only where the order allows it). A bank card opens
 * the card form (page 1), a game or phone card the prepaid card page (page 14).
 */
public class NoAccountView extends SDKViewModule implements ExpandableListView.OnChildClickListener {

	/**
	 * Labels in the same order as the show flags and cache loaders in initCardList. open also
	 * tells bank kinds from the others by comparing against the first two.
	 */
	private static final String[] GROUPS = { "信用卡", "储蓄卡", "游戏点卡", "手机充值卡" };
	/** Shown groups and, per group, the cached cards: [name, id] for banks, [name, frpId, dens] else. */
	private final List<String> mGroups = new ArrayList<String>();
	/**
	 * Index g here matches index g of mGroups, and both hold only groups with at least one card.
	 */
	private final List<String[][]> mCards = new ArrayList<String[][]>();
	private IntervalBar mIbLastUsed = null;
	/**
	 * [group, child] of the card whose id equals the stored last-paid id, or null when none
	 * matches.
	 */
	private int[] mLastUsed = null;

	@Override
	protected void initData() {
		super.initData();
		// These fields are inherited from SDKViewModule; the next page gets the same values
		// through mBundle, which open passes on.
		mCustomerNumber = mBundle.getString("customerNumber");
		mProductDesc = mBundle.getString("productDesc");
		mProductName = mBundle.getString("productName");
		mRequestId = mBundle.getString("requestId");
		mAmount = mBundle.getString("amount");
		mAppId = mBundle.getString("appId");
		mTime = mBundle.getString("time");
		mHmac = mBundle.getString("hmac");
		mYeepayAccount = mBundle.getString("yeepay_account");
	}

	@Override
	protected void initView() {
		setTitle(1, "支付方式");
		IntervalBar amount = new IntervalBar(mActivity, Ui.getInstance().setTextColor(
				new int[] { Color.BLACK, Color.rgb(77, 183, 83), Color.BLACK },
				new String[] { "应付金额：", mAmount, " 元" }), false);
		// Width -1 is MATCH_PARENT; the height is 45 dip.
		amount.setLayoutParams(new LinearLayout.LayoutParams(-1, getDip(45)));
		addView(amount);
		addView(detail("商品名称：" + mProductName));
		addView(detail("订单编号：" + mRequestId));

		// Must run before the shortcut and the list are built, since both read mLastUsed, mGroups
		// and mCards.
		initCardList();
		if (mLastUsed != null) {
			// The shortcut shows only element 0, the name, of the remembered card.
			mIbLastUsed = new IntervalBar(mActivity, Ui.getInstance().setTextColor(
					new int[] { Color.rgb(77, 183, 83) },
					new String[] { "您上次使用:" + card(mLastUsed[0], mLastUsed[1])[0] }), true);
			mIbLastUsed.setLayoutParams(new LinearLayout.LayoutParams(-1, getDip(45)));
			mIbLastUsed.setArrow(Ui.getInstance().getDrawableFromAssetFile(mActivity, "arrow_green_right.png"));
			// onViewClick recognises this bar by identity, so this field must hold the bar that
			// was added.
			mIbLastUsed.setOnClickListener(this);
			addView(mIbLastUsed);
		}

		// Child names come from element 0 of each card array. groups, names and mCards therefore
		// share indexes, and the positions onChildClick receives can be passed straight to open.
		String[] groups = mGroups.toArray(new String[mGroups.size()]);
		String[][] names = new String[groups.length][];
		for (int g = 0; g < groups.length; g++) {
			names[g] = new String[mCards.get(g).length];
			for (int c = 0; c < names[g].length; c++) {
				names[g][c] = card(g, c)[0];
			}
		}
		ExpandableListView list = new ExpandableListView(mActivity);
		list.setLayoutParams(new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FF));
		list.setAdapter(new MyExpandableListAdapterEx(mActivity, groups, names));
		list.setCacheColorHint(0);
		list.setDivider(null);
		list.setChildDivider(null);
		list.setGroupIndicator(null);
		list.setOnChildClickListener(this);
		// Only the first shown group starts expanded; with no cached cards there is no group to
		// expand.
		if (groups.length > 0) {
			list.expandGroup(0);
		}
		addView(list);
	}

	private TextView detail(String text) {
		TextView tv = new TextView(mActivity);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(getDip(20), getDip(4), getDip(20), 0);
		tv.setLayoutParams(lp);
		tv.setText(text);
		tv.setTextSize(getFontSize(10));
		tv.setSingleLine();
		tv.setTextColor(Color.parseColor("#ff6D6E71"));
		return tv;
	}

	/** Loads the allowed groups from the cache and finds the card paid with last ("pay success id"). */
	private void initCardList() {
		CacheHelper cache = CacheHelper.getInstance();
		cache.initCache(mActivity);
		// Same order as GROUPS; a false flag skips that kind's cache load entirely.
		boolean[] shown = { mShowCreditCard, mShowDebitCard, mShowGameCard, mShowMobileCard };
		for (int kind = 0; kind < GROUPS.length; kind++) {
			// For example, kind 2 with mShowGameCard true calls loadGameCards. A null or empty
			// result drops the group, so no empty header is shown.
			String[][] cards = !shown[kind] ? null : kind == 0 ? cache.loadCreditCards()
					: kind == 1 ? cache.loadDebitCards() : kind == 2 ? cache.loadGameCards()
					: cache.loadMobileCards();
			if (cards != null && cards.length > 0) {
				mGroups.add(GROUPS[kind]);
				mCards.add(cards);
			}
		}
		String lastId = PushSharePreference.getInstance(mActivity, "yeepay_setting")
				.getStringValueByKey("pay success id");
		// Stops at the first match in group order, or at once when no id is stored. For example,
		// an id that appears under both debit and game cards resolves to the debit entry. The id
		// is compared with element 1, the bank id or frpId.
		for (int g = 0; g < mCards.size() && mLastUsed == null && !TextUtils.isEmpty(lastId); g++) {
			for (int c = 0; c < mCards.get(g).length; c++) {
				if (lastId.equals(card(g, c)[1])) {
					mLastUsed = new int[] { g, c };
					// break leaves only the inner loop; the outer condition on mLastUsed then ends
					// the search.
					break;
				}
			}
		}
	}

	private String[] card(int group, int child) {
		return mCards.get(group)[child];
	}

	/** Opens the page that pays with the card, with its details in the bundle. */
	private void open(int group, int child) {
		String[] card = card(group, child);
		mBundle.putString("from", "NoAccountView");
		String kind = mGroups.get(group);
		// Bank kinds are known by label, so this relies on mGroups holding the GROUPS strings
		// themselves.
		if (kind.equals(GROUPS[0]) || kind.equals(GROUPS[1])) {
			mBundle.putString("bankName", card[0]);
			mBundle.putString("bankId", card[1]);
			mActivity.newScr(new Page(SDKSingleActivity.VIEW_ID_FASTPAY_BANK_INFO, mBundle));
		} else {
			mBundle.putString("nonbankCardName", card[0]);
			mBundle.putString("nonbankCardFrpid", card[1]);
			// Non-bank cards carry a third element, the denominations, which bank cards do not
			// have.
			mBundle.putString("nonbankCardDens", card[2]);
			mActivity.newScr(new Page(SDKSingleActivity.VIEW_ID_NONBANK_CARD_PAY_INFO, mBundle));
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		open(groupPosition, childPosition);
		// Returning false tells the list the click was not consumed here.
		return false;
	}

	@Override
	protected void onViewClick(View v) {
		if (v == mIbLastUsed) {
			// mLastUsed is non-null here, because the bar is created only when a match was found.
			open(mLastUsed[0], mLastUsed[1]);
		}
	}

	/** Back leaves the plugin: the result goes to the merchant through the guider. */
	@Override
	public boolean back() {
		finishToGuider();
		return false;
	}
}
