/*
 * Builds a full-screen purchase confirmation form entirely in code and reports the user's answer
 * through a ChoiceCallback. The constructor measures the display, picks a layout type and text
 * size, fills a left panel with the order details (title, price, service name, provider name,
 * phone number) and a right panel with logos loaded from assets and two buttons. The cancel button
 * and the back key both report 2 to the callback and dismiss the dialog; click listeners reach the
 * private callback through the static getCallback accessor. loadImage and readAll turn an asset
 * file into a downscaled bitmap.
 */
package com.sms.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class OrderConfirmDialog extends Dialog {
	private Context context;
	private ChoiceCallback callback;
	private String productName; 
	private String phoneNumber;
	private String serviceName;
	private String title;
	private String price;

	public OrderConfirmDialog(Context context,String productName,String phoneNumber,String serviceName,String title,String price, ChoiceCallback callback) {
		super(context, android.R.style.Theme);
		// The context is cast to Activity here and in several calls below, so passing any other
		// Context throws ClassCastException before the dialog is built.
		setOwnerActivity((Activity) context);
		this.context = context;
		this.productName=productName;
		this.phoneNumber=phoneNumber;
		this.serviceName=serviceName;
		this.title=title;
		this.price=price;
		this.callback = callback;

		// requestFeature must come before any content is added, which happens only at the end of
		// the constructor with setContentView; calling it after content is set throws an
		// exception.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Width and height both come from the current display metrics, so they follow the current
		// orientation; each branch accepts both orders of a pair, so portrait and landscape of one
		// resolution get the same type.
		int sw = getScreenWidth((Activity) this.context);
		DisplayMetrics dm=new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int sh=dm.heightPixels;
		// Unlisted resolutions keep type 3, and later code only tests for type 1, which shrinks
		// text, logos and the divider. E.g. 480x320 gives type 1 and size 14, while 1080x1920
		// matches no pair and gets type 3 and size 18.
		int type=3;
		if((sw==320&&sh==480)||(sw==480&&sh==320)){
			type=1;
		}else if((sw==480&&sh==800)||(sw==800&&sh==480)){
			type=2;
		}else if((sw==540&&sh==960)||(sw==960&&sh==540)){
			type=2;
		}else if((sw==640&&sh==960)||(sw==960&&sh==640)){
			type=4;
		}else if((sw==720&&sh==1280)||(sw==1280&&sh==720)){
			type=5;
		}else if((sw==800&&sh==1280)||(sw==1280&&sh==800)){
			type=5;
		}else if((sw==768&&sh==1280)||(sw==1280&&sh==768)){
			type=5;
		}else if((sw==1080&&sh==1776)||(sw==1776&&sh==1080)){
			type=6;
		}
		// Base text size for the five detail rows; the footnote uses size-3 (15, or 11 for type
		// 1), and the brand caption may reduce it further.
		int size=18;
		if(type==1){
			size=14;
		}

		LinearLayout outLayout=new LinearLayout(this.context);
		outLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		outLayout.setOrientation(LinearLayout.HORIZONTAL);
		outLayout.setBackgroundColor(Color.WHITE);

		LinearLayout mainLayout=new LinearLayout(this.context);
		if(type==1){
			// Both branches give the left panel 3/5 of the screen width, e.g. 800 px wide gives
			// 480 px; the right panel fills what is left after the 2 px divider.
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth((Activity) this.context)*3/5, LinearLayout.LayoutParams.FILL_PARENT));
		}else{
			mainLayout.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth((Activity) this.context)*3/5, LinearLayout.LayoutParams.FILL_PARENT));
		}

		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.LTGRAY);
		mainLayout.setPadding(10, 20, 10, 10);

		LinearLayout productLayout=new LinearLayout(this.context);
		productLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		productLayout.setOrientation(LinearLayout.VERTICAL);
		productLayout.setBackgroundColor(Color.WHITE);

		//商品信息
		TextView productNameView=new TextView(this.context);
		productNameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		StringBuffer titleBuffer=new StringBuffer("您即将购买：");
		titleBuffer.append(title);		
		SpannableString titleStyle=new SpannableString(titleBuffer.toString());
		// Span ends are character counts of the fixed prefix: its first 6 characters, including
		// the full-width colon, are grey and the appended title is black. The rows below use the
		// same pattern with 7, 5, 6 and 5, so changing a label text means changing its index too.
		titleStyle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 6, 33);
		titleStyle.setSpan(new ForegroundColorSpan(Color.BLACK), 6, titleStyle.length(), 33);
		productNameView.setText(titleStyle);
		productNameView.setTextSize(size);
		productNameView.setPadding(10, 10, 0, 10);
		productNameView.setSingleLine();

		View seg0=new View(this.context);
		seg0.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		seg0.setBackgroundColor(Color.GRAY);

		TextView priceView=new TextView(this.context);
		priceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		StringBuffer priceBuffer=new StringBuffer("共需支付话费：");
		priceBuffer.append(price).append("元");
		SpannableString priceStyle=new SpannableString(priceBuffer.toString());
		priceStyle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 7, 33);
		// The price is red from index 7 to 7+price.length() and the trailing currency character is
		// black; e.g. price "2" gives a 9-character string, red over 7..8 and black over 8..9.
		// price must not be null, since price.length() is called here.
		priceStyle.setSpan(new ForegroundColorSpan(Color.RED), 7, price.length()+7, 33);
		priceStyle.setSpan(new ForegroundColorSpan(Color.BLACK), price.length()+7, priceStyle.length(), 33);
		priceView.setText(priceStyle);
		priceView.setTextSize(size);
		priceView.setPadding(10, 10, 0, 10);
		priceView.setSingleLine();

		View seg1=new View(this.context);
		seg1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		seg1.setBackgroundColor(Color.GRAY);

		TextView serviceNameView=new TextView(this.context);
		serviceNameView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		StringBuffer serviceBuffer=new StringBuffer("游戏名称：");
		serviceBuffer.append(this.serviceName);
		SpannableString serviceStyle=new SpannableString(serviceBuffer.toString());
		serviceStyle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 5, 33);
		serviceStyle.setSpan(new ForegroundColorSpan(Color.BLACK), 5, serviceStyle.length(), 33);
		serviceNameView.setText(serviceStyle);
		serviceNameView.setTextSize(size);
		serviceNameView.setPadding(10, 10, 0, 10);
		serviceNameView.setSingleLine();

		View seg2=new View(this.context);
		seg2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		seg2.setBackgroundColor(Color.GRAY);

		TextView payTypeView=new TextView(this.context);
		payTypeView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		StringBuffer productNameBuffer=new StringBuffer("游戏提供商：");
		productNameBuffer.append(this.productName);
		SpannableString payTypeStyle=new SpannableString(productNameBuffer.toString());
		payTypeStyle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 6, 33);
		payTypeStyle.setSpan(new ForegroundColorSpan(Color.BLACK), 6, payTypeStyle.length(), 33);
		payTypeView.setText(payTypeStyle);
		payTypeView.setTextSize(size);
		payTypeView.setPadding(10, 10, 0, 10);
		payTypeView.setSingleLine();

		View seg3=new View(this.context);
		seg3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
		seg3.setBackgroundColor(Color.GRAY);

		TextView phoneNumberView=new TextView(this.context);
		phoneNumberView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		StringBuffer phoneBuffer=new StringBuffer("客服电话：");
		phoneBuffer.append(this.phoneNumber);
		SpannableString phoneStyle=new SpannableString(phoneBuffer.toString());
		phoneStyle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, 5, 33);
		phoneStyle.setSpan(new ForegroundColorSpan(Color.BLACK), 5, phoneStyle.length(), 33);
		phoneNumberView.setText(phoneStyle);
		phoneNumberView.setTextSize(size);
		phoneNumberView.setPadding(10, 10, 0, 10);
		phoneNumberView.setSingleLine();

		View seg4=new View(this.context);
		// A 10 px light-grey spacer, the same colour as the panel background, separates the
		// details card from the footnote card, while the dividers between rows are 1 px grey
		// lines.
		seg4.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 10));
		seg4.setBackgroundColor(Color.LTGRAY);

		LinearLayout otherLayout=new LinearLayout(this.context);
		otherLayout.setLayoutParams(new LinearLayout.LayoutParams(getScreenWidth((Activity) this.context)*3/5, LinearLayout.LayoutParams.WRAP_CONTENT));
		otherLayout.setOrientation(LinearLayout.VERTICAL);
		otherLayout.setBackgroundColor(Color.WHITE);

		TextView other1View=new TextView(this.context);
		other1View.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		other1View.setText("请点击《确定》发送短信确认购买\n（本次支付不含通信费）");
		other1View.setTextColor(Color.BLACK);
		other1View.setTextSize(size-3);
		other1View.setPadding(10, 15, 0, 10);

		//封装好界面
		productLayout.addView(productNameView);
		productLayout.addView(seg0);
		productLayout.addView(priceView);
		productLayout.addView(seg1);
		productLayout.addView(serviceNameView);
		productLayout.addView(seg2);
		productLayout.addView(payTypeView);
		productLayout.addView(seg3);
		productLayout.addView(phoneNumberView);

		otherLayout.addView(other1View);

		mainLayout.addView(productLayout);
		mainLayout.addView(seg4);
		mainLayout.addView(otherLayout);

		View seg5=new View(this.context);
		// A 2 px vertical grey line sits between the left panel and the right panel.
		seg5.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT));
		seg5.setBackgroundColor(Color.GRAY);

		LinearLayout rightLayout=new LinearLayout(this.context);
		rightLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		rightLayout.setOrientation(LinearLayout.VERTICAL);
		rightLayout.setPadding(10, 50, 10, 10);
		rightLayout.setGravity(Gravity.CENTER);
		rightLayout.setBackgroundColor(Color.WHITE);

		LinearLayout rightLayout0=new LinearLayout(this.context);
		rightLayout0.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rightLayout0.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout0.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout logoLayout0=new LinearLayout(this.context);
		logoLayout0.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		logoLayout0.setOrientation(LinearLayout.VERTICAL);
		logoLayout0.setGravity(Gravity.CENTER_HORIZONTAL);
		logoLayout0.setPadding(0, 0, 10, 0);

		ImageView logoView0=new ImageView(this.context);
		// Type 1 uses smaller fixed pixel sizes for the logos and the divider between them, e.g.
		// 70x50 instead of 150x100 for this logo.
		if(type==1){
			logoView0.setLayoutParams(new LinearLayout.LayoutParams(70, 50));
		}else{
			logoView0.setLayoutParams(new LinearLayout.LayoutParams(150, 100));
		}
		// loadImage returns null when the asset cannot be opened, leaving this ImageView without a
		// picture instead of failing the constructor.
		logoView0.setImageBitmap(loadImage("chinaunicom.png"));
		logoLayout0.addView(logoView0);

		View seg6=new View(this.context);
		if(type==1){
			seg6.setLayoutParams(new LinearLayout.LayoutParams(1, 70));
		}else{
			seg6.setLayoutParams(new LinearLayout.LayoutParams(1, 100));
		}
		seg6.setBackgroundColor(Color.LTGRAY);
		seg6.setPadding(10, 0, 10, 0);

		LinearLayout logoLayout1=new LinearLayout(this.context);
		logoLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		logoLayout1.setOrientation(LinearLayout.VERTICAL);
		logoLayout1.setGravity(Gravity.CENTER_HORIZONTAL);
		logoLayout1.setPadding(10, 0, 0, 0);

		ImageView logoView1=new ImageView(this.context);
		if(type==1){
			logoView1.setLayoutParams(new LinearLayout.LayoutParams(35, 35));
		}else{
			logoView1.setLayoutParams(new LinearLayout.LayoutParams(70, 70));
		}
		logoView1.setImageBitmap(loadImage("wostore_logo.png"));
		TextView plusView=new TextView(this.context);
		plusView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		plusView.setText("沃商店·应用随心选");
		// For type 1 size becomes 14-7 = 7 for this caption; other types leave the caption at the
		// TextView default size. size is not read after this point.
		if(type==1){
			size=size-7;
			plusView.setTextSize(size);
		}
		logoLayout1.addView(logoView1);
		logoLayout1.addView(plusView);

		rightLayout0.addView(logoLayout0);
		rightLayout0.addView(seg6);
		rightLayout0.addView(logoLayout1);

		LinearLayout rightLayout1=new LinearLayout(this.context);
		rightLayout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rightLayout1.setOrientation(LinearLayout.VERTICAL);
		rightLayout1.setPadding(0, 10, 0, 10);
		rightLayout1.setGravity(Gravity.CENTER_HORIZONTAL);

		TextView name=new TextView(this.context);
		name.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		name.setText("中国联通");
		name.setTextColor(Color.BLACK);
		name.setTextSize(22);
		TextView nameText=new TextView(this.context);
		nameText.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		nameText.setText("China Unicom");
		nameText.setTextColor(Color.BLACK);
		nameText.setTextSize(13);
		rightLayout1.addView(name);
		rightLayout1.addView(nameText);

		LinearLayout rightLayout2=new LinearLayout(this.context);
		rightLayout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		rightLayout2.setOrientation(LinearLayout.HORIZONTAL);
		rightLayout2.setGravity(Gravity.CENTER_HORIZONTAL);
		rightLayout2.setPadding(0, 10, 0, 0);
		Button submitButton=new Button(this.context);
		submitButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		submitButton.setText("  确定  ");
		// Each button is 2/15 of the screen width, e.g. 800 px gives 1600/15 = 106 px after
		// integer division.
		submitButton.setWidth(getScreenWidth((Activity) this.context)*2/15);
		View seg7=new View(this.context);
		seg7.setLayoutParams(new LinearLayout.LayoutParams(20, LinearLayout.LayoutParams.FILL_PARENT));
		seg7.setBackgroundColor(Color.WHITE);
		Button cancelButton=new Button(this.context);
		cancelButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		cancelButton.setText("  取消  ");
		cancelButton.setWidth(getScreenWidth((Activity) this.context)*2/15);
		rightLayout2.addView(submitButton);
		rightLayout2.addView(seg7);
		rightLayout2.addView(cancelButton);

		LinearLayout rightLayout3=new LinearLayout(this.context);
		rightLayout3.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		rightLayout3.setOrientation(LinearLayout.VERTICAL);
		rightLayout3.setPadding(0, 20, 0, 0);

		TextView text2=new TextView(this.context);
		text2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		text2.setText("V1.0.3");
		text2.setGravity(Gravity.BOTTOM+Gravity.RIGHT);
		rightLayout3.addView(text2);

		rightLayout.addView(rightLayout0);
		rightLayout.addView(rightLayout1);
		rightLayout.addView(rightLayout2);
		rightLayout.addView(rightLayout3);

		outLayout.addView(mainLayout);
		outLayout.addView(rightLayout);
		// The whole view tree is set in one call, after requestFeature at the start of the
		// constructor.
		setContentView(outLayout);

		/**
		 * 添加监听器
		 */
		submitButton.setOnClickListener(new ConfirmClickListener(this,submitButton));
		// The cancel listener reports 2 through getCallback, the same value onKeyDown sends for
		// the back key.
		cancelButton.setOnClickListener(new CancelClickListener(this));
	}
	/**
	 * Reads the default display width in pixels on each call; the constructor calls it several
	 * times with the same activity rather than reusing sw.
	 */
	private static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		return width;
	}
	
	/**
	 * Decodes an asset into a bitmap, downsampling tall images; returns null when the asset cannot
	 * be opened.
	 */
	private Bitmap loadImage(String name){
		Bitmap defIcon = null;
		InputStream in = null;
		try {
			in=context.getAssets().open(name);
			byte[] bdef = readAll(in);
			BitmapFactory.Options opts = new BitmapFactory.Options();	
			// The first decode reads only the bounds to learn outHeight without allocating pixels;
			// the second decode reuses the same options with inSampleSize set.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(bdef, 0, bdef.length,opts);
			opts.inJustDecodeBounds = false;
			
			// The scale is the height divided by 200, truncated: 450 px gives 2, decoded at about
			// half size, and 150 px gives 0, which is clamped to 1 for full size.
			int scale = (int) (opts.outHeight / 200f);
			opts.inSampleSize = scale>0?scale:1;
			defIcon = BitmapFactory.decodeByteArray(bdef, 0, bdef.length,opts);
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if(in!=null){
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return defIcon;
	}

	/**
	 * Static accessor through which the click listeners reach the private callback field.
	 */
	static ChoiceCallback getCallback(OrderConfirmDialog dialog) {
		return dialog.callback;
	}
	
	/**
	 * Copies the stream into memory in 1024-byte chunks until read returns -1, then closes the
	 * stream itself, and loadImage's finally closes it again. A read error is printed and the
	 * bytes read so far are returned, so the result may be partial or empty.
	 */
	private static byte[] readAll(final InputStream inputStream){
		ByteArrayOutputStream byteout = new ByteArrayOutputStream();
		int buffersize = 1024;
		byte[] bt = new byte[buffersize];
		int rc = 0;
		try {
			while ((rc = inputStream.read(bt)) != -1) {
				byteout.write(bt, 0, rc);
			}
			byteout.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		byte[] result = byteout.toByteArray();
		try {
			inputStream.close();
			byteout.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	//捕获back健
	@Override
	public boolean onKeyDown(int i, KeyEvent keyevent){
		// The superclass handles every key first; its return value is ignored.
		super.onKeyDown(i, keyevent);
		// Only the first back event of a press is handled; repeats while the key is held have a
		// repeat count above 0 and are skipped, so the callback fires once per press.
		if(i==KeyEvent.KEYCODE_BACK&&keyevent.getRepeatCount()==0)
		{
			callback.select(2);
			dismiss();
		}
		// Always returns false, including after the back key was handled.
		return false;
	}
}
