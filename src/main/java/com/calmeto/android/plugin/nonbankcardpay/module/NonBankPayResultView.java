/*
 * Shows the outcome of a card payment and lets the user move a card's leftover balance into an
 * account. initData copies the payment fields and card details out of the shared bundle. initView
 * then builds the screen, reads the serialized query response and calls initViewData, which passes
 * it to doPayResult. doPayResult splits the response's '$'-joined fields into parallel arrays and
 * fills a table of up to three rows. After a success with a positive balance, a checkbox decides
 * whether the footer button starts the balance transfer (balance2Member, then the task callback
 * onTaskResponseListener) or closes through finishToGuider. addFooter, onFootButtonClick and
 * onCheckedChanged read resultResp, mCheckBox and mRlGoodInfo, which only initView assigns.
 */
package com.calmeto.android.plugin.nonbankcardpay.module;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.nonbank.NonBankCardBalance2MemberTask;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.PushSharePreference;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.utils.YPLog;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.nonbank.NonBankCardBalance2MemberAction;
import com.calmeto.android.core.net.action.nonbank.NonBankCardQueryResultAction;
import com.calmeto.android.plugin.template.SDKViewModule;

import java.math.BigDecimal;

/**
 * 非银行卡支付结果页面。
 */
public class NonBankPayResultView extends SDKViewModule implements CompoundButton.OnCheckedChangeListener,
        AsyncTaskEx.OnTaskBackToActivityListener {
    /**
     * Created in initView only when mYeepayAccount is non-empty, so it stays null otherwise.
     */
    private TextView mTvYeepayAccount = null;
    private TextView mTvResultNote = null;
    private TextView mTvProductName;
    private TextView mTvProducePrice;
    private TextView mTvRequestId;
    /**
     * On success doPayResult hides this view, and on failure it shows the reason. For any other
     * response code it is added empty.
     */
    private TextView mTvFailReson = null;

    /**
     * Holds the benefits text under the checkbox. It exists only when the response code is 0, the
     * same case in which mCheckBox exists, so onCheckedChanged can only reach it once it has been
     * built.
     */
    private RelativeLayout mRlGoodInfo = null;
    /**
     * Built only when resultResp.nCode is 0 and null in every other case, which is why
     * doPayResult, addFooter and onFootButtonClick all check for null before using it.
     */
    private CheckBox mCheckBox = null;

    private Button mBtnDone = null;
    private Button mBtnSubmitAgain = null;
    /**
     * These three card values come from the bundle in initData and are written to shared
     * preferences only on a successful payment.
     */
    private String mCardName;
    private String mCardId;
    private String mCardDen;

    private static final int PAY_FAILE_DIALOG_ID = 100;
    private static final int QUERY_FAILE_838_DIALOG_ID = 101;
    private static final int BALANCE_2_MEMBER_DIALOG_ID = 102;

    /**
     * View ids inside mRlGoodInfo, referenced by the RIGHT_OF and BELOW rules. They must differ
     * from one another within that layout for the stacking to resolve.
     */
    private static final int ID_GOOD_TITLE = 1;
    private static final int ID_GOOD_1 = 2;
    private static final int ID_GOOD_2 = 3;
    private static final int ID_GOOD_3 = 4;

    /**
     * 添加分隔符
     */
    private void addHorizontalLine(LinearLayout linearLayout) {
        // A one-pixel-high, full-width line. Each data row adds one at its top, so the row is
        // separated from the row above it.
        View view = new View(mActivity);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
        view.setBackgroundColor(Color.parseColor("#FF39B54A"));
        linearLayout.addView(view);
    }

    private void addVerticalLine(LinearLayout linearLayout) {
        View view = new View(mActivity);
        // A divider 1 pixel wide and 35 dip tall, added between the three cells of a row to draw
        // column borders.
        view.setLayoutParams(new LinearLayout.LayoutParams(1, getDip(35)));
        view.setBackgroundColor(Color.parseColor("#FF39B54A"));
        linearLayout.addView(view);
    }

    /**
     * The nine table cells: in row n, Tab1 holds the card's last four digits, Tab2 the amount
     * deducted and Tab3 the balance. initView fills them with the header words as placeholders,
     * and doPayResult overwrites them.
     */
    private TextView tvRow1Tab1;
    private TextView tvRow1Tab2;
    private TextView tvRow1Tab3;
    private TextView tvRow2Tab1;
    private TextView tvRow2Tab2;
    private TextView tvRow2Tab3;
    private TextView tvRow3Tab1;
    private TextView tvRow3Tab2;
    private TextView tvRow3Tab3;
    /**
     * Row containers. initView creates rows 2 and 3 as GONE, and doPayResult makes them visible
     * only when the response lists that many cards.
     */
    private LinearLayout llTrxDataLine1;
    private LinearLayout llTrxDataLine2;
    private LinearLayout llTrxDataLine3;
    /**
     * Assigned in initView from the bundle key "NonBankCardQueryResultResponse"; read by
     * initViewData and addFooter.
     */
    private NonBankCardQueryResultAction.NonBankCardQueryResultResponse resultResp;

    /**
     * balance to yeepay account
     */
    private void balance2Member() {
        Device.getInstance().getIMSI(mActivity);
        // The flag is stored in the shared bundle, which goes with whichever page opens next,
        // either directly below or later in onTaskResponseListener.
        mBundle.putBoolean("from_recharge", true);

        YPLog.d("balance2Member account : " + mYeepayAccount);

        // 已有易宝账户时直接充值，否则跳转
        if (!TextUtils.isEmpty(mYeepayAccount)) {
            // With a known account, the transfer request is sent at once. Without one, a Page with
            // id 11 opens instead, carrying the bundle tagged with "from".
            doBalance2Member();
        } else {
            mBundle.putString("from", "NonbankPayResult");
            mActivity.newScr(new Page(11, mBundle));
        }

    }

    /**
     * balance to yeepay account
     */
    private void doBalance2Member() {
        // 5006
        final NonBankCardBalance2MemberAction.NonBankCardBalance2MemberRequest req = new NonBankCardBalance2MemberAction.NonBankCardBalance2MemberRequest("5006", "1.1",
                mRequestId, mCustomerNumber, mYeepayAccount);

        // The task shows a loading dialog while it runs. Because this view is registered as the
        // listener, the server's answer comes back through onTaskResponseListener, where a code-0
        // reply opens the next page.
        NonBankCardBalance2MemberTask task = new NonBankCardBalance2MemberTask(mActivity, createLoadingDialog());
        task.setOnTaskBackToActivityListener(this);
        task.execute(req, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), Boolean.valueOf(true));

    }

    /**
     * Index i of each of the four split arrays describes card i. For example, mCardNo
     * "1111222233334444$5555666677778888" with mConfirmAmount "50$30" and mBalanceAmt "20$0" fills
     * rows 1 and 2. Row 3 is filled only when exactly three cards are listed, so four or more
     * cards show rows 1 and 2 only. Each row sits in its own try. A short array or an unparsable
     * amount therefore stops only that row's remaining updates, and any text already set in it
     * stays.
     */
    private void doPayResult(NonBankCardQueryResultAction.NonBankCardQueryResultResponse resp, boolean isSucceed) {
        if (isSucceed) {
            // 易宝交易支付成功
            mTvResultNote.setText("付款成功！");
            mTvFailReson.setVisibility(View.GONE);

            // 保存卡信息
            PushSharePreference.getInstance(mActivity, "yeepay_setting").saveStringValueToSharePreferences(
                    "pay success name", mCardName);
            PushSharePreference.getInstance(mActivity, "yeepay_setting").saveStringValueToSharePreferences(
                    "pay success id", mCardId);
            PushSharePreference.getInstance(mActivity, "yeepay_setting").saveStringValueToSharePreferences(
                    "pay success dens", mCardDen);

        } else {
            // 易宝交易支付失败
            mTvResultNote.setText("付款失败！");
            // Only the failure branch sets this text. The success branch hides the view instead.
            mTvFailReson.setText("失败原因：余额不足／存在无效卡");
        }

        YPLog.d("resp.mCardNo : " + resp.mCardNo);
        String[] cardNos = null;
        String[] confirmAmounts = null;
        String[] cardStatuses = null;
        String[] balances = null;

        // String.split takes a regex, so the dollar sign must be escaped. Trailing empty fields
        // are dropped: "a$b$" gives two elements. A value without '$' becomes a one-element array.
        if (resp.mCardNo.contains("$")) {
            cardNos = resp.mCardNo.split("\\$");
        } else {
            cardNos = new String[] { resp.mCardNo };
        }

        if (resp.mConfirmAmount.contains("$")) {
            confirmAmounts = resp.mConfirmAmount.split("\\$");
        } else {
            confirmAmounts = new String[] { resp.mConfirmAmount };
        }

        if (resp.mCardStatus.contains("$")) {
            cardStatuses = resp.mCardStatus.split("\\$");
        } else {
            cardStatuses = new String[] { resp.mCardStatus };
        }

        if (resp.mBalanceAmt.contains("$")) {
            balances = resp.mBalanceAmt.split("\\$");
        } else {
            balances = new String[] { resp.mBalanceAmt };
        }

        // 设置第一行数据
        try {
            if (cardNos.length > 0) {
                tvRow1Tab1.setText(getLastStr4(cardNos[0]));
                // The deduction is derived from the confirmed amount and the remaining balance by
                // getCostFee, shown below with worked numbers.
                tvRow1Tab2.setText(getCostFee(confirmAmounts[0], balances[0]));
                if (isSucceed) {
                    tvRow1Tab3.setText(formatFloat(balances[0]));
                    // 剩余金额为0，不显示选择框

                    if (new Float(balances[0]) > 0 && mCheckBox != null) {
                        mCheckBox.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A card whose status is "1002" shows "无效" in the balance column instead of an
                    // amount.
                    if (cardStatuses[0].equals("1002")) {
                        tvRow1Tab3.setText("无效");
                    } else {
                        tvRow1Tab3.setText(formatFloat(balances[0]));
                    }
                    // On failure every filled row gets a red card number, and the resubmit button
                    // appears.
                    tvRow1Tab1.setTextColor(Color.parseColor("#FFFF0000"));
                    mBtnSubmitAgain.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置第二行数据
        try {
            if (cardNos.length >= 2) {
                // Row 2 must be made visible here because initView adds it as GONE.
                llTrxDataLine2.setVisibility(View.VISIBLE);
                tvRow2Tab1.setText(getLastStr4(cardNos[1]));
                tvRow2Tab2.setText(getCostFee(confirmAmounts[1], balances[1]));
                if (isSucceed) {
                    tvRow2Tab3.setText(formatFloat(balances[1]));
                    if (new Float(balances[1]) > 0 && mCheckBox != null) {
                        mCheckBox.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (cardStatuses[1].equals("1002")) {
                        tvRow2Tab3.setText("无效");
                    } else {
                        tvRow2Tab3.setText(formatFloat(balances[1]));
                    }
                    tvRow2Tab1.setTextColor(Color.parseColor("#FFFF0000"));
                    mBtnSubmitAgain.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 设置第三行数据
        try {
            if (cardNos.length == 3) {
                // Row 3 is likewise added as GONE in initView and is shown only in this branch.
                llTrxDataLine3.setVisibility(View.VISIBLE);
                tvRow3Tab1.setText(getLastStr4(cardNos[2]));
                tvRow3Tab2.setText(getCostFee(confirmAmounts[2], balances[2]));
                if (isSucceed) {
                    tvRow3Tab3.setText(formatFloat(balances[2]));
                    if (new Float(balances[2]) > 0 && mCheckBox != null) {
                        mCheckBox.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (cardStatuses[2].equals("1002")) {
                        tvRow3Tab3.setText("无效");
                    } else {
                        tvRow3Tab3.setText(formatFloat(balances[2]));
                    }
                    tvRow3Tab1.setTextColor(Color.parseColor("#FFFF0000"));
                    mBtnSubmitAgain.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String formatFloat(String amt) {
        // The value is rounded to two decimals, half up: "12.345" becomes "12.35" and "5" becomes
        // "5.00". A non-numeric string throws NumberFormatException, which the row's try in
        // doPayResult catches.
        BigDecimal bd = new BigDecimal(amt);
        BigDecimal bigDecimal = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toString();
    }

    /**
     * 计算扣费
     * 
     * @param confirmAmt 确认金额
     * @param balanceAmt 余额
     * @return String
     */
    private String getCostFee(String confirmAmt, String balanceAmt) {
        // Returned unchanged whenever either input fails to parse, including when it is null.
        String costFee = "0.00";
        try {
            float amt = Float.parseFloat(confirmAmt);
            float balance = Float.parseFloat(balanceAmt);
            // If the confirmed amount is at least the balance, the fee is their difference: 50 and
            // 20 give "30.00". Otherwise it is the confirmed amount itself: 10 and 20 give
            // "10.00". The subtraction uses float, then BigDecimal rounds the result to two
            // places, half up.
            if (amt >= balance) {
                balanceAmt = String.valueOf(amt - balance);
            } else {
                balanceAmt = String.valueOf(amt);
            }

            costFee = "" + new BigDecimal(balanceAmt).setScale(2, BigDecimal.ROUND_HALF_UP);

        } catch (Exception e) {
        }
        return costFee;
    }

    /**
     * 获取卡尾号
     * 
     * @param value 卡号
     * @return String
     */
    private String getLastStr4(String value) {
        String lastStr = "";
        // A null or empty card number yields an empty string.
        if (value == null || value.length() == 0) {
            return lastStr;
        }

        try {
            // "1234567890" yields "7890". A value shorter than four characters makes substring
            // throw, the exception is ignored, and "" is returned.
            lastStr = value.substring(value.length() - 4);
        } catch (Exception e) {
        }
        return lastStr;
    }

    /**
     * init view data
     */
    private void initViewData() {
        YPLog.d("NonBankPayResultView init view data");
        // initView has read resultResp from the bundle. Only codes 0, 842 and 843 fill the table;
        // any other code leaves every row with its placeholder text.
        switch (resultResp.nCode) {
        // 支付成功
        case 0:

            // Only this branch passes true, which saves the card details and can reveal the
            // balance checkbox.
            doPayResult(resultResp, true);
            break;

        // 支付失败
        case 842:
            // Codes 842 and 843 are handled identically as failures.
            doPayResult(resultResp, false);
            break;

        // 支付失败
        case 843:
            doPayResult(resultResp, false);
            break;
        }
    }

    @Override
    protected void addFooter() {

        // The footer label depends on the checkbox at the time this runs. Because the checkbox
        // starts unchecked, this shows "完 成" until onCheckedChanged changes it through
        // setFooterText.
        if (resultResp.nCode == 0) {
            if (mCheckBox != null && mCheckBox.isChecked()) {
                addFootButton("立 即 充 值");
            } else {
                addFootButton("完 成");
            }
        } else {
            addFootButton("完 成");
        }
    }

    @Override
    public boolean back() {
        // Back always leaves through finishToGuider, the same exit the footer button uses when the
        // checkbox is not ticked.
        finishToGuider();
        return false;
    }

    @Override
    protected void initData() {
        // The base initialisation runs first. The fields below are inherited and are read later by
        // initView, balance2Member and doBalance2Member.
        super.initData();
        mYeepayAccount = mBundle.getString("yeepay_account");

        mCustomerNumber = mBundle.getString("customerNumber");
        mProductDesc = mBundle.getString("productDesc");
        mProductName = mBundle.getString("productName");
        mRequestId = mBundle.getString("requestId");
        mAmount = mBundle.getString("amount");
        mAppId = mBundle.getString("appId");
        mTime = mBundle.getString("time");
        mHmac = mBundle.getString("hmac");
        mFrom = mBundle.getString("from");

        // These keys supply the values that doPayResult saves to preferences after a success.
        mCardName = mBundle.getString("nonbankCardName");
        mCardId = mBundle.getString("nonbankCardFrpid");
        mCardDen = mBundle.getString("nonbankCardDens");
    }

    @Override
    protected void initView() {

        // The table and the optional benefits block can make the page taller than the screen, so
        // it is placed in a scroll view.
        setHasScrollView(true);

        setTitle(1, "支付结果");

        // 添加yeepay第一行
        if (!TextUtils.isEmpty(mYeepayAccount)) {
            mTvYeepayAccount = new TextView(mActivity);
            // This copy constructor makes new params from LL_FW, so the setMargins call on params1
            // leaves the shared LL_FW unchanged.
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
            params1.setMargins(getDip(20), getDip(8), getDip(20), 0);
            mTvYeepayAccount.setLayoutParams(params1);
            mTvYeepayAccount.setTextColor(Color.BLACK);
            mTvYeepayAccount.setTextSize(getFontSize(10));
            mTvYeepayAccount.setText("易宝账号：" + mYeepayAccount);
            addView(mTvYeepayAccount);
        }

        // 第二行提示
        mTvResultNote = new TextView(mActivity);
        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_FW);
        params2.setMargins(getDip(20), getDip(8), getDip(20), 0);
        mTvResultNote.setLayoutParams(params2);
        mTvResultNote.setTextColor(Color.parseColor("#19820e"));
        mTvResultNote.getPaint().setFakeBoldText(true);
        mTvResultNote.setTextSize(getFontSize(25));
        addView(mTvResultNote);

        // 第三行提示
        mTvProductName = new TextView(mActivity);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params3.setMargins(getDip(20), getDip(8), getDip(20), 0);
        mTvProductName.setLayoutParams(params3);
        // If the bundle lacked "productName", string concatenation prints "null" after the label.
        mTvProductName.setText("商品名称：" + mProductName);
        mTvProductName.setTextSize(getFontSize(12));
        mTvProductName.setSingleLine();
        mTvProductName.setTextColor(Color.parseColor("#5a5a5a"));

        // 第四行
        addView(mTvProductName);
        mTvRequestId = new TextView(mActivity);
        LinearLayout.LayoutParams params4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        params4.setMargins(getDip(20), 0, getDip(20), 0);

        mTvRequestId.setLayoutParams(params4);
        mTvRequestId.setText("订单编号：" + mRequestId);
        mTvRequestId.setTextSize(getFontSize(12));
        mTvRequestId.setSingleLine();
        mTvRequestId.setTextColor(Color.parseColor("#5a5a5a"));
        // A TextView marquee scrolls only while the view is focused or selected. The two calls
        // below give it focus so that a long order number scrolls.
        mTvRequestId.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        mTvRequestId.setMarqueeRepeatLimit(99);

        mTvRequestId.setFocusableInTouchMode(true);
        mTvRequestId.requestFocus();
        addView(mTvRequestId);

        // 第五行提示
        mTvProducePrice = new TextView(mActivity);
        LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params5.setMargins(getDip(20), 0, getDip(20), getDip(10));
        mTvProducePrice.setLayoutParams(params5);
        mTvProducePrice.setText("支付金额：" + mAmount + "元");
        mTvProducePrice.setTextSize(getFontSize(12));
        mTvProducePrice.setSingleLine();
        mTvProducePrice.setTextColor(Color.parseColor("#5a5a5a"));
        addView(mTvProducePrice);

        // 失败原因提示
        mTvFailReson = new TextView(mActivity);
        LinearLayout.LayoutParams params6 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params6.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
        mTvFailReson.setLayoutParams(params6);
        mTvFailReson.setTextSize(getFontSize(10));
        addView(mTvFailReson);

        // One LayoutParams with weight 1 is shared by all cells, so the three columns of every row
        // split the width equally.
        LinearLayout.LayoutParams tvParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

        LinearLayout llTrxData = new LinearLayout(mActivity);
        LinearLayout.LayoutParams paramsTrxData = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        paramsTrxData.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
        llTrxData.setLayoutParams(paramsTrxData);
        // A rounded, stroked background gives the whole table a border, and its rows stack
        // vertically.
        GradientDrawable gd_grad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -1, -1, -1 });
        gd_grad.setCornerRadius(5f);
        gd_grad.setStroke(1, -12995254);
        llTrxData.setBackgroundDrawable(gd_grad);
        llTrxData.setOrientation(LinearLayout.VERTICAL);

        // 表头（栏位名）
        LinearLayout llTrxDataLine0 = new LinearLayout(mActivity);
        llTrxDataLine0.setLayoutParams(LL_FW);
        llTrxDataLine0.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvTrxDataTab0 = new TextView(mActivity);
        tvTrxDataTab0.setText("卡尾号");
        tvTrxDataTab0.setPadding(0, getDip(5), 0, getDip(5));

        tvTrxDataTab0.setTextColor(Color.parseColor("#FF717171"));
        tvTrxDataTab0.setTextSize(16);
        tvTrxDataTab0.setLayoutParams(tvParams1);
        tvTrxDataTab0.setGravity(Gravity.CENTER);
        llTrxDataLine0.addView(tvTrxDataTab0);
        addVerticalLine(llTrxDataLine0);
        TextView tvTrxDataTab1 = new TextView(mActivity);
        tvTrxDataTab1.setText("扣费");
        tvTrxDataTab1.setPadding(0, getDip(5), 0, getDip(5));
        tvTrxDataTab1.setTextColor((Color.parseColor("#FF717171")));
        tvTrxDataTab1.setTextSize(16);
        tvTrxDataTab1.setLayoutParams(tvParams1);
        tvTrxDataTab1.setGravity(Gravity.CENTER);
        llTrxDataLine0.addView(tvTrxDataTab1);
        addVerticalLine(llTrxDataLine0);
        TextView tvTrxDataTab2 = new TextView(mActivity);
        tvTrxDataTab2.setText("余额");
        tvTrxDataTab2.setPadding(0, getDip(5), 0, getDip(5));
        tvTrxDataTab2.setTextColor((Color.parseColor("#FF717171")));
        tvTrxDataTab2.setTextSize(16);
        tvTrxDataTab2.setLayoutParams(tvParams1);
        tvTrxDataTab2.setGravity(Gravity.CENTER);
        llTrxDataLine0.addView(tvTrxDataTab2);

        llTrxData.addView(llTrxDataLine0);

        // 第1行数据
        llTrxDataLine1 = new LinearLayout(mActivity);
        llTrxDataLine1.setLayoutParams(LL_FW);
        llTrxDataLine1.setOrientation(LinearLayout.VERTICAL);
        addHorizontalLine(llTrxDataLine1);

        LinearLayout llTrxDataLine11 = new LinearLayout(mActivity);
        llTrxDataLine11.setLayoutParams(LL_FW);
        llTrxDataLine11.setOrientation(LinearLayout.HORIZONTAL);
        tvRow1Tab1 = new TextView(mActivity);
        tvRow1Tab1.setText("卡尾号");
        tvRow1Tab1.setPadding(0, getDip(5), 0, getDip(5));

        tvRow1Tab1.setTextColor(Color.parseColor("#FF717171"));
        tvRow1Tab1.setTextSize(16);
        tvRow1Tab1.setLayoutParams(tvParams1);
        tvRow1Tab1.setGravity(Gravity.CENTER);
        llTrxDataLine11.addView(tvRow1Tab1);
        addVerticalLine(llTrxDataLine11);
        tvRow1Tab2 = new TextView(mActivity);
        tvRow1Tab2.setText("扣费");
        tvRow1Tab2.setPadding(0, getDip(5), 0, getDip(5));
        tvRow1Tab2.setTextColor((Color.parseColor("#FF717171")));
        tvRow1Tab2.setTextSize(16);
        tvRow1Tab2.setLayoutParams(tvParams1);
        tvRow1Tab2.setGravity(Gravity.CENTER);
        llTrxDataLine11.addView(tvRow1Tab2);
        addVerticalLine(llTrxDataLine11);
        tvRow1Tab3 = new TextView(mActivity);
        tvRow1Tab3.setText("余额");
        tvRow1Tab3.setPadding(0, getDip(5), 0, getDip(5));
        tvRow1Tab3.setTextColor((Color.parseColor("#FF717171")));
        tvRow1Tab3.setTextSize(16);
        tvRow1Tab3.setLayoutParams(tvParams1);
        tvRow1Tab3.setGravity(Gravity.CENTER);
        llTrxDataLine11.addView(tvRow1Tab3);

        llTrxDataLine1.addView(llTrxDataLine11);

        llTrxData.addView(llTrxDataLine1);

        // 第2行数据
        llTrxDataLine2 = new LinearLayout(mActivity);
        llTrxDataLine2.setLayoutParams(LL_FW);
        llTrxDataLine2.setOrientation(LinearLayout.VERTICAL);

        addHorizontalLine(llTrxDataLine2);
        LinearLayout llTrxDataLine12 = new LinearLayout(mActivity);
        llTrxDataLine12.setLayoutParams(LL_FW);
        llTrxDataLine12.setOrientation(LinearLayout.HORIZONTAL);
        tvRow2Tab1 = new TextView(mActivity);
        tvRow2Tab1.setText("卡尾号");
        tvRow2Tab1.setPadding(0, getDip(5), 0, getDip(5));

        tvRow2Tab1.setTextColor(Color.parseColor("#FF717171"));
        tvRow2Tab1.setTextSize(16);
        tvRow2Tab1.setLayoutParams(tvParams1);
        tvRow2Tab1.setGravity(Gravity.CENTER);
        llTrxDataLine12.addView(tvRow2Tab1);
        addVerticalLine(llTrxDataLine12);
        tvRow2Tab2 = new TextView(mActivity);
        tvRow2Tab2.setText("扣费");
        tvRow2Tab2.setPadding(0, getDip(5), 0, getDip(5));
        tvRow2Tab2.setTextColor((Color.parseColor("#FF717171")));
        tvRow2Tab2.setTextSize(16);
        tvRow2Tab2.setLayoutParams(tvParams1);
        tvRow2Tab2.setGravity(Gravity.CENTER);
        llTrxDataLine12.addView(tvRow2Tab2);
        addVerticalLine(llTrxDataLine12);
        tvRow2Tab3 = new TextView(mActivity);
        tvRow2Tab3.setText("余额");
        tvRow2Tab3.setPadding(0, getDip(5), 0, getDip(5));
        tvRow2Tab3.setTextColor((Color.parseColor("#FF717171")));
        tvRow2Tab3.setTextSize(16);
        tvRow2Tab3.setLayoutParams(tvParams1);
        tvRow2Tab3.setGravity(Gravity.CENTER);
        llTrxDataLine12.addView(tvRow2Tab3);

        llTrxDataLine2.addView(llTrxDataLine12);
        // Hidden until doPayResult finds at least two cards.
        llTrxDataLine2.setVisibility(View.GONE);
        llTrxData.addView(llTrxDataLine2);

        // 第3行数据
        llTrxDataLine3 = new LinearLayout(mActivity);
        llTrxDataLine3.setLayoutParams(LL_FW);
        llTrxDataLine3.setOrientation(LinearLayout.VERTICAL);
        addHorizontalLine(llTrxDataLine3);

        LinearLayout llTrxDataLine13 = new LinearLayout(mActivity);
        llTrxDataLine13.setLayoutParams(LL_FW);
        llTrxDataLine13.setOrientation(LinearLayout.HORIZONTAL);
        tvRow3Tab1 = new TextView(mActivity);
        tvRow3Tab1.setText("卡尾号");
        tvRow3Tab1.setPadding(0, getDip(5), 0, getDip(5));

        tvRow3Tab1.setTextColor(Color.parseColor("#FF717171"));
        tvRow3Tab1.setTextSize(16);
        tvRow3Tab1.setLayoutParams(tvParams1);
        tvRow3Tab1.setGravity(Gravity.CENTER);
        llTrxDataLine13.addView(tvRow3Tab1);
        addVerticalLine(llTrxDataLine13);
        tvRow3Tab2 = new TextView(mActivity);
        tvRow3Tab2.setText("扣费");
        tvRow3Tab2.setPadding(0, getDip(5), 0, getDip(5));
        tvRow3Tab2.setTextColor((Color.parseColor("#FF717171")));
        tvRow3Tab2.setTextSize(16);
        tvRow3Tab2.setLayoutParams(tvParams1);
        tvRow3Tab2.setGravity(Gravity.CENTER);
        llTrxDataLine13.addView(tvRow3Tab2);
        addVerticalLine(llTrxDataLine13);
        tvRow3Tab3 = new TextView(mActivity);
        tvRow3Tab3.setText("余额");
        tvRow3Tab3.setPadding(0, getDip(5), 0, getDip(5));
        tvRow3Tab3.setTextColor((Color.parseColor("#FF717171")));
        tvRow3Tab3.setTextSize(16);
        tvRow3Tab3.setLayoutParams(tvParams1);
        tvRow3Tab3.setGravity(Gravity.CENTER);
        llTrxDataLine13.addView(tvRow3Tab3);

        llTrxDataLine3.addView(llTrxDataLine13);
        // Hidden until doPayResult finds exactly three cards.
        llTrxDataLine3.setVisibility(View.GONE);
        llTrxData.addView(llTrxDataLine3);

        addView(llTrxData);

        // 添加重新提交按钮
        mBtnSubmitAgain = new Button(mActivity);
        // The resubmit button is right-aligned and hidden until a failed row reveals it. Its click
        // reaches onViewClick through this view's listener.
        LinearLayout.LayoutParams params6_2 = new LinearLayout.LayoutParams(getDip(100), getDip(45));
        params6_2.gravity = Gravity.RIGHT;
        params6_2.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
        mBtnSubmitAgain.setLayoutParams(params6_2);
        mBtnSubmitAgain.setGravity(Gravity.CENTER);
        mBtnSubmitAgain.setText("重新提交");
        mBtnSubmitAgain.setTextSize(Ui.getInstance().getFontSize(mActivity, 14));
        mBtnSubmitAgain.setTextColor(Color.WHITE);
        mBtnSubmitAgain.setVisibility(View.GONE);
        mBtnSubmitAgain.setOnClickListener(this);
        mBtnSubmitAgain.setBackgroundDrawable(Ui.getInstance().getControlSelector(mActivity,
                "button_body_normal.9.png", "button_body_pressed.9.png", "button_body_pressed.9.png",
                "button_body_unable.9.png"));

        addView(mBtnSubmitAgain);

        // The query response must be in the bundle under this key. If it is absent, resultResp is
        // null and the check below throws.
        resultResp = (NonBankCardQueryResultAction.NonBankCardQueryResultResponse) mBundle.getSerializable("NonBankCardQueryResultResponse");

        // 充值卡余额
        if (resultResp.nCode == 0) {

            // The transfer controls are built only for a successful payment. Every later use of
            // mCheckBox and mRlGoodInfo depends on this branch having run.
            mCheckBox = new CheckBox(mActivity);
            LinearLayout.LayoutParams params7 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params7.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
            mCheckBox.setLayoutParams(params7);
            mCheckBox.setText("余额充进账户");
            mCheckBox.setTextSize(Ui.getInstance().getFontSize(mActivity, 11));
            mCheckBox.setTextColor(Color.BLACK);
            // The checkbox starts unchecked and GONE. doPayResult shows it when a balance is above
            // zero, and toggling it triggers onCheckedChanged.
            mCheckBox.setChecked(false);
            mCheckBox.setVisibility(View.GONE);
            mCheckBox.setOnCheckedChangeListener(this);
            mCheckBox.setButtonDrawable(Ui.getInstance().getControlSelector(mActivity, "checkbox_normal.png",
                    "checkbox_checked.png", "checkbox_checked.png", null));
            addView(mCheckBox);

            // 好处
            mRlGoodInfo = new RelativeLayout(mActivity);
            LinearLayout.LayoutParams params8 = new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) LL_WW);
            params8.setMargins(getDip(20), getDip(4), getDip(20), getDip(4));
            mRlGoodInfo.setLayoutParams(params8);

            // 好处title
            TextView tvTitle = new TextView(mActivity);
            RelativeLayout.LayoutParams params8_1 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The title sits at the left, items 1 to 3 stack to its right, and the fee line goes
            // below item 3 without RIGHT_OF, so it starts at the left edge.
            tvTitle.setId(ID_GOOD_TITLE);
            tvTitle.setLayoutParams(params8_1);
            tvTitle.setText("好处：");
            tvTitle.setTextSize(Ui.getInstance().getFontSize(mActivity, 11));
            mRlGoodInfo.addView(tvTitle);
            // Kept hidden until the checkbox is ticked.
            mRlGoodInfo.setVisibility(View.GONE);

            // 不用保存卡号和密码
            TextView tvTitle1 = new TextView(mActivity);
            RelativeLayout.LayoutParams params8_2 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params8_2.addRule(RelativeLayout.RIGHT_OF, ID_GOOD_TITLE);
            tvTitle1.setId(ID_GOOD_1);
            tvTitle1.setLayoutParams(params8_2);
            tvTitle1.setText("1.不用保存卡号和密码；");
            tvTitle1.setTextSize(Ui.getInstance().getFontSize(mActivity, 11));
            mRlGoodInfo.addView(tvTitle1);

            // 没有有效期限制
            TextView tvTitle2 = new TextView(mActivity);
            RelativeLayout.LayoutParams params8_3 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params8_3.addRule(RelativeLayout.RIGHT_OF, ID_GOOD_TITLE);
            params8_3.addRule(RelativeLayout.BELOW, ID_GOOD_1);
            tvTitle2.setId(ID_GOOD_2);
            tvTitle2.setLayoutParams(params8_3);
            tvTitle2.setText("2.没有有效期限制；");
            tvTitle2.setTextSize(Ui.getInstance().getFontSize(mActivity, 11));
            mRlGoodInfo.addView(tvTitle2);

            // 小钱汇集成大钱
            TextView tvTitle3 = new TextView(mActivity);
            RelativeLayout.LayoutParams params8_4 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params8_4.addRule(RelativeLayout.RIGHT_OF, ID_GOOD_TITLE);
            params8_4.addRule(RelativeLayout.BELOW, ID_GOOD_2);
            tvTitle3.setId(ID_GOOD_3);
            tvTitle3.setLayoutParams(params8_4);
            tvTitle3.setText("3.小钱汇集成大钱；");
            tvTitle3.setTextSize(Ui.getInstance().getFontSize(mActivity, 11));
            mRlGoodInfo.addView(tvTitle3);

            // 手续费
            TextView tvTitle4 = new TextView(mActivity);
            RelativeLayout.LayoutParams params8_5 = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params8_5.addRule(RelativeLayout.BELOW, ID_GOOD_3);
            tvTitle4.setText("收取5%的充值手续费。");
            tvTitle4.setTextSize(Ui.getInstance().getFontSize(mActivity, 11));
            tvTitle4.setLayoutParams(params8_5);
            mRlGoodInfo.addView(tvTitle4);

            addView(mRlGoodInfo);
        }

        // set view data
        initViewData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking shows the benefits and relabels the footer as the transfer action. Unticking
        // uses INVISIBLE rather than GONE, so the block keeps its space and the layout below does
        // not jump.
        if (isChecked) {
            mRlGoodInfo.setVisibility(View.VISIBLE);
            setFooterText("立 即 充 值");
        } else {
            mRlGoodInfo.setVisibility(View.INVISIBLE);
            setFooterText("完 成");
        }
    }

    @Override
    protected void onFootButtonClick(View view) {
        // The checkbox decides the footer action: when ticked it starts the transfer, and
        // otherwise, or when there is no checkbox, the screen exits.
        if (mCheckBox != null && mCheckBox.isChecked()) {
            balance2Member();
        } else {
            finishToGuider();
        }
    }

    @Override
    public void onTaskResponseListener(Object response) {
        // The cast assumes the task hands back a BaseResponse subtype. Any other object would
        // throw ClassCastException here.
        BaseResponse resp = (BaseResponse) response;
        new Intent();
        // Only code 0 with a balance-transfer response moves on. Every other code, -10001
        // included, leaves the screen as it is.
        if (resp.nCode == 0) {

            if (response instanceof NonBankCardBalance2MemberAction.NonBankCardBalance2MemberResponse) {
                // The result flag and the returned balance are added to the bundle before a Page
                // with id 20 opens with it.
                mBundle.putString("nonbankResult2", "nonbankRechargeSucceed");
                mBundle.putString("balance", ((NonBankCardBalance2MemberAction.NonBankCardBalance2MemberResponse) resp).mBalance);

                mActivity.newScr(new Page(20, mBundle));
            }

        } else if (resp.nCode == -10001) {
            // do nothing
        }
    }

    @Override
    protected void onTitleButtonClick(View view) {

    }

    @Override
    protected void onTitleImageViewClick(View view) {
    }

    @Override
    protected void onViewClick(View view) {

        // Resubmitting hides the button and closes this screen through closeScr. Other clicks that
        // reach here are ignored.
        if (view == mBtnSubmitAgain) {
            mBtnSubmitAgain.setVisibility(View.GONE);
            mActivity.closeScr();
        }
    }
}
