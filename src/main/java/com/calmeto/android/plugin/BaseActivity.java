/*
 * Gives every payment screen the same frame: a dialog-style panel holding an optional title bar, a
 * vertical content area (inside a scroll view unless a subclass turns that off) and one or two
 * footer buttons. onCreate drops the window title and calls initBaseView. That method measures the
 * screen into the shared size fields, loads the incoming extras into mBundle, calls the subclass's
 * initView, then attaches the content and calls the addFooter hook. Subclasses fill the content
 * through addView and get clicks back through the abstract hooks that onClick and the title bar
 * forward to. The INTENT_ constants are the extra keys and values the screens exchange.
 */
package com.calmeto.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;

import com.calmeto.android.biz.plugin.activity.GuiderActivity;
import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.common.view.LoadingDialog;
import com.calmeto.android.common.view.TitleBar;

import java.security.SecureRandom;

/**
 * Subclasses must implement all five abstract hooks; the activity registers itself as click
 * listener on the footer buttons it builds, so their clicks arrive in onClick.
 */
abstract public class BaseActivity extends Activity implements View.OnClickListener
{
    public final static String UNKNOWN_IMSI = "UNKNOWN";
    public static final String CHANNEL = "normal";
    public final static String INTENT_CHANNEL = "channel";
    protected static final String INTENT_IMSI = "imsi";
    protected static final String INTENT_CAN_GET_IMSI = "can get";
    protected static final String INTENT_CANNOT_GET_IMSI = "can't get";
    protected static final String INTENT_FASTPAY_TYPE = "fastpay_type";
    protected static final String INTENT_FASTPAY_MOBILE_RECHARGE = "fastpay_mobileRecharge";
    protected static final String INTENT_FASTPAY_PROTOCAL = "fastpay protocal";
    protected static final String INTENT_NOBIND_CARD_PAY = "no bindcard pay";
    protected static final String INTENT_BINDED_CARD_PAY = "binded card pay";
    protected static final String INTENT_FASTPAY_MOBILE_RECHARGE_PAY = "mobileRecharge_pay";
    protected static final String INTENT_FASTPAY_MOBILE_RECHARGE_PHONE = "mobileRecharge_phone";
    protected static final String INTENT_FASTPAY_MOBILE_RECHARGE_AMOUNT = "mobileRecharge_amount";

    /**
     * Screen-name strings kept as plain literals, so renaming a class does not change the value
     * any screen stores or compares.
     */
    protected static final String INTENT_FROM_FASTPAY = "FasyPayActivity";
    protected static final String INTENT_FROM_FASTPAY_RESULT = "FastPayPayResultActivity";
    protected static final String INTENT_FROM_GUIDER = "GuiderActivity";
    protected static final String INTENT_FROM_SMS_VERIFICATION = "SMSVerificationActivity";
    protected static final String INTENT_FROM_REGISTER_BINDCARD = "RegisterAndBindCardActivity";
    
    protected static final String INTENT_FROM_FASTPAY_NO_ACCOUNT = "FastPayNoAccountActivity";
    protected static final String INTENT_FROM_FASTPAY_BANK_LIST = "FastPayBankListActivity";
    protected static final String INTENT_FROM_FASTPAY_BANK_INFO = "FastPayBankInfoActivity";
    protected static final String INTENT_FROM_CHANGE_ACCOUNT = "ChangeAccountActivity";
    protected static final String INTENT_FROM_AUTH = "AuthActivity";

    
    
    protected static final String INTENT_PAY_RESULT = "payResult";
    protected static final String INTENT_PAY_SUCCESS = "paySuccess";
    protected static final String INTENT_PAY_FAILED = "payFailed";

    protected static final String INTENT_BINDCARD_RESULT = "bindCardResult";
    protected static final String INTENT_BINDCARD_SUCCESS = "bindSuccess";
    protected static final String INTENT_BINDCARD_FAILED = "bindFailed";

    protected static final String INTENT_FASTPAY_DATA = "fastPayData";
    protected static final String INTENT_FASTPAY_ID = "fastPayId";
    protected static final String INTENT_FASTPAY_PAY_TYPE = "fastPayPayType";
    protected static final String INTENT_OTHER_BANK_PAY_TYPE = "otherBankPayType";
    protected static final String INTENT_ONE_KEY_PAY = "oneKeyPay";
    protected static final String INTENT_ACCOUNT_PAY_TYPE = "accountPayType";
    protected static final String INTENT_ACCOUNT_PASSWORD = "accountPassword";

