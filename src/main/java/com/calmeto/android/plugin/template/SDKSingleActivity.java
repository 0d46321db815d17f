/*
 * Drives a single-activity payment flow: every screen is a ViewModule built by creator() from a
 * Page whose viewId selects one of the VIEW_ID_* constants, and newScr() (inherited) is used to
 * move to the next Page. On start, showMainPage() either opens the account or no-account page from
 * the launching Intent's extras, or, when the Intent marks an item selection, builds the card
 * group tables with initBankList() and jumps straight to the bank-info or card-info page through
 * performItemClick(). initBankList() must run before performItemClick(), because the click reads
 * the parallel group/child arrays it fills. mModule always points at the last module created and
 * is shared by creator(), which releases the secure keyboard from it, and onActivityResult(),
 * which hands it the entered password length.
 */
package com.calmeto.android.plugin.template;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.activity.single.SingleActivity;
import com.calmeto.android.common.activity.single.ViewModule;
import com.calmeto.android.common.safe.Native;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.core.plugin.CacheHelper;
import com.calmeto.android.plugin.fastpay.module.FastPayAuthView;
import com.calmeto.android.plugin.fastpay.module.FastPayBankInfoView;
import com.calmeto.android.plugin.fastpay.module.FastPayBankListView;
import com.calmeto.android.plugin.fastpay.module.FastPayBindCardResultView;
import com.calmeto.android.plugin.fastpay.module.FastPayChangeAccountView;
import com.calmeto.android.plugin.fastpay.module.FastPayNoAccountView;
import com.calmeto.android.plugin.fastpay.module.FastPayPayResultView;
import com.calmeto.android.plugin.fastpay.module.FastPayProtocalView;
import com.calmeto.android.plugin.fastpay.module.FastPayView;
import com.calmeto.android.plugin.fastpay.module.RegisterAndBindCardView;
import com.calmeto.android.plugin.fastpay.module.SmsVerificationView;
import com.calmeto.android.plugin.module.AccountView;
import com.calmeto.android.plugin.module.NoAccountView;
import com.calmeto.android.plugin.nonbankcardpay.module.MemberPayResultView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankCardInfoView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankCardPayAuthView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankCardPayNoAccountView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankPayBalance2MemberResultView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankPayResultBusyView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankPayResultView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankPayView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonCardPayChangeAccountView;
import com.calmeto.android.plugin.nonbankcardpay.module.RegisterAndBalance2MemberView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 单窗口驱动架构SingleActivity实现，通过Page的viewId实现界面切换
 * @ClassName SDKSingleActivity
 */
public class SDKSingleActivity extends SingleActivity {

    /**
     * Page.viewId keys matched by the switch in creator(); every value from 0 to 22 is used
     * exactly once, and a viewId outside this set makes creator() return null.
     */
    public static final int VIEW_ID_FASTPAY_NO_ACCOUNT = 0;// 快捷支付_未绑定账户
    public static final int VIEW_ID_FASTPAY_BANK_INFO = 1;// 填写银行信息
    public static final int VIEW_ID_SMS_VERIFICATION = 2;// 短信验证
    public static final int VIEW_ID_FASTPAY_PAY_RESULT = 3;// 支付结果展示
    public static final int VIEW_ID_FASTPAY_PROTOCAL = 4;// 快捷协议
    public static final int VIEW_ID_FASTPAY_AUTH = 5;// 绑卡授权页面

    public static final int VIEW_ID_REGISTER_AND_BINDCARD = 6;// 注册及绑卡
    public static final int VIEW_ID_FASTPAY_BINDCARD_RESULT = 7;// 绑卡结果
    public static final int VIEW_ID_FASTPAY = 8;// 快捷支付
    public static final int VIEW_ID_FASTPAY_BANKLIST = 9;// 快捷支付_银行列表
    public static final int VIEW_ID_FASTPAY_CHANGE_ACCOUNT = 10;// 快捷支付_更换账户

