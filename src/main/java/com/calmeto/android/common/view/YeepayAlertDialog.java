/*
 * Shows a modal dialog built entirely in code: a black title strip with a close image, a
 * fixed-height message area and a black footer with one wide button. The caller constructs the
 * dialog, then calls setDialogStyle with the normal style, a DialogParams holding the texts and a
 * listener. That call builds the layout through createDialog and sets it as the content. Clicks on
 * the footer button or the close image reach the listener as a constant; the dialog does not
 * dismiss itself, and the back key cannot cancel it.
 */
package com.calmeto.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;

public class YeepayAlertDialog extends Dialog implements View.OnClickListener
{
	
	private LinearLayout llDialogMain = null;
	private LinearLayout llDialogContent = null;
	/**
	 * createDialog sets these views so onClick can tell click sources apart by reference.
	 */
	private ImageView mIvCancel = null;
	private Button mBtnLeft = null;
	private Button mBtnRight = null;
	private Button mBtnMiddle = null;
	
	private Context mContext = null;
	private View mView = null;
	
	/**
	 * Set by setDialogStyle; while it is null, clicks are ignored.
	 */
	private OnDialogButtonClickListener mButtonClickListener = null;
	public final static int DIALOG_STYLE_NORMAL = 0;
	
	/**
	 * Codes passed to the listener as buttonIndex: the footer button reports BTN_LEFT_CLICK and
	 * the close image BTN_RIGHT_CLICK.
	 */
	public final static int BTN_LEFT_CLICK = 0;
	public final static int BTN_RIGHT_CLICK = 1;
	public final static int BTN_MIDDLE_CLICK = 3;
	