    protected static final String INTENT_PAY_MODE = "payMode";
    protected static final String INTENT_PAY_TYPE = "payType";
    protected static final String INTENT_MEMBER_RECHARGE_PAY_TYPE = "rechargePayType";
    protected static final String INTENT_MEMBER_RECHARGE_AMOUNT = "memberRechargeAmount";
    protected static final String INTENT_MEMBER_RECHARGE_IS_FASTPAY = "memberRechargeIsFastPay";

    protected static final String INTENT_YEEPAY_ACCOUNTS = "yeepay_accounts";
    protected static final String INTENT_YEEPAY_ACCOUNT = "yeepay_account";
    protected static final String INTENT_PHONE_NO = "phoneNo";
    protected static final String INTENT_IS_CHECKED = "isChecked";
    protected static final String INTENT_IS_MEMBER = "isMember";
    protected static final String INTENT_UID = "uid";
    protected static final String INTENT_BALANCE = "balance";
    protected static final String INTENT_LIMIT = "limit";
    protected static final String INTENT_DAY_SUM = "daySum";
    protected static final String INTENT_ULIMIT = "uLimit";

    protected static final String INTENT_MASTER_PHONE_NO = "masterPhoneNO";
    protected static final String INTENT_PAY_PWD = "pwd";
    protected static final String INTENT_IS_NEED_PWD = "isNeedPwd";
    protected static final String INTENT_NEED_PWD = "needPwd";
    protected static final String INTENT_FROM = "from";