    public static final int VIEW_ID_NONBANK_CARD_PAY_AUTH = 11;// 非快捷支付_授权页面
    public static final int VIEW_ID_REGISTER_AND_BALANCE_2_MEMBER = 12;// 注册及余额支付充值会员
    public static final int VIEW_ID_NONBANK_CARD_PAY_CHANGE_ACCOUNT = 13;// 非快捷支付_更换账户界面
    public static final int VIEW_ID_NONBANK_CARD_PAY_INFO = 14;// 非快捷支付_点卡信息
    public static final int VIEW_ID_NONBANK_CARD_PAY_NO_ACCOUNT_INFO = 15;// 非快捷支付_未绑定账户
    public static final int VIEW_ID_NONBANK_CARD_PAY_RESULT = 16;// 非快捷支付_结果页面
    public static final int VIEW_ID_NONBANK_CARD_PAY = 17;// 非快捷支付_银行列表
    public static final int VIEW_ID_MEMBER_PAY_RESULT = 18;// 会员支付结果
    public static final int VIEW_ID_NONBANK_CARD_PAY_RESULT_BUSY = 19;// 非快捷支付_繁忙结果页
    public static final int VIEW_ID_NONBANK_CARD_PAY_BALANCE_2_MEMBER_RESULT = 20;// 支付+余额充值会功能，支付成功和会员充值成功的页面
    public static final int VIEW_ID_NO_ACCOUNT = 21;// 无绑定账户页面
    public static final int VIEW_ID_ACCOUNT = 22;// 已绑定账户页面

    // ===非快捷支付界面
    private NonBankCardInfoView mNonBankCardPayInfoView;// 点卡信息
    /**
     * Per-screen module fields; creator() replaces the relevant one with a new instance on every
     * navigation, so each only refers to the most recently built module of its type.
     */
    private NonBankCardPayNoAccountView mNonBankCardPayNoAccountView;// 未绑定账户
    private NonBankPayView mNonBankCardPayView;// 银行列表
    private NonBankPayResultView mNonBankPayResult;// 支付结果展示
    // ===快捷支付模块
    private FastPayNoAccountView mFastPayNoAccountView = null;
    private FastPayBankInfoView mFastPayBankInfoView = null;
    private SmsVerificationView mSmsVerificationView = null;
    private FastPayPayResultView mFastPayPayResultView = null;
    private FastPayProtocalView mFastPayProtocalView = null;
    private FastPayAuthView mFastPayAuthView = null;
    private RegisterAndBindCardView mRegisterAndBindCardView = null;
    private FastPayBindCardResultView mFastPayBindCardResultView = null;
    private FastPayView mFastPayView = null;
    private FastPayBankListView mFastPayBankListView = null;
    private FastPayChangeAccountView mFastPayChangeAccountView = null;

    // ====非快捷支付的其他界面
    private NonBankCardPayAuthView mNonBankCardPayAuthView = null;
    private RegisterAndBalance2MemberView mRegisterAndBalance2Member = null;
    private NonCardPayChangeAccountView mNonBankCardPayChangeAccountView = null;
    private MemberPayResultView mMemberPayResultView = null;
    private NonBankPayResultBusyView mNonBankPayResultBusyView = null;
    // ====非快捷支付+余额充值
    private NonBankPayBalance2MemberResultView mNonBankPayRechargeResultView = null;

    private NoAccountView mNoAccountView = null;
    private AccountView mAccountView = null;
    /**
     * Module of the page currently being shown; set by every case of creator(). Reading it before
     * any page is created (for example in onActivityResult) finds null.
     */
    SDKViewModule mModule = null;

    // listView一级条目名称、二级条目名称、银行卡id、以及点卡面额
    private String[] mGroups = null;
    /**
     * Parallel lookup tables indexed [group][child], where the group index follows mGroups.
     * mChilds holds display names for all groups; mBankCardIds is filled only at credit/debit
     * group indexes, while the game/mobile id and denomination arrays are filled only at their own
     * group indexes, leaving the other rows null.
     */
    private String[][] mChilds = null;
    private String[][] mBankCardIds = null;
    private String[][] mGameCardIds = null;
    private String[][] mMobileCardIds = null;
    private String[][] mGameCardDens = null;
    private String[][] mMobileCardDens = null;