	/**
	 * Templates for the copy constructor of LinearLayout.LayoutParams. createDialog copies them
	 * before changing gravity or margins, so these shared instances stay unchanged.
	 */
	protected final LinearLayout.LayoutParams LL_FW = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	protected final LinearLayout.LayoutParams LL_FF = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.MATCH_PARENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	protected final LinearLayout.LayoutParams LL_WW = new LinearLayout.LayoutParams(
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	


	/**
	 * mContext is set here and in the two-argument constructor. createDialog and getDip need it.
	 */
	public YeepayAlertDialog(Context context)
	{
		// Chains to the style constructor, then makes the dialog non-cancelable, so it closes only
		// when code dismisses it.
		this(context, DIALOG_STYLE_NORMAL);
		this.mContext = context;
		setCancelable(false);// 返回键无效

	}
	
	public YeepayAlertDialog(Context context, int style)
	{
		super(context, android.R.style.Theme_Dialog);
		this.mContext = context;
		// The title must be turned off before any content is set, which holds because content
		// comes later from setDialogStyle. The transparent window background lets only the built
		// layout show.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
	}
	
	/**
	 * Builds the view tree and returns its root. The title, content and leftBtnStr go into the
	 * title text, the message and the footer button, inside a content column 250 wide from getDip.
	 */
	protected View createDialog(String title, String content,
			String leftBtnStr, String rightBtnStr, String middleBtnStr)
	{
		llDialogMain = new LinearLayout(mContext);
		
		llDialogContent = new LinearLayout(mContext);
		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(getDip(250), LinearLayout.LayoutParams.WRAP_CONTENT);
		llDialogContent.setLayoutParams(contentParams);
		llDialogContent.setOrientation(LinearLayout.VERTICAL);
		llDialogContent.setBackgroundColor(Color.parseColor("#f2f2f2"));
		
		llDialogMain.addView(llDialogContent);
		// Title strip: a black row 50 high, where the weighted title text pushes the close image
		// to the right end.
		LinearLayout llDialogTitle = new LinearLayout(mContext);
		llDialogTitle.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDip(50)));
		llDialogTitle.setOrientation(LinearLayout.HORIZONTAL);
		llDialogTitle.setBackgroundColor(Color.parseColor("#000000"));//BLACK
		TextView tvTitle = new TextView(mContext);
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LL_WW);
		tvParams.gravity = Gravity.CENTER_VERTICAL;
		tvParams.weight = 1.0f;
		tvParams.leftMargin = getDip(15);
		tvTitle.setLayoutParams(tvParams);
		tvTitle.setText(title);
		tvTitle.setTextSize(Ui.getInstance().getFontSize(mContext, 14));
		tvTitle.setTextColor(Color.WHITE);
		
		llDialogTitle.addView(tvTitle);
		mIvCancel = new ImageView(mContext);
		LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(LL_WW);
		ivParams.gravity = Gravity.CENTER_VERTICAL;
		ivParams.rightMargin = getDip(15);
		mIvCancel.setLayoutParams(ivParams);
		// A click on the close image reports BTN_RIGHT_CLICK in onClick.
		mIvCancel.setOnClickListener(this);
		mIvCancel.setBackgroundDrawable(Ui.getInstance().getDrawableFromAssetFile(mContext, "button_cancel.png"));
		
		llDialogTitle.addView(mIvCancel);
		
		llDialogContent.addView(llDialogTitle);
		TextView tvContent = new TextView(mContext);
		// The message area has a fixed height of 120, with margins of 20 on the top and sides and
		// none at the bottom.
		LinearLayout.LayoutParams tvContParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getDip(120));
		tvContParams.gravity = Gravity.CENTER_HORIZONTAL;
		tvContParams.setMargins(getDip(20), getDip(20), getDip(20), 0);
		tvContent.setLayoutParams(tvContParams);
		tvContent.setText(content);
		tvContent.setTextSize(Ui.getInstance().getFontSize(mContext, 14));
		tvContent.setTextColor(Color.parseColor("#5a5a5a"));
		
		llDialogContent.addView(tvContent);
		LinearLayout dialogFooter = new LinearLayout(mContext);
		LinearLayout.LayoutParams footerParams = new LinearLayout.LayoutParams(LL_FW);
		footerParams.gravity = Gravity.CENTER_HORIZONTAL;
		dialogFooter.setLayoutParams(footerParams);
		dialogFooter.setBackgroundColor(Color.BLACK);
		
		llDialogContent.addView(dialogFooter);
		//Button
		mBtnLeft = new Button(mContext);
		// The single footer button spans the full width at height 45, with 5 above and below. Its
		// background is a selector from Ui.getControlSelector that uses the normal image and the
		// pressed image.
		LinearLayout.LayoutParams btnLeftParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDip(45));
		btnLeftParams.topMargin = getDip(5);
		btnLeftParams.bottomMargin = getDip(5);
		mBtnLeft.setLayoutParams(btnLeftParams);
		mBtnLeft.setBackgroundDrawable(Ui.getInstance().getControlSelector(mContext, "button_foot_normal.png", 
															"button_foot_pressed.png", 
															"button_foot_pressed.png", 
															"button_foot_pressed.png"));
		mBtnLeft.setText(leftBtnStr);
		mBtnLeft.setTextColor(Color.WHITE);
		mBtnLeft.setTextSize(Ui.getInstance().getFontSize(mContext, 15));
		mBtnLeft.setOnClickListener(this);
		dialogFooter.addView(mBtnLeft);
		
		return llDialogMain;
	}
	
	/**
	 * Passes mContext to Device.getDip; both constructors set mContext before createDialog can
	 * run.
	 */
	public int getDip(int dp)
	{
		return Device.getInstance().getDip(mContext, dp);
	}

	@Override
	public void onClick(View v)
	{
		// which starts at 0, so a click from a view matching no branch reaches the listener with
		// 0, the same value as BTN_LEFT_CLICK.
		int which = 0;

		if (v == mBtnLeft)
		{
			which = YeepayAlertDialog.BTN_LEFT_CLICK;
		}
		else if (v == mIvCancel)
		{
			which = YeepayAlertDialog.BTN_RIGHT_CLICK;
		}
		else if (v == mBtnMiddle)
		{
			which = YeepayAlertDialog.BTN_MIDDLE_CLICK;
		}

		// The listener gets both the view and the code, and must dismiss the dialog itself if the
		// dialog should close.
		if (mButtonClickListener != null)
		{
			mButtonClickListener.onDialogButtonClickListener(v, which);
		}
	}
	
	/**
	 * Only DIALOG_STYLE_NORMAL builds content, and params must then be non-null; any other style
	 * stores the listener but sets no content. Each call with the normal style builds fresh views
	 * and replaces the stored ones.
	 */
	public void setDialogStyle(final int style, 
							   final DialogParams params, 
							   OnDialogButtonClickListener buttonListener)
	{
		mButtonClickListener = buttonListener;
		
		if( style == DIALOG_STYLE_NORMAL )
		{
			setContentView(createDialog(params.mTitle,
					params.mContent, params.mLeftBtnText,
					params.mRightBtnText, params.mMiddleBtnText));
		}

	}

	/**
	 * Plain holder that setDialogStyle reads once; changing its fields afterwards does not update
	 * a dialog that is already built.
	 */
	public static class DialogParams
	{
		public String mTitle;
		public String mContent;
		public String mLeftBtnText;
		public String mRightBtnText;
		public String mMiddleBtnText;
	}

	public interface OnDialogButtonClickListener
	{
		/**
		 * widget is the clicked view, and buttonIndex is one of the BTN_ constants.
		 */
		void onDialogButtonClickListener(View widget, int buttonIndex);
	}

}