    /**
     * Instance fields, so each activity gets its own objects; llMain holds LL_FF only until
     * initBaseView replaces it with weighted params further down.
     */
    protected final LinearLayout.LayoutParams LL_FW = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    protected final LinearLayout.LayoutParams LL_FF = new LinearLayout.LayoutParams(
            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
    protected final LinearLayout.LayoutParams LL_WW = new LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    /**
     * Nothing in this class assigns these; they stay null until code elsewhere fills them,
     * typically from mBundle.
     */
    protected String mMobileRecharge_Amount = null;
    protected String mMobileRecharge_Pay = null;
    protected String mMobileRecharge_PhoneNo = null;
    public String mBankId = null;
    public String mBankCardNO = null;
    public String mBankName = null;
    public String mIdCardType = null;
    public String mIdCardNo = null;
    public String mExpireMonth = null;
    public String mExpireYear = null;
    public String mCVV2 = null;
    public String mBankBindPhone = null;

    protected String mRequestId = null;
    protected String mCustomerNumber = null;
    protected String mAmount = null;
    protected String mProductName = null;
    protected String mProductDesc = null;
    protected String mAppId = null;
    protected String mTime = null;
    protected String mHmac = null;
    protected String mChannel = null;
    protected String mYeepayAccount = null;
    protected String mPhoneNo = null;
    protected String[] mYeepayAccounts = null;
    protected String mIsChecked = null;

    protected String mMasterPhoneNo = null;
    protected String mUID = null;
    protected String mBalance = null;
    protected String mLimit = null;
    protected String mDaySum = null;
    protected String mUlimit = null;
    protected String mFastPayData = null;

    protected boolean mIsMember = false;
    protected boolean mIsNeedPsd = false;
    protected Bundle mBundle = null;
    protected String mFrom = null;

    // 是否是测试身份登陆
    protected boolean mIsTest = true;

    public static final String INTENT_BUNDLE = "intent_bundle";


    public static final String INTENT_REQUEST_ID = "requestId"; // 商户请求唯一表示
    public static final String INTENT_CUSTOMER_NUMBER = "customerNumber"; // 用户的唯一标识
    public static final String INTENT_AMOUNT = "amount"; // 金额
    public static final String INTENT_PRODUCT_NAME = "productName"; // 商品名称
    public static final String INTENT_PRODUCT_DESC = "productDesc"; // 商品描述
    public static final String INTENT_APP_ID = "appId"; // 调用方的唯一标识
    public static final String INTENT_TIME = "time"; // 调用方请求时的时间戳
    public static final String INTENT_HMAC = "hmac";

    public static final String INTENT_BANK_ID = "bankId";
    public static final String INTENT_BANK_CARD_NO = "bankCardNo";
    public static final String INTENT_BANK_NAME = "bankName";
    public static final String INTENT_BANK_ID_CARD_TYPE = "idCardType";
    public static final String INTENT_BANK_ID_CARD = "idCard";
    public static final String INTENT_BANK_MONTH = "month";
    public static final String INTENT_BANK_YEAR = "year";
    public static final String INTENT_BANK_CVV2 = "cvv2";
    public static final String INTENT_BANK_PHONE = "bankPhone";

    /**
     * Fixed ids set on the title bar and footer buttons so handlers can tell them apart by
     * getId().
     */
    protected static final int ID_TV_TITLE = -2;
    protected static final int ID_LL_CONTENT = -3;
    protected static final int ID_BTN_FOOTER = -4;
    protected static final int ID_BTN_FOOTER_2 = -5;

    private LinearLayout llMainBg;
    private LinearLayout llMain;
    private LinearLayout llContent;
    private ScrollView mScrollView;
    private TitleBar titleBar;
    protected Button mFootButton;
    protected Button mFootButton2;

    /**
     * Screen density times RAT, truncated to an int: a density of 1.5 gives 750. Static, so every
     * activity shares the value written by the latest onCreate.
     */
    public static int density;
    /**
     * Fixed-point scale for density, so sizes can be computed in int arithmetic as density * n /
     * RAT.
     */
    protected int RAT = 500;
    /**
     * Pixel sizes for that many density units, filled in initBaseView and, being static, rewritten
     * by each new screen.
     */
    public static int size10;
    public static int size8;
    public static int size6;
    public static int size4;
    public static int size2;
    public static int size1;

    /**
     * Stays -1 with no content until setTitle stores what the title bar was built with.
     */
    private int titleRightViewType = -1;
    private String titleRightViewContent = null;
    /**
     * Read only once in initBaseView, after initView returns, so a subclass must call
     * setHasScrollView from inside initView; changing it later has no effect.
     */
    protected boolean hasScrollView = true;
    protected void setHasScrollView(boolean hasScrollView)
    {
        this.hasScrollView = hasScrollView;
    }

    /**
     * Called once from initBaseView after mBundle is loaded and before the content area is
     * attached to llMain; views added through addView land in llContent, and a setTitle call made
     * here puts the title above the content.
     */
    abstract protected void initView();

    /**
     * Receives clicks from every view that uses this activity as listener, except the two footer
     * buttons.
     */
    abstract protected void onViewClick(View view);

    /**
     * Receives clicks from either footer button; compare the view with mFootButton or mFootButton2
     * rather than its id, since both buttons are given ID_BTN_FOOTER.
     */
    abstract protected void onFootButtonClick(View view);

    /**
     * Forwarded from the title bar's button callback set up in setTitle.
     */
    abstract protected void onTitleButtonClick(View view);

    abstract protected void onTitleImageViewClick(View view);

    @Override
    public void onClick(View view)
    {
        // Reference comparison; when no footer was built the fields are null and every click goes
        // to onViewClick.
        if (view == mFootButton || view == mFootButton2)
        {
            onFootButtonClick(view);
        }
        else
        {
            onViewClick(view);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, which initBaseView calls at its end; Android rejects
        // the request once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initBaseView();
    }

    private void initBaseView()
    {
        createLoadingDialog();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Example: dm.density 1.5 gives density 750, then size10 = 750 * 10 / 500 = 15 and size4 =
        // 6; with dm.density 1.33, density 665 and size4 = 2660 / 500 = 5 after truncation.
        density = (int) (dm.density * RAT);
        size10 = density * 10 / RAT;
        size8 = density * 8 / RAT;
        size6 = density * 6 / RAT;
        size4 = density * 4 / RAT;
        size2 = density * 2 / RAT;
        size1 = density * 2 / RAT;
        llMainBg = new LinearLayout(this);
        llMain = new LinearLayout(this);
        llMain.setOrientation(LinearLayout.VERTICAL);
        llMain.setLayoutParams(LL_FF);

        llContent = new LinearLayout(this);
        // Weight 1 lets the content take all height left over in llMain, which keeps the footer
        // pushed to the bottom; the size4 bottom margin is the gap above it.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT, 1);
        lp.setMargins(0, 0, 0, size4);
        llContent.setOrientation(LinearLayout.VERTICAL);
        llContent.setLayoutParams(lp);
        // Runs before initView so subclasses can read mBundle there without a null check.
        initIntentData();

        initView();
        llMain.setBackgroundDrawable(Ui.getInstance().getDialogBG());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, 1);
        // 15 units on each side; with density 750 that is getDip(15) = 22 pixels.
        lp2.setMargins(getDip(15), getDip(15), getDip(15), getDip(15));
        llMain.setLayoutParams(lp2);
        // With the scroll view, long content scrolls inside the weighted area; without it,
        // llContent itself takes the weighted space and overflow is clipped.
        if (!hasScrollView)
        {
            llMain.addView(llContent);
        }
        else if (hasScrollView)
        {
            mScrollView = new ScrollView(this);
            LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT, 1);
            mScrollView.setLayoutParams(lp3);
            mScrollView.addView(llContent);
            llMain.addView(mScrollView);
        }

        // Called after the content is attached, so buttons added in addFooter end up below the
        // content; llMain is only put on screen by the setContentView that follows.
        addFooter();
        llMainBg.addView(llMain);
        setContentView(llMainBg);

    }