    /**
     * Raw List of group names in the fixed order credit, debit, game, mobile, skipping any
     * disabled or empty group; it sets the row order of every table above.
     */
    private List mGroupList = null;
    /**
     * Group titles that double as keys: initBankList() and performItemClick() compare against them
     * with equals() to decide which arrays a group row uses.
     */
    private static final String CREDIT_CARD = "信用卡";
    private static final String DEBIT_CARD = "储蓄卡";
    private static final String GAME_CARD = "游戏点卡";
    private static final String MOBILE_CARD = "手机充值卡";
    /**
     * Switches that decide which card groups initBankList() loads; all default to true and are
     * protected so a subclass can hide a group.
     */
    protected boolean mShowCreditCard = true;
    protected boolean mShowDebitCard = true;
    protected boolean mShowGameCard = true;
    protected boolean mShowMobileCard = true;

    /**
     * Loads card lists from the CacheHelper singleton and flattens them into mGroups and the
     * [group][child] tables. Example: credit returns 2 rows, debit returns null, game returns 3
     * rows, mobile is switched off, so mGroups is [信用卡, 游戏点卡], mChilds[0] has 2 names with ids in
     * mBankCardIds[0], mChilds[1] has 3 names with ids and denominations in mGameCardIds[1] and
     * mGameCardDens[1], and mBankCardIds[1] stays null.
     */
    private void initBankList() {
        String[][] mCreditCards = null;
        String[][] mDebitCards = null;
        String[][] mGameCards = null;
        String[][] mMobileCards = null;
        // 信用卡列表
        mGroupList = new ArrayList<>();
        CacheHelper.getInstance().initCache(SDKSingleActivity.this);
        // The credit group is added whenever the array is non-null, even with length 0, giving a
        // group with no children; the other three groups also require length > 0.
        if (mShowCreditCard) {
            mCreditCards = CacheHelper.getInstance().loadCreditCards();
            if (mCreditCards != null) {
                mGroupList.add(CREDIT_CARD);
            }
        }
        // 储蓄卡列表
        if (mShowDebitCard) {
            mDebitCards = CacheHelper.getInstance().loadDebitCards();
            if (mDebitCards != null && mDebitCards.length > 0) {
                mGroupList.add(DEBIT_CARD);
            }
        }
        if (mShowGameCard) {
            mGameCards = CacheHelper.getInstance().loadGameCards();
            if (mGameCards != null && mGameCards.length > 0) {
                mGroupList.add(GAME_CARD);
            }
        }
        if (mShowMobileCard) {
            mMobileCards = CacheHelper.getInstance().loadMobileCards();
            if (mMobileCards != null && mMobileCards.length > 0) {
                mGroupList.add(MOBILE_CARD);
            }
        }
        // All tables are sized to the group count so that index i lines up with mGroupList.get(i)
        // in the loop below.
        mGroups = new String[mGroupList.size()];
        mBankCardIds = new String[mGroupList.size()][];
        mChilds = new String[mGroupList.size()][];// 创建二级条目显示名
        mGameCardIds = new String[mGroupList.size()][];
        mMobileCardIds = new String[mGroupList.size()][];
        mGameCardDens = new String[mGroupList.size()][];
        mMobileCardDens = new String[mGroupList.size()][];
        CacheHelper.getInstance().initCache(SDKSingleActivity.this);
        for (int i = 0; i < mGroupList.size(); i++) {
            String groupName = (String) mGroupList.get(i);
            mGroups[i] = groupName;
            if (groupName.equals(CREDIT_CARD)) {
                // Each credit row supplies the display name in column 0 and the bank card id in
                // column 1; rows shorter than two entries would throw.
                mChilds[i] = new String[mCreditCards.length];// 每个一级条目生成对应数目的二级条目
                mBankCardIds[i] = new String[mCreditCards.length];
                for (int j = 0; j < mCreditCards.length; j++) {
                    mChilds[i][j] = mCreditCards[j][0];
                    mBankCardIds[i][j] = mCreditCards[j][1];
                }
            } else if (groupName.equals(DEBIT_CARD)) {
                mChilds[i] = new String[mDebitCards.length];// 每个一级条目生成对应数目的二级条目
                mBankCardIds[i] = new String[mDebitCards.length];
                for (int j = 0; j < mDebitCards.length; j++) {
                    mChilds[i][j] = mDebitCards[j][0];
                    mBankCardIds[i][j] = mDebitCards[j][1];
                }
            } else if (groupName.equals(GAME_CARD)) {
                // Game and mobile card rows need three columns: name in 0, card id in 1,
                // denomination in 2.
                mChilds[i] = new String[mGameCards.length];// 每个一级条目生成对应数目的二级条目
                mGameCardIds[i] = new String[mGameCards.length];
                mGameCardDens[i] = new String[mGameCards.length];
                for (int j = 0; j < mGameCards.length; j++) {
                    mChilds[i][j] = mGameCards[j][0];
                    mGameCardIds[i][j] = mGameCards[j][1];
                    mGameCardDens[i][j] = mGameCards[j][2];
                }
            } else if (groupName.equals(MOBILE_CARD)) {
                mChilds[i] = new String[mMobileCards.length];// 每个一级条目生成对应数目的二级条目
                mMobileCardIds[i] = new String[mMobileCards.length];
                mMobileCardDens[i] = new String[mMobileCards.length];
                for (int j = 0; j < mMobileCards.length; j++) {
                    mChilds[i][j] = mMobileCards[j][0];
                    mMobileCardIds[i][j] = mMobileCards[j][1];
                    mMobileCardDens[i][j] = mMobileCards[j][2];
                }
            }

        }

    }

