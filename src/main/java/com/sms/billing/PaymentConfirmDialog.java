/*
 * Builds in code a full-screen, scrollable confirmation dialog for a purchase charged by SMS. It
 * shows the product, fee, game, provider and hotline with colored labels, then an OK and a Cancel
 * button, then logo images loaded from the app's assets. The constructor classifies the screen by
 * its exact pixel size and picks text and image sizes from that class. It then nests the
 * LinearLayouts and attaches a click listener to each button. The stored ResultCallback is exposed
 * to the package through getCallback, and the back key reports code 2 to it before dismissing.
 */
package com.sms.billing;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Every view is created and wired inside the constructor, so a dialog instance is fully built once
 * construction returns; it has no separate onCreate step.
 */
final public class PaymentConfirmDialog extends Dialog {
	
	/**
	 * Receives the result codes; onKeyDown calls it without a null check, so a null callback makes
	 * the back key throw.
	 */
	private ResultCallback callback;
	/**
	 * Must be an Activity, because the constructor casts it to Activity both for the owner and for
	 * the window manager.
	 */
	private Context context;
	private String providerName=null;           // 商家名称
	private String serviceHotline=null;         // 客服电话
	private String gameName=null;               // 游戏名称
	private String productName=null;            // 购买物品名称
	/**
	 * Must be non-null: its length positions the red and black color spans, so a null fee throws a
	 * NullPointerException while the dialog is being built.
	 */
	private String fee=null;                    // 应支付费用 单位: 元
	
