/*
 * A merchant-side screen that starts the payment flow and shows what comes back. onCreate builds a
 * form in code; tapping the pay button signs the entered customer number and amount together with
 * a request id and a timestamp, puts them into extras under the same key strings BaseActivity
 * uses, and starts GuiderActivity for a result with request code 0. onActivityResult reads the
 * returned fields, rebuilds a signature over them in a fixed order and prints the received and
 * local hmac next to the raw fields.
 */
package com.calmeto.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmeto.android.biz.plugin.activity.GuiderActivity;
import com.calmeto.android.common.crypto.MD5;
import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.view.SingleChoiceDialog.OnSingleChoiceListener;
import com.calmeto.android.common.view.YeepayAlertDialog;
import com.calmeto.android.common.view.YeepayAlertDialog.DialogParams;
import com.calmeto.android.plugin.template.SDKSingleActivity;

import java.util.Random;

public class YeepaySDK extends Activity implements View.OnClickListener, OnSingleChoiceListener
{
    /**
     * Same strings as the matching BaseActivity keys, so screens built on BaseActivity find these
     * extras under their own constants.
     */
    public static final String INTENT_REQUEST_ID = "requestId"; // 商户请求唯一表示
    public static final String INTENT_CUSTOMER_NUMBER = "customerNumber"; // 用户的唯一标识
    public static final String INTENT_AMOUNT = "amount"; // 金额
    public static final String INTENT_PRODUCT_NAME = "productName"; // 商品名称
    public static final String INTENT_PRODUCT_DESC = "productDesc"; // 商品描述
    public static final String INTENT_APP_ID = "appId"; // 调用方的唯一标识
    public static final String INTENT_TIME = "time"; // 调用方请求时的时间戳
    public static final String INTENT_HMAC = "hmac";
    public static final String INTENT_CHANNEL = "channel";
    
    /**
     * Keys of the result intent, read in onActivityResult alongside the BaseActivity keys.
     */
    public static final String INTENT_RETURN_CODE = "returnCode";
    public static final String INTENT_ERR_MSG = "errMsg";

    Button button1 = null;
    Button button2 = null;
    TextView tvResult = null;
    Intent intent = null;
    EditText mEtCustomNumber = null;
    EditText mEtAmount = null;