    /**
     * Removes the title, content and footers from llMain and clears its background while llMain
     * stays in llMainBg; afterwards addView still writes into the detached llContent, so nothing
     * added that way shows.
     */
    protected void transparent()
    {
        llMain.removeAllViews();
        llMain.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Multiplies before dividing to keep the precision density carries; with density 750,
     * getDip(45) = 33750 / 500 = 67 after truncation.
     */
    public int getDip(int pixel)
    {
        return density * pixel / RAT;
    }

    protected void addView(View view)
    {
        llContent.addView(view);
    }

    protected void removeAllContentViews()
    {
        llContent.removeAllViews();
    }

    /**
     * Appends to llMain wherever it currently ends: from addFooter it lands below the content,
     * from initView it lands between the title and the content.
     */
    protected void addFootButton(String legend)
    {
        mFootButton = new Button(this);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.setMargins(size10 * 2, size10, size10 * 2, size10);
        // Overrides the WRAP_CONTENT height with 45 scaled units.
        lp.height = getDip(45);
        mFootButton.setLayoutParams(lp);
        mFootButton.setId(ID_BTN_FOOTER);
        mFootButton.setText(legend);
        mFootButton.setTextColor(Color.WHITE);
        mFootButton.setTextSize(size10 + size4);
        mFootButton.setOnClickListener(this);
        mFootButton.setBackgroundDrawable(Ui.getInstance().getControlSelector(this,
                "button_foot_normal.9.png",
                "button_foot_pressed.9.png",
                "button_foot_pressed.9.png",
                "button_foot_normal.9.png"));
        llMain.addView(mFootButton);
    }

    /**
     * Builds a horizontal row with two buttons of equal weight, so they share the width evenly;
     * the size4 margin on each inner side leaves a gap of two size4 between them. Both buttons
     * report clicks to onFootButtonClick.
     */
    protected void add2FootButton(String txt1, Drawable bg1, String txt2, Drawable bg2)
    {
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        rlp.setMargins(size10 * 3, size10, size10 * 3, size10);
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(rlp);
        ll.setOrientation(LinearLayout.HORIZONTAL);

        LinearLayout.LayoutParams lp = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, getDip(45));
        lp.weight = 1;
        lp.setMargins(0, 0, size4, 0);
        mFootButton = new Button(this);
        mFootButton.setLayoutParams(lp);
        mFootButton.setId(ID_BTN_FOOTER);
        mFootButton.setText(txt1);
        mFootButton.setTextColor(Color.WHITE);
        mFootButton.setTextSize(size10 + size2);
        mFootButton.setOnClickListener(this);
        mFootButton.setBackgroundDrawable(bg1);

        LinearLayout.LayoutParams lp2 = new TableLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        lp2.weight = 1;
        lp2.setMargins(size4, 0, 0, 0);
        mFootButton2 = new Button(this);
        mFootButton2.setLayoutParams(lp2);
        mFootButton2.setId(ID_BTN_FOOTER);
        mFootButton2.setText(txt2);
        mFootButton2.setTextColor(Color.WHITE);
        mFootButton2.setTextSize(size8);
        mFootButton2.setOnClickListener(this);
        mFootButton2.setBackgroundDrawable(bg2);

        ll.addView(mFootButton);
        ll.addView(mFootButton2);
        llMain.addView(ll);

    }