	public PaymentConfirmDialog(Context context, String providerName, String serviceHotline, String gameName, String productName, String fee, ResultCallback cb){
		// The platform's full-screen Theme makes the dialog cover the whole window rather than
		// floating as a small box.
		super(context,android.R.style.Theme);
		// A context that is not an Activity fails here with a ClassCastException.
		this.setOwnerActivity((Activity)context);
		this.context = context;
		this.providerName = providerName;
		this.serviceHotline = serviceHotline;
		this.gameName = gameName;
		this.productName = productName;
		this.fee = fee;
		this.callback = cb;
		
		//去除窗口的Title（要在setContentView()之前调用）
		getWindow().requestFeature(android.view.Window.FEATURE_NO_TITLE);
		
		// 判断是不是小屏手机。主要是来区分图片和字体的显示大小，
		// 所以用这种方式来区分大中小屏。
		int level = 3;
		// Reads the current display size in pixels, so the width and height swap when the device
		// is rotated; the pairs below are therefore tested in both orders.
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		
		DisplayMetrics dm2 = new DisplayMetrics();  
		((Activity)this.context).getWindowManager().getDefaultDisplay().getMetrics(dm2);
		int height = dm2.heightPixels;
		
		// Only exact resolutions match: 320x480 gives level 1, and a size not listed, such as
		// 600x1024, falls through to 3. Later code only tests level == 1, so only the smallest
		// screens get smaller text and images.
		if( (width == 320 && height==480) || (width == 480 && height==320) )
			level = 1;
		else if( (width == 480 && height==800) || (width == 800 && height==480) )
			level = 2;
		else if( (width == 540 && height==960) || (width == 960 && height==540) )
			level = 2;
		else if( (width == 640 && height==960) || (width == 960 && height==640) )
			level = 4;
		else if( (width == 720 && height==1280) || (width == 1280 && height==720) )
			level = 5;
		else if( (width == 800 && height==1280) || (width == 1280 && height==800) )
			level = 5;
		else if( (width == 768 && height==1280) || (width == 1280 && height==768) )
			level = 5;
		else if( (width == 1080 && height==1776) || (width == 1776 && height==1080) )
			level = 6;
		else 
			level = 3;
		
		// 提示内容字体大小
		int textSize = 18;
		// With level 1 the prompt text uses 16 instead of 18, and the sizes derived from textSize
		// further down shrink with it.
		if(level == 1)
			textSize = 16;
		
		//// 弹出框布局 ////
		ScrollView mainScrollView = new ScrollView(this.context);  // 主内容
		// A ScrollView is the root so the content stays reachable when it is taller than a small
		// screen.
		mainScrollView.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		
				//满屏背景
				mainScrollView.setBackgroundColor(Color.WHITE);
				
		LinearLayout mainLL = new LinearLayout(this.context);  // 主内容
		mainLL.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
				
				//满屏背景
				mainLL.setOrientation(LinearLayout.VERTICAL);
				mainLL.setBackgroundColor(Color.WHITE);
				
		//// 第1部分 ////
		LinearLayout payLL = new LinearLayout(this.context);  // 支付信息部分
		payLL.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
				
				payLL.setOrientation(LinearLayout.VERTICAL);					
				payLL.setBackgroundColor(Color.LTGRAY);// 设置最外层边框的颜色 (灰色)
				// The light gray padding around the white inner block shows as a 10-pixel frame,
				// with 20 pixels at the top.
				payLL.setPadding(10, 20, 10, 10);          		
				
		//// 第2部分 ////			
		LinearLayout innerLL = new LinearLayout(this.context);  // 支付信息部分中 内容部分
		innerLL.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));    		    		
				
				innerLL.setOrientation(LinearLayout.VERTICAL);

				innerLL.setBackgroundColor(Color.WHITE);
				
		TextView PromptGoodsTextView = new TextView(this.context);// 物品购买
		PromptGoodsTextView.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));      
			
				String goods = "您即将购买：";
				// A null productName is concatenated as the text "null" rather than failing.
				SpannableString sp = new SpannableString(goods + productName);
				// The label "您即将购买：" is 6 characters, so gray covers indices 0 to 6 and black
				// covers the product name after it.
				sp.setSpan (new ForegroundColorSpan(Color.GRAY), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;
				sp.setSpan (new ForegroundColorSpan(Color.BLACK), 6, sp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;						
				PromptGoodsTextView.setText(sp);
				
				PromptGoodsTextView.setTextSize(textSize);

				PromptGoodsTextView.setPadding(10,10, 0, 10);
				PromptGoodsTextView.setSingleLine();
										
		View divider1 = new View(this.context);  // 分割线
		divider1.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1));    	
		
				divider1.setBackgroundColor(Color.GRAY);//背景颜色
				
		TextView PromptPayTextView = new TextView(this.context);// 支付费用
		PromptPayTextView.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));      
			
				String feeLabel = "共需支付话费：";
				// The label "共需支付话费：" is 7 characters; with fee "2.00" gray spans 0 to 7, red
				// spans 7 to 11 over the amount, and black spans 11 to 12 over the trailing "元".
				SpannableString sp1 = new SpannableString(feeLabel + this.fee + "元");
				sp1.setSpan (new ForegroundColorSpan(Color.GRAY), 0, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;		
				sp1.setSpan (new ForegroundColorSpan(Color.RED), 7, 7 + this.fee.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;
				sp1.setSpan (new ForegroundColorSpan(Color.BLACK), 7+this.fee.length(), sp1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;				
				PromptPayTextView.setText(sp1);
			
				PromptPayTextView.setTextSize(textSize);
				PromptPayTextView.setPadding(10,10, 0, 10);
				PromptPayTextView.setSingleLine();
							
		View divider = new View(this.context);  // 分割线
		divider.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1));    	
		
				divider.setBackgroundColor(Color.GRAY);	
				
		TextView PromptContentTextView = new TextView(this.context);// 游戏名称
		PromptContentTextView.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));      
			
				String content = "游戏名称：";
				SpannableString contentLeft = new SpannableString(content + this.gameName);
				// The label "游戏名称：" is 5 characters, so the gray span ends at 5.
				contentLeft.setSpan (new ForegroundColorSpan(Color.GRAY), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;		
				contentLeft.setSpan (new ForegroundColorSpan(Color.BLACK), 5, contentLeft.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;			
				PromptContentTextView.setText(contentLeft);
				
				PromptContentTextView.setTextSize(textSize);

				PromptContentTextView.setPadding(10,10, 0, 10);
				PromptContentTextView.setSingleLine();
						
		View divider2 = new View(this.context);  // 分割线
		divider2.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1));    	
		
				divider2.setBackgroundColor(Color.GRAY);
				
		TextView PromptPriceTextView = new TextView(this.context);// 游戏提供商
		PromptPriceTextView.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
				
				String supplier = "游戏提供商：";
				SpannableString supp = new SpannableString(supplier + this.providerName);
				// The label "游戏提供商：" is 6 characters, so the gray span ends at 6.
				supp.setSpan (new ForegroundColorSpan(Color.GRAY), 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;		
				supp.setSpan (new ForegroundColorSpan(Color.BLACK), 6, supp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;					
				PromptPriceTextView.setText(supp);
				
				PromptPriceTextView.setTextSize(textSize);
										
				PromptPriceTextView.setPadding(10,10, 0, 10);
				PromptPriceTextView.setSingleLine();
						
		View divider3 = new View(this.context);  // 分割线
		divider3.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 1));    	
		
				divider3.setBackgroundColor(Color.GRAY);

		TextView PromptTelTextView = new TextView(this.context);// 电话号码
		PromptTelTextView.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));      
			
				String service = "客服电话：";
				SpannableString serv = new SpannableString(service + this.serviceHotline);
				// The label "客服电话：" is 5 characters, so the gray span ends at 5.
				serv.setSpan (new ForegroundColorSpan(Color.GRAY), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;		
				serv.setSpan (new ForegroundColorSpan(Color.BLACK), 5, serv.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) ;					
				PromptTelTextView.setText(serv);
									
				PromptTelTextView.setTextSize(textSize);

				PromptTelTextView.setPadding(10,10, 0, 10);
				PromptTelTextView.setSingleLine();
				
		View divider4 = new View(this.context);  // 分割线
		divider4.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 10));    	
		
				divider4.setBackgroundColor(Color.LTGRAY);
		
		//// 第2.6部分 ////
		LinearLayout innerLL6 = new LinearLayout(this.context);  // 支付信息部分中 内容部分
		innerLL6.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));    		    		
				
				innerLL6.setOrientation(LinearLayout.VERTICAL);	
				
				innerLL6.setBackgroundColor(Color.WHITE);
				
		TextView PromptTextView6 = new TextView(this.context);// 请点击《确定》发送短信确认购买
		PromptTextView6.setLayoutParams(new ViewGroup.LayoutParams(
		   		LinearLayout.LayoutParams.FILL_PARENT,
		   		LinearLayout.LayoutParams.WRAP_CONTENT));	
		
				PromptTextView6.setText("请点击《确定》发送短信确认购买\n（本次支付不含通信费）");		
				PromptTextView6.setTextColor(Color.BLACK);		

				// The instruction is 3 smaller than the rows: 15 normally, 13 on level 1 screens.
				PromptTextView6.setTextSize(textSize - 3);

				PromptTextView6.setPadding(10, 15, 0, 10); 	
				PromptTextView6.setGravity(Gravity.CENTER_HORIZONTAL);		
				     	
		//// 第3部分 ////
		LinearLayout buttonLL = new LinearLayout(this.context);  // 按钮内容部分
		buttonLL.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));    		    		
				
				buttonLL.setOrientation(LinearLayout.HORIZONTAL);	

				buttonLL.setGravity(Gravity.CENTER_HORIZONTAL);
				buttonLL.setPadding(0, 20, 0, 0);
				
		Button okButton = new Button(this.context);
		okButton.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
				
				okButton.setText("  确定  ");

		View divider5 = new View(this.context);  // 分割线
		// A 20-pixel wide light gray spacer that separates the OK and Cancel buttons.
		divider5.setLayoutParams(new ViewGroup.LayoutParams(
				20, LinearLayout.LayoutParams.FILL_PARENT));    	
		
				divider5.setBackgroundColor(Color.LTGRAY);
				
		Button cancelButton = new Button(this.context);
		cancelButton.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
				
				cancelButton.setText("  取消  ");
								
		//// Add To Parent ////
				innerLL.addView(PromptGoodsTextView);
				innerLL.addView(divider1);
				innerLL.addView(PromptPayTextView);
				innerLL.addView(divider);
						
				innerLL.addView(PromptContentTextView);
				innerLL.addView(divider2);
				innerLL.addView(PromptPriceTextView);
				innerLL.addView(divider3);
				innerLL.addView(PromptTelTextView);
				
				innerLL6.addView(PromptTextView6);
				
				buttonLL.addView(okButton);
				buttonLL.addView(divider5);
				buttonLL.addView(cancelButton);
				
		// Order of addition sets the vertical order: details, gap band, instruction, then buttons.
		payLL.addView(innerLL);
		payLL.addView(divider4);
		payLL.addView(innerLL6);
		payLL.addView(buttonLL);
						
		//// 第4部分 ////
		LinearLayout bottomLL = new LinearLayout(this.context);  // 底部内容部分
		bottomLL.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));    		    		
			
				bottomLL.setOrientation(LinearLayout.VERTICAL);	
			
				bottomLL.setPadding(10, 50, 10, 10);
				bottomLL.setGravity(Gravity.CENTER);
				bottomLL.setBackgroundColor(Color.WHITE);
				
		//// 第4.1部分 ////
		LinearLayout bottomInnerLL = new LinearLayout(this.context);  // 底部里层内容部分
		bottomInnerLL.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));    		    		
		
				bottomInnerLL.setOrientation(LinearLayout.HORIZONTAL);	
				
				bottomInnerLL.setGravity(Gravity.CENTER_HORIZONTAL);
		
		//// 第4.1.1部分 ////		
		LinearLayout chinaUnicomLL = new LinearLayout(this.context);  // 底部左边联通标志内容部分
		chinaUnicomLL.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));    		    		

				chinaUnicomLL.setOrientation(LinearLayout.VERTICAL);
				chinaUnicomLL.setGravity(Gravity.CENTER_HORIZONTAL);
				chinaUnicomLL.setPadding(0, 0, 10, 0);
			
		ImageView unicomImageView = new ImageView(this.context);	
		// Level 1 screens get the 70x50 image and all others 150x100; the bitmap is fit into these
		// pixel sizes.
		if(level == 1 )
			unicomImageView.setLayoutParams(new	ViewGroup.LayoutParams(70, 50));	
		else
			unicomImageView.setLayoutParams(new	ViewGroup.LayoutParams(150, 100));					
		   		
				unicomImageView.setImageBitmap(loadBitmap("chinaunicom.png"));
		
		View splitLine = new View(this.context);  // 分割线
		// The vertical rule's height follows the image heights chosen above, 70 on level 1 and 100
		// otherwise.
		if(level == 1)
			splitLine.setLayoutParams(new ViewGroup.LayoutParams(
					1, 70));    	
		else
			splitLine.setLayoutParams(new ViewGroup.LayoutParams(
					1, 100));    	
		
				splitLine.setBackgroundColor(Color.LTGRAY);
				splitLine.setPadding(10, 0, 10, 0);
						
		//// 第4.1.2部分 ////
		LinearLayout woStoreLL = new LinearLayout(this.context);  // 底部右边沃商店标志内容部分
		woStoreLL.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));    							
		
				woStoreLL.setOrientation(LinearLayout.VERTICAL);
				woStoreLL.setGravity(Gravity.CENTER_HORIZONTAL);
				woStoreLL.setPadding(10, 0, 0, 0);
		
		ImageView woStoreImageView = new ImageView(this.context);
		if(level == 1 )
			woStoreImageView.setLayoutParams(new ViewGroup.LayoutParams(35, 35));    	
		else
			woStoreImageView.setLayoutParams(new ViewGroup.LayoutParams(70, 70));    	
		   	
				woStoreImageView.setImageBitmap(loadBitmap("wostore_logo.png"));		
		
		TextView woStoreTextView = new TextView(this.context);
		woStoreTextView.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));		
		
				woStoreTextView.setText("沃商店·应用随心选");	
				if(level == 1 ) {
					// Only level 1 shrinks this caption, to 16 - 7 = 9; other screens keep the
					// TextView default size.
					woStoreTextView.setTextSize(textSize - 7);
				}				
												
		//// 第4.2部分 ////		
		LinearLayout textLL = new LinearLayout(this.context);  // 底部"中国联通"
		textLL.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));    		    	
				
				textLL.setOrientation(LinearLayout.VERTICAL);		
				textLL.setGravity(Gravity.CENTER_HORIZONTAL);
			
		TextView cUTextView = new TextView(this.context);
		cUTextView.setPadding(0, 10, 0, 0);
		cUTextView.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));      

				cUTextView.setText("中国联通");	
				cUTextView.setTextColor(Color.BLACK);
				cUTextView.setTextSize(22);

		TextView cUNickTextView = new TextView(this.context);
		cUNickTextView.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));      
			
				cUNickTextView.setText("China Unicom");		
				cUNickTextView.setTextColor(Color.BLACK);

				cUNickTextView.setTextSize(13);
		
		//// Add To Parent ////
		chinaUnicomLL.addView(unicomImageView);
		woStoreLL.addView(woStoreImageView);
		woStoreLL.addView(woStoreTextView);

		bottomInnerLL.addView(chinaUnicomLL);
		bottomInnerLL.addView(splitLine);
		bottomInnerLL.addView(woStoreLL);

		textLL.addView(cUTextView);
		textLL.addView(cUNickTextView);
	
		bottomLL.addView(bottomInnerLL);
		bottomLL.addView(textLL);	
		
		//// 第5部分 ////		
		LinearLayout versionLL = new LinearLayout(this.context);     
		versionLL.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));    		    	
				
				// Padding pushes the version label down and in from the right edge, where it is
				// aligned bottom-right.
				versionLL.setPadding(0, 30, 20, 0);
				
		TextView verTextView = new TextView(this.context);
		verTextView.setLayoutParams(new ViewGroup.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));      	
				
				verTextView.setText("V1.0.3");
				verTextView.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
				
				versionLL.addView(verTextView);
				
		//// Add To Parent ////
		mainLL.addView(payLL);
		mainLL.addView(bottomLL);
		mainLL.addView(versionLL);
		
		mainScrollView.addView(mainLL);
		
		// The no-title window feature was already requested above, which must happen before this
		// call.
		setContentView(mainScrollView);
		
		// The listener classes get this dialog, and the OK listener also gets its button, so they
		// can act on both.
		okButton.setOnClickListener(new ConfirmClickListener2(this,okButton));			
		cancelButton.setOnClickListener(new PromptClickListener(this));
	}

	/**
	 * A static package-level accessor that gives other classes in this package the callback
	 * without a public getter.
	 */
	static ResultCallback getCallback(PaymentConfirmDialog dialog) {
		return dialog.callback;
	}	
	
	// 从assets中加载图片
	private Bitmap loadBitmap(String resourceName){
		// Stays null when the asset cannot be opened, and the ImageView then receives a null
		// bitmap.
		Bitmap bitMap = null;
		InputStream in = null;
		try {
		  in =	context.getAssets().open(resourceName);				
			// The whole asset is buffered in memory so it can be decoded twice from the same
			// bytes.
			byte[] data = readBytes(in);	
			
			BitmapFactory.Options options = new BitmapFactory.Options();								
			// The first pass only measures: with inJustDecodeBounds set, the decoder fills
			// outHeight without allocating pixels.
			options.inJustDecodeBounds = true;		
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inJustDecodeBounds = false;
			// Downsampling is derived from the height with 200 as the target; for example, a
			// 450-pixel image gives 2.25, cast to 2.
			int h = (int)(options.outHeight/200.0f);						
			// Images shorter than 200 pixels give 0, which is raised to 1 so the image is decoded
			// at full size.
			options.inSampleSize = (h>0 ? h : 1);							 
			bitMap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (IOException e) {
			// The failure is only logged, and the method returns the null bitmap.
			e.printStackTrace();
		} finally {
			if(in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
		// A bitmap decoded at the reduced size, or null if the asset was missing or could not be
		// read.
		return bitMap;
	}

	/**
	 * Reads a stream to its end in 1024-byte chunks and closes the stream itself, so callers
	 * receive it already closed.
	 */
	private static byte[] readBytes(InputStream inStream) {	
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		byte[] buffer = new byte[1024];
		int len;
		
		try {
			// read returns -1 only at end of stream; each chunk writes only the len bytes actually
			// read.
			while ((len = inStream.read(buffer)) != -1)
				output.write(buffer, 0, len);
			
			output.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// After a read error this still returns whatever bytes arrived before the failure,
		// possibly an empty array.
		byte[] data = output.toByteArray();
		
		try {
			// If closing the input throws, the output close on the next line is skipped; for a
			// ByteArrayOutputStream that close has no effect.
			inStream.close();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return data;
	}
	
    @Override  
    public final boolean onKeyDown(int keyCode, KeyEvent event){  
        // The superclass result is ignored because this method returns false in every case.
        super.onKeyDown(keyCode, event);  
                    
        // Only the first press counts, since a held key repeats with a count above 0, so the
        // callback gets code 2 (cancel) only once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){  
        	callback.onResult(2);
    		dismiss();	        	
        }               
        
        // Returning false reports the key as unhandled even after the dialog has been dismissed.
        return false;  
    }	

}