    /**
     * The merchant's order form, built in code: customer number, amount (yuan with two decimals),
     * the pay button and the result of the last payment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LinearLayout llMain = new LinearLayout(this);
        llMain.setOrientation(LinearLayout.VERTICAL);
        llMain.setBackgroundColor(Color.parseColor("#f2f2f2"));
        // One padding value reused for the outer padding, the button's top margin and the result
        // text's top padding.
        int pad = Device.getInstance().getDip(this, 16);
        llMain.setPadding(pad, pad, pad, pad);

        mEtCustomNumber = addField(llMain, "商户编号：", InputType.TYPE_CLASS_TEXT);
        // Allows digits with a decimal point, so an amount such as 1.00 can be typed.
        mEtAmount = addField(llMain, "金额（元，如 1.00）：", InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        button1 = new Button(this);
        button1.setText("支付");
        button1.setTextColor(Color.WHITE);
        button1.setTextSize(Ui.getInstance().getFontSize(this, 16));
        button1.setBackgroundDrawable(Ui.getInstance().getControlSelector(this, "button_body_normal.9.png",
                "button_body_pressed.9.png", "button_body_pressed.9.png", "button_body_unable.9.png"));
        button1.setOnClickListener(this);
        LinearLayout.LayoutParams lpButton = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                Device.getInstance().getDip(this, 45));
        lpButton.topMargin = pad;
        llMain.addView(button1, lpButton);

        tvResult = new TextView(this);
        tvResult.setTextColor(Color.BLACK);
        tvResult.setTextSize(Ui.getInstance().getFontSize(this, 12));
        tvResult.setPadding(0, pad, 0, 0);
        llMain.addView(tvResult);

        // The scroll view wraps the whole form so it stays reachable on short screens.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(llMain);
        setContentView(scrollView);
    }

    /**
     * Adds a label and then a single-line, 40-unit-high field to parent, so the label sits
     * directly above its field; the field is returned so onClick can read it.
     */
    private EditText addField(LinearLayout parent, String label, int inputType)
    {
        TextView tvLabel = new TextView(this);
        tvLabel.setText(label);
        tvLabel.setTextColor(Color.parseColor("#5a5a5a"));
        tvLabel.setTextSize(Ui.getInstance().getFontSize(this, 12));
        parent.addView(tvLabel);
        EditText editText = new EditText(this);
        editText.setSingleLine(true);
        editText.setInputType(inputType);
        editText.setTextColor(Color.BLACK);
        editText.setBackgroundDrawable(Ui.getInstance().getEditTextBG());
        parent.addView(editText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                Device.getInstance().getDip(this, 40)));
        return editText;
    }

    @Override
    public void onClick(View view)
    {
        if (view == button1)
        {
            Intent intent = new Intent(this, GuiderActivity.class);
            Random r = new Random();
            // One timestamp string is used for the request id, the signed text and the time extra,
            // so all three agree.
            String time = "" + System.currentTimeMillis();
            // The request id is the time string followed by nextInt() % 10000, which keeps the
            // sign of nextInt: time "5000" with a remainder of 123 gives "5000123", with -42 it
            // gives "5000-42".
            String requestId = time + r.nextInt() % 10000;
            // Signed text is customer$requestId$amount$mobilerecharge$time; customer "10012" and
            // amount "1.00" give "10012$5000123$1.00$mobilerecharge$5000". Field order and the $
            // separators are part of what is signed, so changing either changes the hmac.
            String token =  mEtCustomNumber.getText().toString() + "$" + requestId + "$" + mEtAmount.getText().toString() + "$"
                    + "mobilerecharge" + "$" + time; 
            String hmac = MD5.getInstance().hmacSign(token,
                    "YOUR_HMAC_KEY");
            intent.putExtra(INTENT_REQUEST_ID, requestId);
            intent.putExtra(INTENT_AMOUNT, mEtAmount.getText().toString());
            intent.putExtra(INTENT_CUSTOMER_NUMBER, mEtCustomNumber.getText().toString());
            intent.putExtra(INTENT_PRODUCT_NAME, "mobilerecharge");
            intent.putExtra(INTENT_APP_ID, "YOUR_APP_ID");
            intent.putExtra(INTENT_PRODUCT_DESC, "aaaaaa");
            intent.putExtra(INTENT_HMAC, hmac);
            intent.putExtra(INTENT_TIME, time);
            // Literal keys with no shared constant; the "start activitiy" extra carries the
            // SDKSingleActivity Class object as a Serializable value.
            intent.putExtra("itemsView", false);
            intent.putExtra("itemsPage", 2);
            intent.putExtra("itemsPositon", 1);
            intent.putExtra("isBindCard", true);
            intent.putExtra("bizType", "SDKPaymentPlugin");
            intent.putExtra("start activitiy", SDKSingleActivity.class);
            // Request code 0 is the one onActivityResult checks for.
            startActivityForResult(intent, 0);
        }
        else
        {
            // Any other view that reports a click here gets a two-button alert dialog built from
            // dialogParams.
            DialogParams dialogParams = new DialogParams();
            dialogParams.mTitle = "银行卡支付服务";
            dialogParams.mContent = "网络异常，请重试。";
            dialogParams.mLeftBtnText = "重试";
            dialogParams.mRightBtnText = "取消";
            YeepayAlertDialog dialog = new YeepayAlertDialog(this);
            dialog.setDialogStyle(0, dialogParams, null);
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 0)
        {
            // Only a result code of 0 is read as carrying result data; every other code falls to
            // the failure text below.
            if (resultCode == 0)
            {
                if (data != null)
                {
                    String customerNumber = data.getStringExtra(BaseActivity.INTENT_CUSTOMER_NUMBER);
                    String requestId = data.getStringExtra(BaseActivity.INTENT_REQUEST_ID);
                    String amount = data.getStringExtra(BaseActivity.INTENT_AMOUNT);
                    String time = data.getStringExtra(BaseActivity.INTENT_TIME);
                    String hmac = data.getStringExtra(BaseActivity.INTENT_HMAC);
                    String appId = data.getStringExtra(BaseActivity.INTENT_APP_ID);
                    String returnCode = data.getStringExtra(INTENT_RETURN_CODE);
                    String errMsg = data.getStringExtra(INTENT_ERR_MSG);
                    StringBuilder stringBuilder = new StringBuilder();
                    // The result text is joined as
                    // returnCode$customer$requestId$amount$appId$errMsg$time, a different order
                    // from the request; a missing extra is appended as the text "null".
                    stringBuilder.append(returnCode).append("$").append(customerNumber).append("$").append(requestId)
                            .append("$").append(amount).append("$").append(appId).append("$").append(errMsg).append("$")
                            .append(time);
                    String localHmac = MD5.getInstance().hmacSign(stringBuilder.toString(),
                            "YOUR_HMAC_KEY");

                    // Prints the returned fields, the received hmac and the locally computed one,
                    // then the signed text, so the two hmac values can be compared by eye.
                    tvResult.setText(customerNumber + "\n" + requestId + "\n" + amount + "\n" + time + "\n" + hmac + "\n"
                            + appId + "\n" + returnCode + "\n" + errMsg + "\n" + localHmac + "\n\n\n" + stringBuilder.toString());
                }
            }
            else
            {
                // Shows the raw result code, for example "支付失败 code is -1".
                tvResult.setText("支付失败 code is " + resultCode);
            }
        }
    }

    /**
     * Choices from a single-choice dialog are ignored here.
     */
    @Override
    public void onSingleChoiceListener(View view, int which)
    {

    }
}
