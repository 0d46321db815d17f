/*
 * Base screen module for the plugin's payment screens. createView builds a fixed layout: an outer
 * background layout, a black vertical llMain, and a light grey llContent, optionally wrapped in a
 * ScrollView. It calls initData and initView before attaching the content and addFooter after it,
 * so subclasses fill those hooks. Footer buttons, title bar callbacks and dialog buttons all land
 * in empty protected hooks that subclasses override. setTitle and the footer helpers append to
 * llMain, so their call order decides where they stack relative to the content.
 */
package com.calmeto.android.plugin.template;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.calmeto.android.biz.plugin.activity.GuiderActivity;
import com.calmeto.android.common.activity.single.ViewModule;
import com.calmeto.android.common.safe.SafeKeyboardActivity;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.common.view.LoadingDialog;
import com.calmeto.android.common.view.TitleBar;
import com.calmeto.android.common.view.YeepayAlertDialog;
import com.calmeto.android.common.view.YeepayAlertDialog.OnDialogButtonClickListener;

import java.security.SecureRandom;

/**
 * Implements both listener interfaces so the same object can be handed to footer buttons, other
 * views and the alert dialog, and onClick or onDialogButtonClickListener then sorts the events
 * into hooks.
 */
public class SDKViewModule extends ViewModule implements View.OnClickListener, OnDialogButtonClickListener {

    /**
     * llMainBg is the root returned by createView; llMain stacks title, content and footer;
     * llContent receives views through addView and is emptied by clearAllView or
     * removeAllContentViews.
     */
    private LinearLayout llMain, llContent, llMainBg;
    private TitleBar mTitleBar;
    /**
     * Stays -1 until setTitle stores the type it is given, which is then passed to the TitleBar
     * with the right-side text.
     */
    private int titleRightViewType = -1;
    private String titleRightViewContent;
    protected ScrollView mScrollView;
    protected Button mFootButton;

    /** 充话费的充值卡面值和支付方式 */
    protected String mMobileRecharge_Amount = null, mMobileRecharge_Pay = null;
    protected String mMobileRecharge_PhoneNo = null;

    public static final String UNKNOWN_IMSI = "UNKNOWN";
    public static final String INTENT_BUNDLE = "intent_bundle";
    /** 绑卡支付时获取用户可用绑定卡信息 */
    protected Boolean mIsBindCard = true;
    protected String[] mAvailableCredits = null;
    protected String[] mAvailableDebits = null;
    protected String[] mAvailableGames = null;
    protected String[] mAvailableMobiles = null;
    protected String[] mAvailableFee = null;

    /** 绑卡支付*/
    public String mBankId = null, mBankCardNO = null, mBankName = null, mIdCardType = null,
            mIdCardNo = null, mExpireMonth = null, mExpireYear = null, mCVV2 = null,
            mBankBindPhone = null;
    protected String mRequestId = null, mCustomerNumber = null, mAmount = null;
    /** 易宝币支付*/
    protected String mProductName = null, mProductDesc = null, mAppId = null, mTime = null,
            mHmac = null, mChannel = null;
    public static final String CHANNEL = "normal";
    protected String mYeepayAccount = null, mPhoneNo = null;
    protected String[] mYeepayAccounts = null;
    /** 是否默认 */
    protected String mIsChecked = null;
    /** 主手机号 */
    protected String mMasterPhoneNo = null;
    protected String mUID = null, mBalance = null;

    protected String mLimit = null, mDaySum = null, mUlimit = null, mFastPayData = null;

    /** 是否支付过 */
    protected boolean mIsMember = false;
    /** 是否需要输入密码 */
    protected boolean mIsNeedPsd = false;

    /**
     * Kept so stopTask can cancel whichever background task is still running.
     */
    protected AsyncTaskEx mTask = null;

    /**
     * 退出提示框
     */
    protected YeepayAlertDialog mAlertDialog = null;

    /**
     * 公有的参数可以设在这里，不同插件特殊的参数在相应的Activity里面initData
     */
    public String mFrom = null;

    /**
     * false: 不隐藏系统键盘
     */
    protected boolean mIsTest = false;

    protected boolean isSafeKeyboard = false;
    /**
     * Guard that stops a second SafeKeyboardActivity launch; within this class it is only ever set
     * to true, so no further keyboard opens until something resets it to false.
     */
    public Boolean isShowSafeKeyboard = false;
    protected int mWhichStepError = 0;
    /**
     * 用于标示第一次是否充值成功，如果成功，需要隐藏银行和充值卡支付
     */
    protected boolean mShowCreditCard = true, mShowDebitCard = true;
    protected boolean mShowGameCard = true, mShowMobileCard = true;