    /**
     * Changes only the first footer button and does nothing if no footer button exists yet.
     */
    protected void setFooterText(String text)
    {
        if (mFootButton != null)
        {
            mFootButton.setText(text);
        }
    }

    /**
     * Each call builds a new TitleBar and appends it to llMain, so calling twice adds two bars,
     * and a call made after the content is attached places the bar below it. Button and image
     * clicks go to the abstract title hooks; text clicks are ignored.
     */
    protected void setTitle(int rightViewType, String rightViewContent)
    {
        titleRightViewType = rightViewType;
        titleRightViewContent = rightViewContent;
        titleBar = new TitleBar(this, titleRightViewType, titleRightViewContent)
        {
            @Override
            public void onButtonClickListener(View view)
            {
                YPLog.d("onButtonClickLisntener");
                onTitleButtonClick(view);
            }

            @Override
            public void onImageViewClickListener(View view)
            {
                YPLog.d("onImageViewClickListener");
                onTitleImageViewClick(view);
            }

            @Override
            public void onTextViewClickListener(View view)
            {
            }
        };
        titleBar.setId(ID_TV_TITLE);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        titleBar.setLayoutParams(lp);
        titleBar.setFocusable(true);
        titleBar.setFocusableInTouchMode(true);

        llMain.addView(titleBar);
    }

    /**
     * Empty hook run after the content is attached; override it and call addFootButton or
     * add2FootButton here so the buttons appear below the content.
     */
    protected void addFooter()
    {

    }

    /**
     * Builds a new dialog on every call and returns it without showing it, so the caller owns
     * showing and dismissing it. The spinner image turns about its own centre, one full turn per
     * 2000 ms at constant speed, repeating without end; the message text is empty.
     */
    protected LoadingDialog createLoadingDialog()
    {
        Animation rotate = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        LinearInterpolator lir = new LinearInterpolator();
        rotate.setInterpolator(lir);
        rotate.setDuration(2000);
        rotate.setRepeatCount(Animation.INFINITE);
        NinePatchDrawable nineDrawable = Ui.getInstance().preaseNinePatchDrawable(this, "loading_bg.9.png");
        Drawable drawable = Ui.getInstance().getDrawableFromAssetFile(BaseActivity.this, "loading_anim.png");
        LoadingDialog loadingDialog = new LoadingDialog(this, nineDrawable, drawable, rotate, "");
        return loadingDialog;
    }

    /**
     * Starts GuiderActivity with FLAG_ACTIVITY_CLEAR_TOP, so when an instance already sits lower
     * in the task, every activity above it is finished; the bundle's entries are copied into the
     * new intent's extras.
     */
    protected void back(Bundle bundle)
    {
        Intent intent = new Intent(BaseActivity.this, GuiderActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Afterwards mBundle is never null: an intent without extras yields an empty Bundle, so reads
     * just return defaults.
     */
    protected void initIntentData()
    {
        mBundle = getIntent().getExtras();
        if (mBundle == null)
        {
            mBundle = new Bundle();
        }
    }

    /**
     * Builds a 24-character key from SecureRandom: for each character nextInt() % 3 picks digit,
     * lower-case or upper-case letter, and a second draw picks the character inside that range.
     */
    protected String getRandomKey()
    {
        StringBuilder sb = new StringBuilder();
        SecureRandom r = new SecureRandom();
        for (int i = 0; i < 24; ++i)
        {
            switch (Math.abs(r.nextInt()) % 3)
            {
            // Example: a draw whose remainder by 10 is 7 gives 7 + 48, the character '7'.
            case 0:
                // 0-9的随机数
                sb.append((char) (Math.abs(r.nextInt()) % 10 + 48));
                break;

            case 1:
                // ASCII在97-122之间为小写，获取小写随机
                sb.append((char) (Math.abs(r.nextInt()) % 26 + 97));
                break;

            case 2:
                // ASCII在65-90之间为大写,获取大写随机
                sb.append((char) (Math.abs(r.nextInt()) % 26 + 65));
                break;
            }
        }
        return sb.toString();
    }

    protected int getTextSize()
    {
        int textSize = 0;
        String screenPixel = Device.getInstance().getScreenPixel(BaseActivity.this);
        if ("QVGA".equals(screenPixel))
        {
        }
        else if ("HVGA".equals(screenPixel))
        {
        }
        else if ("WVGA".equals(screenPixel))
        {
        }

        return textSize;
    }
}