    @Override
    protected ViewModule creator(Page page) {
        ViewModule viewModule = null;

        // 关闭安全键盘
        if ((mModule != null) && (mModule.isSafeKeyboard)) {
            // Runs only when the previous module had isSafeKeyboard set; on the very first page
            // mModule is null and nothing is released.
            Native.release();
        }

        switch (page.viewId) {
            // ========== 快捷支付 ===============
            case VIEW_ID_FASTPAY_NO_ACCOUNT:// 未绑定账户
                // Clearing the field first means the null check below always passes, so a fresh
                // module is created on every visit and no state carries over from an earlier
                // visit.
                mFastPayNoAccountView = null;
                if (mFastPayNoAccountView == null) {
                    mFastPayNoAccountView = new FastPayNoAccountView();
                    // Scroll flag per page: false here and for the bank list, change-account, most
                    // non-bank result pages, card info and no-account pages; true for form-style
                    // pages such as bank info, SMS verification and the account page.
                    mFastPayNoAccountView.setHasScrollView(false);
                }
                // The Page's params Bundle is the only data the module receives; whatever newScr()
                // was given arrives here.
                mFastPayNoAccountView.setData(page.params);
                // Recording the module lets onActivityResult() and the next creator() call reach
                // the page now on screen.
                mModule = mFastPayNoAccountView;
                return mModule;

            case VIEW_ID_FASTPAY_BANK_INFO:// 填写银行信息
                mFastPayBankInfoView = null;
                if (mFastPayBankInfoView == null) {
                    mFastPayBankInfoView = new FastPayBankInfoView();
                    mFastPayBankInfoView.setHasScrollView(true);
                }
                mFastPayBankInfoView.setData(page.params);
                mModule = mFastPayBankInfoView;
                return mModule;

            case VIEW_ID_SMS_VERIFICATION:// 短信验证
                mSmsVerificationView = null;
                if (mSmsVerificationView == null) {
                    mSmsVerificationView = new SmsVerificationView();
                    mSmsVerificationView.setHasScrollView(true);
                }
                mSmsVerificationView.setData(page.params);
                mModule = mSmsVerificationView;
                return mModule;

            case VIEW_ID_FASTPAY_PAY_RESULT:// 支付结果
                mFastPayPayResultView = null;
                if (mFastPayPayResultView == null) {
                    mFastPayPayResultView = new FastPayPayResultView();
                    mFastPayPayResultView.setHasScrollView(true);
                }
                mFastPayPayResultView.setData(page.params);
                mModule = mFastPayPayResultView;
                return mModule;

            case VIEW_ID_FASTPAY_PROTOCAL:// 快捷协议
                mFastPayProtocalView = null;
                if (mFastPayProtocalView == null) {
                    mFastPayProtocalView = new FastPayProtocalView();
                    mFastPayProtocalView.setHasScrollView(true);
                }
                mFastPayProtocalView.setData(page.params);
                mModule = mFastPayProtocalView;
                return mModule;
            case VIEW_ID_FASTPAY_AUTH:// 授权
                mFastPayAuthView = null;
                if (mFastPayAuthView == null) {
                    mFastPayAuthView = new FastPayAuthView();
                    mFastPayAuthView.setHasScrollView(true);
                }
                mFastPayAuthView.setData(page.params);
                mModule = mFastPayAuthView;
                return mModule;
            case VIEW_ID_REGISTER_AND_BINDCARD:// 注册及绑卡
                mRegisterAndBindCardView = null;
                if (mRegisterAndBindCardView == null) {
                    mRegisterAndBindCardView = new RegisterAndBindCardView();
                    mRegisterAndBindCardView.setHasScrollView(true);
                }
                mRegisterAndBindCardView.setData(page.params);
                mModule = mRegisterAndBindCardView;
                return mModule;
            case VIEW_ID_FASTPAY_BINDCARD_RESULT:// 绑卡结果
                mFastPayBindCardResultView = null;
                if (mFastPayBindCardResultView == null) {
                    mFastPayBindCardResultView = new FastPayBindCardResultView();
                    mFastPayBindCardResultView.setHasScrollView(true);
                }
                mFastPayBindCardResultView.setData(page.params);
                mModule = mFastPayBindCardResultView;
                return mModule;
            case VIEW_ID_FASTPAY:// 快捷支付
                mFastPayView = null;
                if (mFastPayView == null) {
                    mFastPayView = new FastPayView();
                    mFastPayView.setHasScrollView(true);
                }
                mFastPayView.setData(page.params);
                mModule = mFastPayView;
                return mModule;
            case VIEW_ID_FASTPAY_BANKLIST:// 快捷支付_银行列表
                mFastPayBankListView = null;
                if (mFastPayBankListView == null) {
                    mFastPayBankListView = new FastPayBankListView();
                    mFastPayBankListView.setHasScrollView(false);
                }
                mFastPayBankListView.setData(page.params);
                mModule = mFastPayBankListView;
                return mModule;
            case VIEW_ID_FASTPAY_CHANGE_ACCOUNT:// 快捷支付_更换账户
                mFastPayChangeAccountView = null;
                if (mFastPayChangeAccountView == null) {
                    mFastPayChangeAccountView = new FastPayChangeAccountView();
                    mFastPayChangeAccountView.setHasScrollView(false);
                }
                mFastPayChangeAccountView.setData(page.params);
                mModule = mFastPayChangeAccountView;
                return mModule;

            // ======= 非快捷支付 ================
            case VIEW_ID_NONBANK_CARD_PAY_AUTH:// 授权界面
                mNonBankCardPayAuthView = null;
                if (mNonBankCardPayAuthView == null) {
                    mNonBankCardPayAuthView = new NonBankCardPayAuthView();
                    mNonBankCardPayAuthView.setHasScrollView(true);
                }
                mNonBankCardPayAuthView.setData(page.params);
                mModule = mNonBankCardPayAuthView;
                return mModule;
            case VIEW_ID_REGISTER_AND_BALANCE_2_MEMBER:// 注册及余额支付充值会员
                mRegisterAndBalance2Member = null;
                if (mRegisterAndBalance2Member == null) {
                    mRegisterAndBalance2Member = new RegisterAndBalance2MemberView();
                    mRegisterAndBalance2Member.setHasScrollView(true);
                }
                mRegisterAndBalance2Member.setData(page.params);
                mModule = mRegisterAndBalance2Member;
                return mModule;
            // ******* 储蓄卡/点卡支付 **********
            case VIEW_ID_NONBANK_CARD_PAY_CHANGE_ACCOUNT:// 更换账户界面
                mNonBankCardPayChangeAccountView = null;
                if (mNonBankCardPayChangeAccountView == null) {
                    mNonBankCardPayChangeAccountView = new NonCardPayChangeAccountView();
                    mNonBankCardPayChangeAccountView.setHasScrollView(false);
                }
                mNonBankCardPayChangeAccountView.setData(page.params);
                mModule = mNonBankCardPayChangeAccountView;
                return mModule;
            case VIEW_ID_NONBANK_CARD_PAY_INFO:// 点卡信息
                mNonBankCardPayInfoView = null;
                if (mNonBankCardPayInfoView == null) {
                    mNonBankCardPayInfoView = new NonBankCardInfoView();
                    mNonBankCardPayInfoView.setHasScrollView(false);
                }
                mNonBankCardPayInfoView.setData(page.params);
                mModule = mNonBankCardPayInfoView;
                return mModule;
            case VIEW_ID_NONBANK_CARD_PAY_NO_ACCOUNT_INFO:// 未绑定账户
                mNonBankCardPayNoAccountView = null;
                if (mNonBankCardPayNoAccountView == null) {
                    mNonBankCardPayNoAccountView = new NonBankCardPayNoAccountView();
                    mNonBankCardPayNoAccountView.setHasScrollView(false);
                }
                mNonBankCardPayNoAccountView.setData(page.params);
                mModule = mNonBankCardPayNoAccountView;
                return mModule;
            case VIEW_ID_NONBANK_CARD_PAY_RESULT:// 结果页面
                mNonBankPayResult = null;
                if (mNonBankPayResult == null) {
                    mNonBankPayResult = new NonBankPayResultView();
                    mNonBankPayResult.setHasScrollView(false);
                }
                mNonBankPayResult.setData(page.params);
                mModule = mNonBankPayResult;
                return mModule;
            case VIEW_ID_NONBANK_CARD_PAY:// 银行列表
                mNonBankCardPayView = null;
                if (mNonBankCardPayView == null) {
                    mNonBankCardPayView = new NonBankPayView();
                    mNonBankCardPayView.setHasScrollView(true);
                }
                mNonBankCardPayView.setData(page.params);
                mModule = mNonBankCardPayView;
                return mModule;
            case VIEW_ID_MEMBER_PAY_RESULT:// 会员支付结果
                mMemberPayResultView = null;
                if (mMemberPayResultView == null) {
                    mMemberPayResultView = new MemberPayResultView();
                    mMemberPayResultView.setHasScrollView(false);
                }
                mMemberPayResultView.setData(page.params);
                mModule = mMemberPayResultView;
                return mModule;
            case VIEW_ID_NONBANK_CARD_PAY_RESULT_BUSY:// 支付繁忙
                mNonBankPayResultBusyView = null;
                if (mNonBankPayResultBusyView == null) {
                    mNonBankPayResultBusyView = new NonBankPayResultBusyView();
                    mNonBankPayResultBusyView.setHasScrollView(false);
                }
                mNonBankPayResultBusyView.setData(page.params);
                mModule = mNonBankPayResultBusyView;
                return mModule;
            case VIEW_ID_NONBANK_CARD_PAY_BALANCE_2_MEMBER_RESULT:// 非快捷支付+余额充值会员结果页
                mNonBankPayRechargeResultView = null;
                if (mNonBankPayRechargeResultView == null) {
                    mNonBankPayRechargeResultView = new NonBankPayBalance2MemberResultView();
                    mNonBankPayRechargeResultView.setHasScrollView(false);
                }
                mNonBankPayRechargeResultView.setData(page.params);
                mModule = mNonBankPayRechargeResultView;
                return mModule;
            case VIEW_ID_NO_ACCOUNT:// 无绑定账户View
                mNoAccountView = null;
                if (mNoAccountView == null) {
                    mNoAccountView = new NoAccountView();
                    mNoAccountView.setHasScrollView(false);
                }
                mNoAccountView.setData(page.params);
                mModule = mNoAccountView;
                return mModule;
            case VIEW_ID_ACCOUNT:// 已绑定账户View
                mAccountView = null;
                if (mAccountView == null) {
                    mAccountView = new AccountView();
                    mAccountView.setHasScrollView(true);
                }
                mAccountView.setData(page.params);
                mModule = mAccountView;
                return mModule;

            // Unknown viewIds leave mModule unchanged and fall through to return null.
            default:
                break;
        }
        // Only reached from the default branch, so this is always null.
        return viewModule;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == 99) {//安全键盘
            int pwdlen = data.getIntExtra("pwdLen", 0);
            mModule.passwordCallback(pwdlen);
        }
    }

    /**
     * 条目点击后，进行的跳转
     * 
     * @param groupPosition
     * @param childPosition
     */

    public void performItemClick(int groupPosition, int childPosition) {
        // Opens the details page for the item at [groupPosition][childPosition] of the tables
        // built by initBankList(); the positions must be in range, so the -1 defaults that
        // showMainPage() can pass would raise ArrayIndexOutOfBoundsException at the mGroups
        // lookup.
        String currentPageGroupName = null;
        // The launching Intent's extras Bundle is filled in and passed as the new page's params;
        // getExtras() returns null when the Intent carries no extras, and the put below would then
        // throw.
        Bundle data = getIntent().getExtras();
        currentPageGroupName = mGroups[groupPosition];
        // The group index is stored for the next page regardless of card type.
        data.putInt("noAccountPager", groupPosition);
        if (currentPageGroupName.equals(DEBIT_CARD)
                || currentPageGroupName.equals(CREDIT_CARD)) {
            // 储蓄卡与信用卡点击后的跳转与信息接收
            data.putString("bankName", mChilds[groupPosition][childPosition]);
            // Credit and debit share one path: the bank's name and id from the same child position
            // go to the bank-info page.
            data.putString("bankId", mBankCardIds[groupPosition][childPosition]);
            // Marks the entry point for the next page; the same value is set on the card path
            // below.
            data.putString("from", "NoAccountView");
           Page bankInfoPage = new Page(
                    SDKSingleActivity.VIEW_ID_FASTPAY_BANK_INFO, data);
            // newScr() leads to creator() with VIEW_ID_FASTPAY_BANK_INFO, building a
            // FastPayBankInfoView from this Bundle.
            newScr(bankInfoPage);

        } else if (currentPageGroupName.equals(GAME_CARD) || currentPageGroupName.equals(MOBILE_CARD)) {
            // Game and mobile cards use the nonbankCard* keys instead of bankId; the id and
            // denomination come from whichever table matches the group.
            data.putString("nonbankCardName", mChilds[groupPosition][childPosition]);// 传值卡名称
            if (mGroups[groupPosition].equals(GAME_CARD)) {
                data.putString("nonbankCardFrpid", mGameCardIds[groupPosition][childPosition]);// 传值卡Id
                data.putString("nonbankCardDens", mGameCardDens[groupPosition][childPosition]);// 点卡面额
                YPLog.d("dens:" + mGameCardDens[groupPosition][childPosition]);
            } else if (mGroups[groupPosition].equals(MOBILE_CARD)) {
                data.putString("nonbankCardFrpid", mMobileCardIds[groupPosition][childPosition]);// 传值卡Id
                data.putString("nonbankCardDens", mMobileCardDens[groupPosition][childPosition]);
            }
            data.putString("from", "NoAccountView");
            Page nonBankCardinfoPage = new Page(SDKSingleActivity.VIEW_ID_NONBANK_CARD_PAY_INFO, data);
            // Routes to creator() case VIEW_ID_NONBANK_CARD_PAY_INFO, which builds a
            // NonBankCardInfoView from this Bundle.
            newScr(nonBankCardinfoPage);
        }
    }

    /**
     * 默认主页面，按是否有账户进入对应页面
     */

    @Override
    protected void showMainPage() {
        // Picks the first page from the launching Intent: the itemsView flag means a list item was
        // already chosen, so the tables are built and that item's page is opened directly.
        Intent intent = getIntent();
        if (intent.getBooleanExtra("itemsView", false)) {
            initBankList();
            // Group and child positions come from the itemsPage and itemsPositon extras, each
            // defaulting to -1 when missing.
            performItemClick(intent.getIntExtra("itemsPage", -1),
                    intent.getIntExtra("itemsPositon", -1));

        } else {
            // TextUtils.isEmpty() treats a missing extra (null) and an empty string alike, so
            // either leads to the no-account page and any other value to the account page.
            if (TextUtils.isEmpty(intent.getStringExtra("yeepay_account"))) {
                // Both branches pass all of the Intent's extras unchanged as the page params.
                Page orderPage = new Page(VIEW_ID_NO_ACCOUNT, intent.getExtras());
                newScr(orderPage);

            } else {
                Page orderPage = new Page(VIEW_ID_ACCOUNT, intent.getExtras());
                newScr(orderPage);
            }

        }
    }
}