    /**
     * Shared params: FW fills width and wraps height, FF fills both, WW wraps both, and the
     * variants ending in 1 add weight 1.0 so the view takes leftover space in its LinearLayout.
     */
    protected final android.widget.LinearLayout.LayoutParams LL_FW = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    protected final android.widget.LinearLayout.LayoutParams LL_FF = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    protected final android.widget.LinearLayout.LayoutParams LL_WW = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    protected final android.widget.LinearLayout.LayoutParams LL_WW1 = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
    protected final android.widget.LinearLayout.LayoutParams LL_FF1 = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);

    /**
     * Read once inside createView, so setHasScrollView only has an effect if called before that.
     */
    protected boolean hasScrollView = true;

    protected static final int ID_TV_TITLE = -2;
    protected static final int ID_LL_CONTENT = -3;
    protected static final int ID_BTN_FOOTER = -4;
    protected static final int ID_BTN_FOOTER_2 = -5;
    protected Button mFootButton2;

    /**
     * Static, so the value is shared by every instance.
     */
    public static boolean mIsMobileRecharge = false;

    /**
     * Builds a horizontal row of two buttons with weight 1 each, so they split the width; 30dip
     * side margins and 4dip inner margins on each leave an 8dip gap between them. Both use this
     * class as click listener, so onClick sends either one to onFootButtonClick.
     */
    protected void add2FootButton(String name, Drawable resNormal1, String name2, Drawable resNormal2) {
        RelativeLayout.LayoutParams rel_btnparams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        rel_btnparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rel_btnparams.setMargins(getDip(30), getDip(10), getDip(30), getDip(10));
        LinearLayout buttonlayout = new LinearLayout(mActivity);
        buttonlayout.setLayoutParams(rel_btnparams);
        buttonlayout.setOrientation(LinearLayout.HORIZONTAL);

        android.widget.LinearLayout.LayoutParams params1 = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, getDip(45));
        params1.weight = 1;
        params1.setMargins(0, 0, getDip(4), 0);
        mFootButton = new Button(mActivity);
        mFootButton.setLayoutParams(params1);
        mFootButton.setId(ID_BTN_FOOTER);
        mFootButton.setText(name);
        mFootButton.setTextColor(-1);
        mFootButton.setTextSize(getFontSize(12));
        mFootButton.setOnClickListener(this);
        mFootButton.setBackgroundDrawable(resNormal1);

        android.widget.LinearLayout.LayoutParams params2 = new TableLayout.LayoutParams(
                TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.FILL_PARENT);
        params2.weight = 1;
        params2.setMargins(getDip(4), 0, 0, 0);
        mFootButton2 = new Button(mActivity);
        mFootButton2.setLayoutParams(params2);
        mFootButton2.setId(ID_BTN_FOOTER);
        mFootButton2.setText(name2);
        mFootButton2.setTextColor(-1);
        mFootButton2.setTextSize(getDip(8));
        mFootButton2.setOnClickListener(this);
        mFootButton2.setBackgroundDrawable(resNormal2);

        buttonlayout.addView(mFootButton);
        buttonlayout.addView(mFootButton2);
        // Needs llMain, so this only works once createView has created it, e.g. from addFooter.
        llMain.addView(buttonlayout);
    }

    /**
     * Adds one full-width footer button, 45dip high with 5dip above and below, on a black strip.
     * It replaces the mFootButton reference, so setFooterText and onClick follow the newest
     * button.
     */
    protected void addFootButton(String description) {
        LinearLayout itemlayout = new LinearLayout(mActivity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        itemlayout.setBackgroundColor(Color.BLACK);

        mFootButton = new Button(mActivity);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        param.setMargins(0, getDip(5), 0, getDip(5));
        param.height = getDip(45);
        mFootButton.setLayoutParams(param);
        mFootButton.setId(ID_BTN_FOOTER);
        mFootButton.setText(description);
        mFootButton.setTextColor(Color.WHITE);
        mFootButton.getPaint().setFakeBoldText(true);
        mFootButton.setTextSize(getFontSize(12));
        mFootButton.setOnClickListener(this);
        // State selector built from asset images: normal by default, pressed image for the pressed
        // states.
        mFootButton.setBackgroundDrawable(Ui.getInstance().getControlSelector(
                mActivity, "button_foot_normal.png", "button_foot_pressed.png",
                "button_foot_pressed.png", "button_foot_normal.png"));

        itemlayout.addView(mFootButton);
        llMain.addView(itemlayout, params);
    }

    /**
     * Hook called by createView after the content is attached; a subclass calling addFootButton
     * here gets the button below the content.
     */
    protected void addFooter() {
    }

    /**
     * llContent exists only after createView starts, so call this from initView or later.
     */
    protected void addView(View view) {
        llContent.addView(view);
    }

    @Override
    public boolean back() {
        return true;
    }

    /**
     * The field is cleared after cancelling, so a second call does nothing and showReTryDialog can
     * build a fresh dialog.
     */
    protected void cancelDialog() {
        if (mAlertDialog != null) {
            mAlertDialog.cancel();
            mAlertDialog = null;
        }
    }

    protected void clearAllView() {
        llContent.removeAllViews();
    }

    /**
     * Runs only when a view has focus, because the window token is taken from that view;
     * HIDE_NOT_ALWAYS leaves a keyboard that was opened forcibly.
     */
    public void closeSoftKeybord() {
        if (mActivity.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) mActivity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mActivity.getCurrentFocus()
                    .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Spinner turns 0 to 360 degrees around its own centre, one turn per 2000 ms; the linear
     * interpolator keeps the speed even and INFINITE repeats it until the dialog goes away.
     */
    protected LoadingDialog createLoadingDialog() {

        Animation animation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        animation.setDuration(2000);
        animation.setRepeatCount(Animation.INFINITE);

        Ui.getInstance().preaseNinePatchDrawable(mActivity, "loading_bg.9.png");
        Drawable loadingAnim = Ui.getInstance().getDrawableFromAssetFile(
                mActivity, "loading_anim.png");

        LoadingDialog loadingDialog = new LoadingDialog(mActivity, null,
                loadingAnim, animation, "请稍候...");

        return loadingDialog;
    }

    @Override
    public View createView() {

        llMainBg = new LinearLayout(mActivity);
        llMain = new LinearLayout(mActivity);
        llMain.setOrientation(LinearLayout.VERTICAL);
        llMain.setLayoutParams(LL_FF);
        llMain.setBackgroundColor(Color.BLACK);

        llContent = new LinearLayout(mActivity);
        // The 4dip bottom margin is applied to whatever getContentLayout returns, including
        // overrides.
        android.widget.LinearLayout.LayoutParams ll_content = getContentLayout();// 子类可以重写的布局属性
        ll_content.setMargins(0, 0, 0, getDip(4));
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setLayoutParams(ll_content);
        llContent.setBackgroundColor(Color.parseColor("#f2f2f2"));

        // initData must come first so mBundle is non-null and the show flags are set before
        // subclasses build views.
        initData();
        initView();

        if (!hasScrollView) {
            llMain.addView(llContent);
        } else if (hasScrollView) {
            mScrollView = new ScrollView(mActivity);

            // Weight 1.0 lets the scroll view take all remaining height, so a footer added later
            // stays on screen at the bottom.
            LinearLayout.LayoutParams mfp3 = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.FILL_PARENT, 1.0f);
            mScrollView.setLayoutParams(mfp3);
            mScrollView.addView(llContent);
            mScrollView.setBackgroundColor(Color.parseColor("#f2f2f2"));
            llMain.addView(mScrollView);
        }
        addFooter();
        llMainBg.addView(llMain);
        return llMainBg;
    }

    @Override
    public void destory() {
    }

    protected void dialogButtonClick(View v, int whichButton) {
        cancelDialog();
    }

    /**
     * CLEAR_TOP finishes any activities above an existing GuiderActivity in the task and brings it
     * forward; the current mBundle travels along as extras.
     */
    public void finishToGuider() {
        Intent intent = new Intent(mActivity, GuiderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(mBundle);
        mActivity.startActivity(intent);
    }

    /**
     * 初始化可用绑卡
     */
    protected void getAvailableCards() {
        // 此处可以根据配置要求显示所有或者任意一种所有的支付方式包括：1、银行卡；2、充值卡；3、游戏充值；4手机充值（2、3、4被归为充值卡支付）
        if (mBundle.containsKey("isShow credits")) {
            mShowCreditCard = mBundle.getBoolean("isShow credits");
        }
        if (mBundle.containsKey("isShow debits")) {
            mShowDebitCard = mBundle.getBoolean("isShow debits");
        }
        if (mBundle.containsKey("isShow games")) {
            mShowGameCard = mBundle.getBoolean("isShow games");
        }
        if (mBundle.containsKey("isShow mobiles")) {
            mShowMobileCard = mBundle.getBoolean("isShow mobiles");
        }

        // 用户已经绑定的所有支付方式
        if (mBundle.containsKey("available credits")) {
            mAvailableCredits = mBundle.getStringArray("available credits");
            if (mAvailableCredits == null || mAvailableCredits.length == 0 || mAvailableCredits[0].equals("")) {
                mShowCreditCard = false;
            }
        } else {
            mShowCreditCard = false;
        }
        if (mBundle.containsKey("available debits")) {
            mAvailableDebits = mBundle.getStringArray("available debits");
            if (mAvailableDebits == null || mAvailableDebits.length == 0 || mAvailableDebits[0].equals("")) {
                mShowDebitCard = false;
            }
        } else {
            mShowDebitCard = false;
        }
        if (mBundle.containsKey("available games")) {
            mAvailableGames = mBundle.getStringArray("available games");
            if (mAvailableGames == null || mAvailableGames.length == 0 || mAvailableGames[0].equals("")) {
                mShowGameCard = false;
            }
        } else {
            mShowGameCard = false;
        }
        if (mBundle.containsKey("available mobiles")) {
            mAvailableMobiles = mBundle.getStringArray("available mobiles");
            if (mAvailableMobiles == null || mAvailableMobiles.length == 0 || mAvailableMobiles[0].equals("")) {
                mShowMobileCard = false;
            }
        } else {
            mShowMobileCard = false;
        }
        if (mBundle.containsKey("available fee")) {
            mAvailableFee = mBundle.getStringArray("available fee");
        }
    }

    /**
     * 子类可以重写的内容，布局属性 LinearLayout.LayoutParams
     */
    protected LinearLayout.LayoutParams getContentLayout() {
        LinearLayout.LayoutParams ll_content = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        return ll_content;
    }

    /**
     * Converts a dip value to pixels for the current activity through the Device helper.
     */
    public int getDip(int dip) {
        return Device.getInstance().getDip(mActivity, dip);
    }

    public int getFontSize(int size) {
        return Ui.getInstance().getFontSize(mActivity, size);
    }

    /**
     * Builds 24 characters. For each one, one SecureRandom draw modulo 3 picks digit, lowercase or
     * uppercase, and a second draw picks the character within that group. Example: a first draw
     * whose absolute value leaves remainder 1, then a second leaving 3 modulo 26, appends 'a' + 3
     * = 'd'. The output only contains 0-9, a-z and A-Z.
     */
    protected String getRandomKey() {
        StringBuilder sb = new StringBuilder();
        SecureRandom rd = new SecureRandom();
        for (int i = 0; i < 24; i++) {
            switch (Math.abs(rd.nextInt()) % 3) {
                case 0:
                    //生成数字
                    sb.append((char) (Math.abs(rd.nextInt()) % 10 + '0'));
                    break;
                case 1:
                    //生成小写字母
                    sb.append((char) (Math.abs(rd.nextInt()) % 26 + 'a'));
                    break;
                case 2:
                    //生成大写字母
                    sb.append((char) (Math.abs(rd.nextInt()) % 26 + 'A'));
                    break;
            }
        }

        return sb.toString();
    }

    /**
     * A null bundle is replaced by an empty one so getAvailableCards can call containsKey; with an
     * empty bundle every card type ends up hidden, since no list keys are present.
     */
    protected void initData() {
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        getAvailableCards();
    }

    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        if (v != mFootButton && v != mFootButton2) {
            onViewClick(v);
        } else {
            onFootButtonClick(v);
        }
    }

    @Override
    public void onDialogButtonClickListener(View v, int whichButton) {
        dialogButtonClick(v, whichButton);
    }

    protected void onFootButtonClick(View v) {

    }

    protected void onTitleButtonClick(View v) {

    }

    protected void onTitleImageViewClick(View v) {

    }

    /**
     * ACTION_DIAL opens the dialer with a fixed number filled in but does not place the call. It
     * is triggered by the title bar's right-side text, which setTitle sets.
     */
    protected void onTitleTextViewClick(View v) {
        Intent phoneIntent = new Intent("android.intent.action.DIAL", Uri
                .parse("tel:4000000000"));
        mActivity.startActivity(phoneIntent);

    }

    protected void onViewClick(View v) {

    }

    @Override
    public void passwordCallback(int result) {

    }

    protected void removeAllContentViews() {
        llContent.removeAllViews();
    }

    /**
     * Does nothing until a footer button has been created.
     */
    protected void setFooterText(String text) {
        if (mFootButton != null) {
            mFootButton.setText(text);
        }
    }

    public void setHasScrollView(boolean value) {
        hasScrollView = value;
    }

    /**
     * Removing the key listener stops normal typing. Touch release and gaining focus each launch
     * SafeKeyboardActivity with request code 0. The extras go only to fields with a tag, and that
     * tag must be an Integer or the cast throws.
     */
    protected void setSafeKeyboardView(final EditText editText, final int inputType, final int count) {
        editText.setKeyListener(null);
        editText.setOnTouchListener(new View.OnTouchListener() {

            // 控件的ACTION_UP会跳转到键盘输入
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((EditText) v).setInputType(InputType.TYPE_NULL);
                    Intent intent = new Intent(mActivity,
                            SafeKeyboardActivity.class);
                    if (v.getTag() != null) {
                        intent.putExtra("save", true);
                        intent.putExtra("saveTag", (Integer) v.getTag());
                        intent.putExtra("inputType", inputType);
                        intent.putExtra("count", count);
                    }
                    // Check and set happen together, so when a tap also gives the field focus only
                    // the first of the two events launches the keyboard.
                    synchronized (isShowSafeKeyboard) {
                        if (!isShowSafeKeyboard) {
                            mActivity.startActivityForResult(intent, 0);
                            isShowSafeKeyboard = true;
                        }
                    }
                }
                // Returning false lets the EditText's normal touch handling, such as taking focus,
                // carry on.
                return false;
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ((EditText) v).setInputType(InputType.TYPE_NULL);
                    Intent intent = new Intent(mActivity,
                            SafeKeyboardActivity.class);
                    if (v.getTag() != null) {
                        intent.putExtra("save", true);
                        intent.putExtra("saveTag", (Integer) v.getTag());
                        intent.putExtra("inputType", inputType);
                        intent.putExtra("count", count);
                    }
                    synchronized (isShowSafeKeyboard) {
                        if (!isShowSafeKeyboard) {
                            mActivity.startActivityForResult(intent, 0);
                            isShowSafeKeyboard = true;
                        }
                    }
                }
            }
        });
    }

    /**
     * Each call appends a new 48dip TitleBar to llMain. It must run before createView attaches the
     * content, e.g. in initView, to sit above it. The right-side text is always set to "客服",
     * whatever the caller passes.
     */
    protected void setTitle(int rightViewType, String title) {
        this.titleRightViewType = rightViewType;
        titleRightViewContent = "客服";
        mTitleBar = new TitleBar(mActivity, titleRightViewType,
                titleRightViewContent) {
            @Override
            public void onButtonClickListener(View v) {
                YPLog.d("onButtonClickLisntener");
                onTitleButtonClick(v);
            }

            @Override
            public void onImageViewClickListener(View v) {
                YPLog.d("onImageViewClickListener");
                onTitleImageViewClick(v);
            }

            @Override
            public void onTextViewClickListener(View v) {
                onTitleTextViewClick(v);
            }
        };
        mTitleBar.setId(ID_TV_TITLE);
        RelativeLayout.LayoutParams rel_titleparams = new RelativeLayout.LayoutParams(
                LayoutParams.FILL_PARENT, Device.getInstance().getDip(
                mActivity, 48));
        rel_titleparams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mTitleBar.setLayoutParams(rel_titleparams);
        mTitleBar.setFocusable(true);
        mTitleBar.setFocusableInTouchMode(true);
        mTitleBar.setArrowIconVisible(false);
        llMain.addView(mTitleBar);
    }

    /**
     * Left button "重试", right button "取消"; this object is the listener, so a subclass overrides
     * dialogButtonClick to act on whichButton, while the base just dismisses the dialog.
     */
    protected void showReTryDialog() {
        YeepayAlertDialog.DialogParams params = new YeepayAlertDialog.DialogParams();
        params.mTitle = "银行卡支付服务";
        params.mContent = "网络异常，请重试。";
        params.mLeftBtnText = "重试";
        params.mRightBtnText = "取消";
        mAlertDialog = new YeepayAlertDialog(mActivity);
        mAlertDialog.setDialogStyle(0, params, this);
        mAlertDialog.show();
    }

    /**
     * cancel(true) is only attempted while the task runs; the field is cleared either way so a
     * finished task is not held.
     */
    protected void stopTask() {
        if (mTask != null && mTask.isRunning()) {
            mTask.cancel(true);
        }
        mTask = null;
    }

    /**
     * Removes title, content and footer from llMain and makes it see-through; llContent still
     * exists but is no longer shown.
     */
    protected void transparent() {
        llMain.removeAllViews();
        llMain.setBackgroundColor(Color.TRANSPARENT);
    }
}
