/*
 * Builds a checkout screen for member payment that offers payment from the account balance or a
 * switch to a game card or mobile top-up card flow. initData reads the order fields from mBundle,
 * and refashIntentData derives the pay-mode list and the card-only and no-password flags.
 * initContentView builds the widgets from that state, so the data methods must have run before the
 * view is built. The footer button either checks daily limits and runs a MemberPayTask, or copies
 * the chosen card row into mBundle and opens another page. onTaskResponseListener routes the task
 * result by its response code, and dialogButtonClick reruns the pay call for the first dialog
 * button.
 */
package com.calmeto.android.plugin.nonbankcardpay.module;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.member.MemberPayTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.safe.Native;
import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Message;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.common.view.IntervalBar;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.member.MemberPayAction.MemberPayRequest;
import com.calmeto.android.core.net.action.member.MemberPayAction.MemberPayResponse;
import com.calmeto.android.core.plugin.CacheHelper;
import com.calmeto.android.plugin.template.SDKViewModule;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Screen module that is also the MemberPayTask listener, so pay results come back to
 * onTaskResponseListener on this object.
 */
public class NonBankPayView extends SDKViewModule implements OnTaskBackToActivityListener {
    
    /**
     * The only task id this screen records; dialogButtonClick switches on it to decide what to
     * rerun.
     */
    private static final int TASK_MEMBER_PAY = 0;
    /**
     * Index into mNonbankCardCategories and also into the row of gameCards or mobileCards that
     * matches the chosen pay mode; each load resets it to 0.
     */
    int mNonbankCardCategoryPosition; // 选择卡类别的ID
    /**
     * Each row holds column 0 as the name listed in the picker, column 1 sent as nonbankCardFrpid
     * and column 2 sent as nonbankCardDens; mobileCards uses the same layout.
     */
    private String[][] gameCards;//游戏卡数据
    private String[][] mobileCards;//手机充值卡数据
    private IntervalBar mIbProductInfo;
    private TextView mTvProductName;
    private TextView mTvRequestId;
    private TextView mTvRealAmount;
    private ImageView mIvLine = null;
    private String mYeepayAccount = null; //易宝账号
    private String mAccountBalance = null; //账户余额
    private String[] mYeepayAccounts = null;
    /**
     * Pay-mode labels in display order; mDensPosition indexes this list, so the order set in
     * refashIntentData fixes what each position means.
     */
    ArrayList mPayModes;
    ArrayList mNonbankCardCategories;
    TextView mTvSpinnerContent;
    private TextView mTvAccountBalance;
    TextView mTvNonbankCardCategoryContent;
    private TextView mTvPayMode;
    EditText mEtTrxPsd;
    private LinearLayout mLlYeepayAccotunPanel;
    LinearLayout mLlNonbankCardCategory;
    private LinearLayout mLlSpinnerPayMode;
    int mDensPosition; // 选择支付方式的ID
    boolean mIsNoPasswordPay = false;  //是否免密支付
    private ImageView mIvChangeAccount;
    private TextView mTvYeepayAccount;
    private AlertDialog.Builder mPayModeBuilder;
    private AlertDialog.Builder mNonbankCardCategoryBuilder;
    TextView mTvAccountBalanceNoEnough;
    public MemberPayTask mMemberPayTask = null;  //会员成员支付Task
    /**
     * Set in refashIntentData as amount minus balance, rounded to two decimals, and only when the
     * balance covers the amount; otherwise it stays 0.
     */
    public double mNeedNonBankCardRecharge = 0.0;//会员支付时使用非银行卡充值的钱数
    public String mUID = null;
    private String mDaySum = null;
    private String mUlimit = null;
    private boolean mNeedPsd = false;
    /**
     * True when mPayModes has no balance mode, so the card category picker stays visible and no
     * password field is built.
     */
    private boolean mIsOnlyNonBankCardPayMode = false; //是否只有非银行卡支付方式
    private boolean isShowPayInfo = false;
    private int mCurrentTask = TASK_MEMBER_PAY; // 当前任务
    
    /** 检查是否可以进行会员支付，主要检查是否已输入交易密码 */
    private boolean canPay() {
        // When mIsNoPasswordPay is true the check stops before touching mEtTrxPsd, which is never
        // created in that case; otherwise an empty field shows a toast and blocks the payment.
        if (mIsNoPasswordPay || !TextUtils.isEmpty(mEtTrxPsd.getText())) {
            return true;
        } else {
            Message.getInstance().showToast(mActivity, "请输入支付密码");
            return false;
        }
    }
    
    private void initContentView() {
    
        // The three colors line up with the three pieces of info, so only the middle piece, the
        // amount, gets the second color.
        int[] color1 = { Color.rgb(0, 0, 0), Color.rgb(77, 183, 83), Color.rgb(0, 0, 0) };
        String[] info = { "应付金额：", mAmount, " 元" };
        
        // The header bar is clickable; onViewClick uses it to show or hide the four detail views
        // below it together.
        mIbProductInfo = new IntervalBar(mActivity, Ui.getInstance().setTextColor(color1, info), true);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, getDip(45));
        mIbProductInfo.setLayoutParams(params);
        mIbProductInfo.setOnClickListener(this);
        addView(mIbProductInfo);
        
        mTvProductName = new TextView(mActivity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
        mTvProductName.setLayoutParams(params);
        mTvProductName.setText("商品名称：" + mProductName);
        mTvProductName.setTextSize(getFontSize(10));
        mTvProductName.setSingleLine();
        mTvProductName.setTextColor(Color.parseColor("#ff6D6E71"));
        // The detail views start GONE to match isShowPayInfo being false; onViewClick flips all
        // four at once.
        mTvProductName.setVisibility(View.GONE);
        addView(mTvProductName);
        
        mTvRequestId = new TextView(mActivity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
        mTvRequestId.setLayoutParams(params);
        mTvRequestId.setText("订单编号：" + mRequestId);
        mTvRequestId.setTextSize(getFontSize(10));
        mTvRequestId.setSingleLine();
        mTvRequestId.setTextColor(Color.parseColor("#ff6D6E71"));
        mTvRequestId.setVisibility(View.GONE);
        addView(mTvRequestId);
        
        mTvRealAmount = new TextView(mActivity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
        mTvRealAmount.setLayoutParams(params);
        mTvRealAmount.setText("应付金额：" + mAmount + " 元");
        mTvRealAmount.setTextSize(getFontSize(10));
        mTvRealAmount.setSingleLine();
        mTvRealAmount.setTextColor(Color.parseColor("#ff6D6E71"));
        mTvRealAmount.setVisibility(View.GONE);
        addView(mTvRealAmount);
        
        mIvLine = new ImageView(mActivity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, 1);
        mIvLine.setLayoutParams(params);
        mIvLine.setVisibility(View.GONE);
        mIvLine.setBackgroundDrawable(Ui.getInstance().getDrawableFromAssetFile(mActivity, "line.png"));
        addView(mIvLine);
    
        /** 易宝账户信息Panel */
        mLlYeepayAccotunPanel = new LinearLayout(mActivity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(getDip(20), getDip(10), getDip(20), getDip(10));
        mLlYeepayAccotunPanel.setLayoutParams(params);
        mLlYeepayAccotunPanel.setOrientation(LinearLayout.HORIZONTAL);
        mLlYeepayAccotunPanel.setGravity(Gravity.CENTER_VERTICAL);
        
        mTvYeepayAccount = new TextView(mActivity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1);
        mTvYeepayAccount.setLayoutParams(params);
        // mYeepayAccount comes from mBundle in refashIntentData; tapping this label or the arrow
        // image next to it opens page 13 to change the account.
        mTvYeepayAccount.setText("易宝账户：" + mYeepayAccount);
        mTvYeepayAccount.setTextColor(Color.BLACK);
        mTvYeepayAccount.setTextSize(getFontSize(12));
        
        mTvYeepayAccount.setClickable(true);
        mTvYeepayAccount.setOnClickListener(this);
        mLlYeepayAccotunPanel.addView(mTvYeepayAccount);
        mIvChangeAccount = new ImageView(mActivity);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mIvChangeAccount.setLayoutParams(params);
        mIvChangeAccount.setImageBitmap(Ui.getInstance().getBitmapFromAssetFile(mActivity, "arrow_switch.png"));
        mIvChangeAccount.setOnClickListener(this);
        mLlYeepayAccotunPanel.addView(mIvChangeAccount);
        
        addView(mLlYeepayAccotunPanel);
        
        mTvAccountBalance = new TextView(mActivity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(getDip(20), 0, getDip(20), getDip(10));
        mTvAccountBalance.setLayoutParams(params);
        // The raw balance string from mBundle; it is parsed as a double later in this method, so
        // it must be numeric.
        mTvAccountBalance.setText("账户余额：" + mAccountBalance + " 元");
        mTvAccountBalance.setTextSize(getFontSize(12));
        
        mTvAccountBalance.setTextColor(Color.parseColor("#ff6D6E71"));
        addView(mTvAccountBalance);
        
        /** 支付方式Panel */
        mTvPayMode = new TextView(mActivity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(getDip(20), 0, getDip(20), getDip(4));
        mTvPayMode.setLayoutParams(params);
        mTvPayMode.setText("支付方式：");
        mTvPayMode.setTextSize(getFontSize(12));
        mTvPayMode.setTextColor(Color.BLACK);
        addView(mTvPayMode);
        
        mLlSpinnerPayMode = new LinearLayout(mActivity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, getDip(45));
        params.setMargins(getDip(20), getDip(4), getDip(20), getDip(10));
        mLlSpinnerPayMode.setLayoutParams(params);
        mLlSpinnerPayMode.setOnClickListener(this); // 单击事件
        mLlSpinnerPayMode.setBackgroundDrawable(Ui.getInstance().getControlSelector(mActivity,
                "spinner_normal.png", "spinner_pressed.png", null, null));
        
        mTvSpinnerContent = new TextView(mActivity);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(getDip(4), 0, getDip(55), 0);
        mTvSpinnerContent.setLayoutParams(params);
        mTvSpinnerContent.setTextColor(Color.BLACK);
        mTvSpinnerContent.setTextSize(getFontSize(12));
        mTvSpinnerContent.setSingleLine(true);
        // Shows the first mode, which matches mDensPosition being 0 after refashIntentData, so the
        // label and the stored index agree.
        mTvSpinnerContent.setText((String)mPayModes.get(0));
        mTvSpinnerContent.setPadding(getDip(10), 0, 0, 0);
        mTvSpinnerContent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTvSpinnerContent.setMarqueeRepeatLimit(99);
        mTvSpinnerContent.setFocusableInTouchMode(true);// 设置为可获得焦点
        // A TextView only scrolls its MARQUEE text while it has focus, which is why the field is
        // made focusable and focused here and again before each picker opens.
        mTvSpinnerContent.requestFocus();
        mLlSpinnerPayMode.addView(mTvSpinnerContent);
        
        addView(mLlSpinnerPayMode);
    
        /************ 选择非银行卡卡类别 **************/
        mLlNonbankCardCategory = new LinearLayout(mActivity);
        params = new LayoutParams(LayoutParams.FILL_PARENT, getDip(45));
        params.setMargins(getDip(20), getDip(4), getDip(20), getDip(10));
        mLlNonbankCardCategory.setLayoutParams(params);
        mLlNonbankCardCategory.setOnClickListener(this); // 单击事件
        mLlNonbankCardCategory.setBackgroundDrawable(Ui.getInstance().getControlSelector(mActivity,
                "spinner_normal.png", "spinner_pressed.png", null, null));
        
        mTvNonbankCardCategoryContent = new TextView(mActivity);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMargins(getDip(4), 0, getDip(55), 0);
        mTvNonbankCardCategoryContent.setLayoutParams(params);
        mTvNonbankCardCategoryContent.setTextColor(Color.BLACK);
        mTvNonbankCardCategoryContent.setTextSize(getFontSize(12));
        mTvNonbankCardCategoryContent.setSingleLine(true);
        mTvNonbankCardCategoryContent.setPadding(getDip(10), 0, 0, 0);
        mTvNonbankCardCategoryContent.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTvNonbankCardCategoryContent.setMarqueeRepeatLimit(99);
        mTvNonbankCardCategoryContent.setFocusableInTouchMode(true);// 设置为可获得焦点
        mTvNonbankCardCategoryContent.requestFocus();
        mLlNonbankCardCategory.addView(mTvNonbankCardCategoryContent);
        
        addView(mLlNonbankCardCategory);
        
        /************ 选择非银行卡卡类别结束 **************/
        if(((String)mPayModes.get(0)).equals("游戏点卡")){
            loadGameCardInfo();
        } else if(((String)mPayModes.get(0)).equals("手机充值卡")){
            loadMobileCardInfo();
        }
        
        // The password field exists only when balance payment is offered and a password is needed;
        // in every other case mEtTrxPsd stays null, which the null checks in onViewClick and
        // onTaskResponseListener allow for.
        if (!mIsOnlyNonBankCardPayMode && !mIsNoPasswordPay) {
            /** 交易密码Panel */
            mEtTrxPsd = new EditText(mActivity);
            // With isSafeKeyboard the field is handed to setSafeKeyboardView, and the typed
            // password is read from Native at pay time; otherwise a plain text-password input type
            // masks the characters.
            if(isSafeKeyboard) {
                setSafeKeyboardView(mEtTrxPsd, 0, 20);
            } else {
                mEtTrxPsd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(getDip(20), getDip(10), getDip(20), getDip(10));
            mEtTrxPsd.setPadding(getDip(10), getDip(10), getDip(10), getDip(10));
            mEtTrxPsd.setLayoutParams(params);
            mEtTrxPsd.setHint("输入交易密码");
            mEtTrxPsd.setBackgroundDrawable(Ui.getInstance().getEditTextBG());
            mEtTrxPsd.setSingleLine(true);
            addView(mEtTrxPsd);
        }
        // With balance payment listed the first mode is balance payment, so the card category
        // picker starts hidden.
        if (!mIsOnlyNonBankCardPayMode) {
            mLlNonbankCardCategory.setVisibility(View.GONE);
        }
        // Double.parseDouble throws on a null or non-numeric balance, so the "balance too low"
        // note is added only when both values parse and both are above zero.
        if (Double.parseDouble(mAccountBalance) > 0 && mNeedNonBankCardRecharge > 0) {
            mTvAccountBalanceNoEnough = new TextView(mActivity);
            params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            params.setMargins(getDip(20), getDip(4), getDip(20), getDip(10));
            mTvAccountBalanceNoEnough.setLayoutParams(params);
            mTvAccountBalanceNoEnough.setText("余额不足，请用其他支付方式进行支付！");
            mTvAccountBalanceNoEnough.setTextSize(getFontSize(9));
            mTvAccountBalanceNoEnough.setTextColor(Color.GRAY);
            addView(mTvAccountBalanceNoEnough);
        }
    }
    
    /** 加载游戏卡信息 */
    final void loadGameCardInfo() {
        // The card table is loaded from CacheHelper only when it is missing or empty, so later
        // mode switches reuse the same array.
        if(gameCards == null || gameCards.length == 0) {
            gameCards = CacheHelper.getInstance().loadGameCards();
        }
        if (mNonbankCardCategories == null) {
            mNonbankCardCategories = new ArrayList();
        }
        // Clearing first makes a switch between game cards and mobile cards replace the list
        // rather than add to it.
        mNonbankCardCategories.clear();
        // 填充卡
        for (int i = 0; i < gameCards.length; i++) {
            mNonbankCardCategories.add(gameCards[i][0]);
        }
        mNonbankCardCategoryPosition = 0; // 卡类别
        // Always selects the first category; if the cache gave an empty table, get(0) throws
        // IndexOutOfBoundsException.
        mTvNonbankCardCategoryContent.setText((String)mNonbankCardCategories.get(mNonbankCardCategoryPosition));
    }
    /** 加载手机充值卡信息 */
    final void loadMobileCardInfo() {
        // Same lazy load as loadGameCardInfo, but for the mobile card table.
        if(mobileCards == null || mobileCards.length == 0) {
            mobileCards = CacheHelper.getInstance().loadMobileCards();
        }
        if (mNonbankCardCategories == null) {
            mNonbankCardCategories = new ArrayList();
        }
        // Clears the list shared with the game card loader, so only the mobile names remain.
        mNonbankCardCategories.clear();
        // 填充卡
        for (int i = 0; i < mobileCards.length; i++) {
            mNonbankCardCategories.add(mobileCards[i][0]);
        }
        mNonbankCardCategoryPosition = 0; // 卡类别
        // Resets the label to the first mobile card, matching the index reset just above.
        mTvNonbankCardCategoryContent.setText((String)mNonbankCardCategories.get(mNonbankCardCategoryPosition));
    }
    
    /** 会员支付 */
    private void memberPay() {
        // Records the pay type in mBundle before the request is built, so it is present whichever
        // result page follows.
        mBundle.putString("payType", "accountPayType"); // 设置支付方式
        // The request is filled from fields that initData and refashIntentData set, so both must
        // have run before a payment.
        MemberPayRequest req = new MemberPayRequest("2001", "1.1");
        req.mCustomNumber = mCustomerNumber;
        req.mUID = mUID;
        req.mAmount = mAmount;
        req.mProductName = mProductName;
        req.mProductDesc = mProductDesc;
        req.mAppId = mAppId;
        req.mRequestId = mRequestId;
        req.mTime = mTime;
        // The selected account string is sent as the request's phone number field.
        req.mPhoneNo = mYeepayAccount;
        req.mHmac = mHmac;
        // The password source is chosen in order: an empty string for no-password pay, then the
        // safe keyboard value from Native.finish(), then the plain field text.
        if (mIsNoPasswordPay) {
            req.mTrxPwd = "";
        }
        else if (isSafeKeyboard){
            req.mTrxPwd = Native.finish();
        } else {
            req.mTrxPwd = mEtTrxPsd.getText().toString();
        }
        // Stops any running task so that only one pay request is in flight and only its result
        // reaches the listener.
        stopTask(); //停止任务
        // Records the task so that dialogButtonClick can rerun memberPay when dialog button 0 is
        // pressed.
        mCurrentTask = TASK_MEMBER_PAY;
        mTask = new MemberPayTask(mActivity, createLoadingDialog());
        // The listener is set before execute so the response is delivered to
        // onTaskResponseListener.
        mTask.setOnTaskBackToActivityListener(this);
        mTask.execute(req, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
    }
    
    private void refashIntentData() {
        // A new list on each call keeps modes from an earlier call from building up.
        mPayModes = new ArrayList();
        mDensPosition = 0; // 支付方式

        // Every value here is read fresh from mBundle, so returning from the account-change page
        // with new bundle values can give different modes and flags.
        mUID = mBundle.getString("uid");
        mYeepayAccounts = mBundle.getStringArray("yeepay_accounts");
        mYeepayAccount = mBundle.getString("yeepay_account");
        mLimit = mBundle.getString("limit");
        mDaySum = mBundle.getString("daySum");
        mUlimit = mBundle.getString("uLimit");
        mNeedPsd = mBundle.getBoolean("needPwd");
        mAccountBalance = mBundle.getString("balance");
        
        mNeedNonBankCardRecharge = 0;
        // Balance pay is listed only when the balance covers the amount; for example, balance
        // "50.00" and amount "30.00" gives the modes balance, game card, mobile card and a
        // recharge value of -20.0.
        if (Double.parseDouble(mAccountBalance) >= Double.parseDouble(mAmount)) {
            mPayModes.add("账户余额支付");
            mNeedNonBankCardRecharge = Double.parseDouble(mAmount) - Double.parseDouble(mAccountBalance);
            // Formatting with Locale.US keeps the decimal point a dot, so Double.valueOf can parse
            // the text even on devices whose locale uses a comma; -20.0 becomes "-20.00" and then
            // -20.0.
            mNeedNonBankCardRecharge = Double.valueOf(String.format(Locale.US, "%.2f",mNeedNonBankCardRecharge));
        }
        mPayModes.add("游戏点卡");
        mPayModes.add("手机充值卡");
        
        mIsOnlyNonBankCardPayMode = false;
        // The size is 2 exactly when the balance mode was skipped, with the game card mode first;
        // for example, balance 10 and amount 30 give game card and mobile card, and the flag
        // becomes true.
        if (mPayModes.size() == 2 && (((String)mPayModes.get(0)).equals("游戏点卡") || ((String)mPayModes.get(0)).equals("手机充值卡"))) {
            mIsOnlyNonBankCardPayMode = true;
        }
        mIsNoPasswordPay = false;
        // The comparison is strict: with amount 30, daySum 100 and uLimit 200, 130 < 200 allows
        // no-password pay; with daySum 170 the total of 200 is not below the limit, so a password
        // is needed.
        if (!mNeedPsd && (Double.parseDouble(mAmount) + Double.parseDouble(mDaySum) < Double.parseDouble(mUlimit))) {
            mIsNoPasswordPay = true;
        }
    }
    
    /** 添加Footer */
    protected void addFooter() {
        // The single footer button is handled in onFootButtonClick.
        addFootButton("确 定");
    }
    
    /** 返回 */
    public boolean back() {
        // Leaves through finishToGuider and reports false to the caller.
        finishToGuider();
        return false;
    }
    
    protected void dialogButtonClick(View v, int dia_pos) {
        // The superclass handles the dialog first; position 0 then reruns the recorded task, and
        // other positions do nothing more here.
        super.dialogButtonClick(v, dia_pos);
        if (dia_pos == 0) {
            switch (mCurrentTask) {
                case TASK_MEMBER_PAY:
                    memberPay();
                    break;
                default:
                    break;
            }
        }
    }
    
    /** 初始化数据 */
    protected void initData() {
        // The superclass runs first, then the order fields are read; refashIntentData must come
        // last because it parses mAmount.
        super.initData();
        mCustomerNumber = mBundle.getString("customerNumber"); // 商家用户号
        mProductDesc = mBundle.getString("productDesc"); // 这笔交易的描述
        mProductName = mBundle.getString("productName"); // 商品名
        mRequestId = mBundle.getString("requestId"); // 订单号
        mAmount = mBundle.getString("amount"); // 这笔交易的总金额
        mAppId = mBundle.getString("appId");
        mTime = mBundle.getString("time"); // 商家请求时间
        mHmac = mBundle.getString("hmac"); // 订单的加密数据
        refashIntentData();
    }
    
    /** 初始化视图 */
    protected void initView() {
        // initContentView reads mPayModes, mAccountBalance and the flags, so it depends on
        // initData having already filled them.
        setTitle(1, "收银台");
        initContentView();
    }
    
    protected void onFootButtonClick(View v) {
        // Hides the soft keyboard before any toast or page change.
        closeSoftKeybord();
        // Limits and totals are read again from mBundle here, not from the fields set in
        // refashIntentData.
        String yeepayAccount = mBundle.getString("yeepay_account");
        String masterPhoneNO = mBundle.getString("masterPhoneNO");
        String limitA = mBundle.getString("limitA");
        String limitB = mBundle.getString("limitB");
        String amount = mBundle.getString("amount");
        String dateSum = mBundle.getString("daySum");
        // mDensPosition selects the mode the user last chose in the pay-mode dialog, or the first
        // mode if none was chosen.
        if (((String)mPayModes.get(mDensPosition)).equals("账户余额支付")) {
            // The master account is checked against limitB and any other account against limitA;
            // for example, amount 30 and daySum 980 against a limit of 1000 gives 1010 > 1000, so
            // the payment is refused. A total equal to the limit passes.
            if (yeepayAccount.equals(masterPhoneNO)) {
                if ((Double.parseDouble(amount) + Double.parseDouble(dateSum)) > Double.parseDouble(limitB)) {
                    Message.getInstance().showToast(mActivity, "已经超过日交易限额，无法在进行支付，请尝试用其他账户支付！");
                    // A refused payment is marked payFailed in mBundle and no request is sent.
                    mBundle.putString("payResult", "payFailed");
                    return;
                }
            } else {
                if ((Double.parseDouble(amount) + Double.parseDouble(dateSum)) > Double.parseDouble(limitA)) {
                    Message.getInstance().showToast(mActivity, "已经超过日交易限额，无法在进行支付，请尝试用其他账户支付！");
                    mBundle.putString("payResult", "payFailed");
                    return;
                }
            }
            // A request is sent only after both the daily-limit check and the password check pass.
            if (canPay()) {
                memberPay();
            }
        } else {//非银行卡支付
            // Copies name, frpid and dens from the card row at mNonbankCardCategoryPosition in the
            // table that matches the chosen mode; that table was loaded when the mode was chosen
            // or when the screen was built.
            if(((String)mPayModes.get(mDensPosition)).equals("手机充值卡")) {
                mBundle.putString("nonbankCardName", mobileCards[mNonbankCardCategoryPosition][0]);
                mBundle.putString("nonbankCardFrpid", mobileCards[mNonbankCardCategoryPosition][1]);
                mBundle.putString("nonbankCardDens", mobileCards[mNonbankCardCategoryPosition][2]);
            } else if(((String)mPayModes.get(mDensPosition)).equals("游戏点卡")) {
                mBundle.putString("nonbankCardName", gameCards[mNonbankCardCategoryPosition][0]);
                mBundle.putString("nonbankCardFrpid", gameCards[mNonbankCardCategoryPosition][1]);
                mBundle.putString("nonbankCardDens", gameCards[mNonbankCardCategoryPosition][2]);
            }
            // Card payments leave this screen and continue on page 14 with the filled bundle; no
            // task runs here.
            mActivity.newScr(new Page(14,mBundle));
        }
    }
    
    public void onTaskResponseListener(Object resp) {
        // The cast assumes every task result is a BaseResponse.
        BaseResponse res = (BaseResponse)resp;
        // A zero code moves on only for a MemberPayResponse, which adds its hmac and balance to
        // mBundle before page 18 opens.
        if (res.nCode == 0) {
            YPLog.d("member pay succeed nCode :" + res.nCode);
            if (resp instanceof MemberPayResponse) {
                YPLog.d("resp instanceof MemberPayResponse");
                mBundle.putString("payResult", "paySuccess");
                mBundle.putString("payMode", "binded card pay");
                mBundle.putString("returnCode", String.valueOf(res.nCode));
                mBundle.putString("errMsg", res.strErrorMsg);
                mBundle.putString("time", res.strTimeStamp);
                mBundle.putString("hmac", ((MemberPayResponse)resp).mHmac);
                mBundle.putString("balance", ((MemberPayResponse)resp).mBalance);
                mActivity.newScr(new Page(18,mBundle));
            }
        } else if (res.nCode == -10001 || res.nCode == -1) {
            showReTryDialog();
        } else if (res.nCode == 505 || res.nCode == 514) {
            if (mEtTrxPsd != null) {
                mEtTrxPsd.setText("");
            }
            Message.getInstance().showToast(mActivity, res.strErrorMsg);
        } else if (res.nCode == 537) {
            mBundle.putString("payResult", "payFailed");
            mBundle.putString("payMode", "binded card pay");
            mBundle.putString("returnCode", String.valueOf(res.nCode));
            mBundle.putString("errMsg", res.strErrorMsg);
            mBundle.putString("time", res.strTimeStamp);
            mActivity.newScr(new Page(18,mBundle));
        } else {
            // Any other code only shows the server message and keeps the user on this screen.
            Message.getInstance().showToast(mActivity, res.strErrorMsg);
        }
    }
    
    /** 处理标题图片单击事件 */
    protected void onTitleImageViewClick(View v) {
    }
    
    /** 处理标题按钮单击事件 */
    protected void onTitleButtonClick(View v) {
    }
    
    protected void onViewClick(View v) {
        // Passes the account list, the current account and uid to page 13 for the account switch.
        if (v == mIvChangeAccount || v == mTvYeepayAccount) {
            mBundle.putStringArray("yeepay_accounts", mYeepayAccounts);
            mBundle.putString("yeepay_account", mYeepayAccount);
            mBundle.putString("uid", mUID);
            mActivity.newScr(new Page(13, mBundle));
        } else if (v == mLlSpinnerPayMode) {// 显示支付方式选择列表
            mTvSpinnerContent.requestFocus();
            // The builder is made once and reused; the title, items and listener are set again
            // each time, so the dialog shows the current mPayModes with mDensPosition checked.
            if (mPayModeBuilder == null) {
                mPayModeBuilder = new AlertDialog.Builder(mActivity);
            }
            mPayModeBuilder.setTitle("选择支付方式");
            mPayModeBuilder.setSingleChoiceItems((CharSequence[])mPayModes
                    .toArray(new CharSequence[mPayModes.size()]), mDensPosition, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            mDensPosition = which;
                            mTvSpinnerContent.setText((String)mPayModes.get(mDensPosition));
                            // Balance mode shows the low-balance note and the password field if
                            // they exist, and hides the card picker.
                            if (((String)mPayModes.get(mDensPosition)).equals("账户余额支付")) {
                                if (mTvAccountBalanceNoEnough != null) {// 余额不足的警告
                                    mTvAccountBalanceNoEnough.setVisibility(View.VISIBLE);
                                }
                                if (!mIsNoPasswordPay) {
                                    if (mEtTrxPsd != null) {// 密码输入框
                                        mEtTrxPsd.setVisibility(View.VISIBLE);
                                    }
                                }
                                mLlNonbankCardCategory.setVisibility(View.GONE);
                            } else {
                                if (mTvAccountBalanceNoEnough != null) {// 余额不足的警告
                                    mTvAccountBalanceNoEnough.setVisibility(View.GONE);
                                }
                                // A card mode hides the password field and reloads the matching
                                // card list, which resets the category index to 0.
                                if(((String)mPayModes.get(mDensPosition)).equals("游戏点卡")){
                                    if (!mIsNoPasswordPay) {
                                        if (mEtTrxPsd != null) {// 密码输入框
                                            mEtTrxPsd.setVisibility(View.GONE);
                                        }
                                    }
                                    loadGameCardInfo();
                                } else if(((String)mPayModes.get(mDensPosition)).equals("手机充值卡")){
                                    if (!mIsNoPasswordPay) {
                                        if (mEtTrxPsd != null) {// 密码输入框
                                            mEtTrxPsd.setVisibility(View.GONE);
                                        }
                                    }
                                    loadMobileCardInfo();
                                } else {
                                    if (!mIsNoPasswordPay) {
                                        if (mEtTrxPsd != null) {// 密码输入框
                                            mEtTrxPsd.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                // The card picker is shown for every mode except balance pay.
                                mLlNonbankCardCategory.setVisibility(View.VISIBLE);
                            }
                            dialog.cancel();
                        }
                    });
            mPayModeBuilder.show();
        } else if (v == mLlNonbankCardCategory) {// 显示卡类别选择列表
            mTvNonbankCardCategoryContent.requestFocus();
            // The picker can only be clicked while it is visible, which happens only after a card
            // list has been loaded, so mNonbankCardCategories is set here.
            if (mNonbankCardCategoryBuilder == null) {
                mNonbankCardCategoryBuilder = new AlertDialog.Builder(mActivity);
            }
            mNonbankCardCategoryBuilder.setTitle("选择卡类别");
            // The current category is pre-checked; choosing one updates the index used by
            // onFootButtonClick.
            mNonbankCardCategoryBuilder.setSingleChoiceItems((CharSequence[])mNonbankCardCategories.toArray(new CharSequence[mNonbankCardCategories
                    .size()]), mNonbankCardCategoryPosition, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    mNonbankCardCategoryPosition = which;
                    mTvNonbankCardCategoryContent.setText((String)mNonbankCardCategories.get(mNonbankCardCategoryPosition));
                    dialog.cancel();
                }
            });
            mNonbankCardCategoryBuilder.show();
        } else if(v == mIbProductInfo) {
            // Toggles the four detail views together and swaps the arrow image to match the new
            // state.
            if(isShowPayInfo) {
                isShowPayInfo = false;
                mTvProductName.setVisibility(View.GONE);
                mTvRequestId.setVisibility(View.GONE);
                mTvRealAmount.setVisibility(View.GONE);
                mIvLine.setVisibility(View.GONE);
                mIbProductInfo.setArrow(Ui.getInstance().getDrawableFromAssetFile(mActivity, "arrow_green_down.png"));
            } else {
                isShowPayInfo = true;
                mTvProductName.setVisibility(View.VISIBLE);
                mTvRequestId.setVisibility(View.VISIBLE);
                mTvRealAmount.setVisibility(View.VISIBLE);
                mIvLine.setVisibility(View.VISIBLE);
                mIbProductInfo.setArrow(Ui.getInstance().getDrawableFromAssetFile(mActivity, "arrow_green_up.png"));
            }
        }
    }
    
    /**
     * Receives only the typed length and fills the field with that many asterisks, so it shows
     * progress without the password; a length of 0 leaves it empty. The actual password is read
     * from Native.finish() in memberPay.
     */
    @Override
    public void passwordCallback(int passwordLength) {
        String pass = "";
        for(int i = 0; i < passwordLength; i++) {
            pass += "*";
        }
        mEtTrxPsd.setText(pass);
    }
}
