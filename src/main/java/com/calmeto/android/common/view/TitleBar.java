/*
 * Builds a black horizontal bar with a back arrow, a logo and an optional right-hand button or
 * text, and routes their clicks to three abstract callbacks that a subclass implements. Both
 * constructors lay out a left panel of arrow and logo, but they differ in what goes on the right
 * and where it is placed. onClick tells the click sources apart by comparing references to the
 * stored views.
 */
package com.calmeto.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;

public abstract class TitleBar extends LinearLayout implements View.OnClickListener
{
	/**
	 * Ids are set on the created views, but onClick compares references and does not read them.
	 */
	private static final int ID_ICON = 1;
	private static final int ID_BUTTON = 2;
	private static final int ID_LEFT_ARROW = 3;
	
	/**
	 * Values for rightViewType; only the four-argument constructor branches on them.
	 */
	public static final int RIGHT_VIEW_TYPE_NULL = -1;
	public static final int RIGHT_VIEW_TYPE_BUTTON = 0;
	public static final int RIGHT_VIEW_TYPE_TEXTVIEW = 1;
	
	/**
	 * Panel holding the arrow and logo, plus the right text in the three-argument constructor.
	 */
	private LinearLayout mTitilePanel = null;
	private ImageView mLeftIcon = null;
	private ImageView mLeftArrow = null;
	private Button mRightBtn = null;
	/**
	 * The three-argument constructor always sets this; the four-argument one sets it only for the
	 * text type.
	 */
	private TextView mRightTv = null;
	
	private Context mContext = null;
	
	/**
	 * Whatever rightViewType is, the right side here is a white text of size 13 placed inside the
	 * left panel right after the logo, even when rightStr is empty.
	 */
	public TitleBar( Context context, int rightViewType, String rightStr )
	{
		super(context);
		
		mContext = context;
		
		LayoutParams params = new LayoutParams(	android.view.ViewGroup.LayoutParams.MATCH_PARENT,
												android.view.ViewGroup.LayoutParams.WRAP_CONTENT );
		// Padding of 10 from Device.getDip on every side of the bar.
		this.setPadding(Device.getInstance().getDip(context, 10), 
						Device.getInstance().getDip(context, 10), 
						Device.getInstance().getDip(context, 10), 
						Device.getInstance().getDip(context, 10));
		this.setOrientation(HORIZONTAL);
		this.setLayoutParams(params);
		this.setBackgroundColor(Color.BLACK);
		
		mTitilePanel = new LinearLayout(context);
		
		LayoutParams paramsLL = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
												 android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsLL.gravity = Gravity.CENTER_VERTICAL;
		mTitilePanel.setLayoutParams(paramsLL);
		
		mLeftArrow = new ImageView(context);
		mLeftArrow.setId(ID_LEFT_ARROW);
		mLeftArrow.setImageBitmap(Ui.getInstance().getBitmapFromAssetFile(mContext, "arrow_title_back.png"));
		LayoutParams paramsA = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
												android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsA.gravity = Gravity.CENTER_VERTICAL;
		paramsA.leftMargin = Device.getInstance().getDip(context, 5);
		// The arrow, logo and right text all use this bar as their click listener, so clicks end
		// up in onClick.
		mLeftArrow.setOnClickListener(this);
		mTitilePanel.addView(mLeftArrow, paramsA);

		mLeftIcon = new ImageView(context);
		mLeftIcon.setId(ID_ICON);
		mLeftIcon.setImageBitmap(Ui.getInstance().getBitmapFromAssetFile(mContext, "yeepay_logo.png"));
		LayoutParams paramsI = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
												android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsI.gravity = Gravity.CENTER_VERTICAL;
		paramsI.leftMargin = Device.getInstance().getDip(context, 5);
		mLeftIcon.setOnClickListener(this);
		mTitilePanel.addView(mLeftIcon, paramsI);
		
		mRightTv = new TextView(context);
		LayoutParams paramsRt = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsRt.gravity = Gravity.CENTER_VERTICAL;
		paramsRt.leftMargin = Device.getInstance().getDip(context, 5);
		mRightTv.setText(rightStr);
		mRightTv.setTextSize(Ui.getInstance().getFontSize(mContext, 13));
		mRightTv.setTextColor(Color.parseColor("#ffffff"));
		mRightTv.setOnClickListener(this);
		mTitilePanel.addView(mRightTv, paramsRt);
		
		this.addView(mTitilePanel);
	}
	
	public TitleBar( Context context, int rightViewType, String rightStr, int defStyle)
	{
		super(context);
		
		mContext = context;
		
		LayoutParams params = new LayoutParams(	android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
												android.view.ViewGroup.LayoutParams.WRAP_CONTENT );
		this.setPadding(Device.getInstance().getDip(context, 10), 
						Device.getInstance().getDip(context, 10), 
						Device.getInstance().getDip(context, 10), 
						Device.getInstance().getDip(context, 10));
		this.setOrientation(HORIZONTAL);
		this.setLayoutParams(params);
		this.setBackgroundColor(Color.BLACK);
		
		mTitilePanel = new LinearLayout(context);
		
		// Weight 1, the third argument, lets the panel fill the width the right view leaves, which
		// pins that view to the bar's right edge.
		LayoutParams paramsLL = new LayoutParams(	android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
													android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
													1 );
		paramsLL.gravity = Gravity.CENTER_VERTICAL;
		mTitilePanel.setLayoutParams(paramsLL);
		
		mLeftArrow = new ImageView(context);
		mLeftArrow.setId(ID_LEFT_ARROW);
		mLeftArrow.setImageBitmap(Ui.getInstance().getBitmapFromAssetFile(mContext, "arrow_title_back.png"));
		// Unlike in the three-argument constructor, the arrow gets no gravity or left margin here.
		LayoutParams paramsA = new LayoutParams( android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
												 android.view.ViewGroup.LayoutParams.WRAP_CONTENT );
		mLeftArrow.setOnClickListener(this);
		mTitilePanel.addView(mLeftArrow, paramsA);

		mLeftIcon = new ImageView(context);
		mLeftIcon.setId(ID_ICON);
		mLeftIcon.setImageBitmap(Ui.getInstance().getBitmapFromAssetFile(mContext, "yeepay_logo.png"));
		LayoutParams paramsI = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
												android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		paramsI.gravity = Gravity.CENTER_VERTICAL;
		paramsI.leftMargin = Device.getInstance().getDip(context, 5);
		mLeftIcon.setOnClickListener(this);
		mTitilePanel.addView(mLeftIcon, paramsI);
		
		// The panel is added first, so any right view follows it at the far end.
		this.addView(mTitilePanel);
		
		// A right view is built only for the button or text type. For example,
		// RIGHT_VIEW_TYPE_NULL with a non-empty rightStr passes this test but matches neither
		// branch, so nothing is added; a button type with an empty rightStr gives a button with no
		// text.
		if( !TextUtils.isEmpty(rightStr) || rightViewType != RIGHT_VIEW_TYPE_NULL )
		{
			if ( rightViewType == RIGHT_VIEW_TYPE_BUTTON )
			{
				// Only this path sets mRightBtn; in every other case it stays null.
				mRightBtn = new Button(context);
				mRightBtn.setId(ID_BUTTON);
				LayoutParams params1 = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
														android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				params1.gravity = Gravity.CENTER_VERTICAL;
				mRightBtn.setLayoutParams(params1);
				mRightBtn.setOnClickListener(this);
				mRightBtn.setText(rightStr);
				this.addView(mRightBtn);
			}
			else if (rightViewType == RIGHT_VIEW_TYPE_TEXTVIEW)
			{
				// Clicks on this text view are dispatched to onTextViewClickListener.
				mRightTv = new TextView(context);
				LayoutParams tvParams = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
						android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				tvParams.gravity = Gravity.CENTER_VERTICAL;
				mRightTv.setLayoutParams(tvParams);
				mRightTv.setText(rightStr);
				// This right text is larger, at 15, than the size-13 text of the three-argument
				// constructor.
				mRightTv.setTextSize(Ui.getInstance().getFontSize(mContext, 15));
				mRightTv.setTextColor(Color.WHITE);
				mRightTv.setOnClickListener(this);
				this.addView(mRightTv);
			}
		}
	}
	
	/**
	 * Subclass callbacks for clicks on the right button, on the arrow or logo, and on the right
	 * text, in that order.
	 */
	public abstract void onButtonClickListener(View v);
	public abstract void onImageViewClickListener(View v);
	public abstract void onTextViewClickListener(View v);
	
	/**
	 * GONE, unlike INVISIBLE, removes the arrow's space, so the logo moves to the start of the
	 * panel.
	 */
	public void setArrowIconVisible(boolean isVisible)
	{
		mLeftArrow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Dispatch matches by identity. mRightBtn stays null unless a button was built. The back arrow
	 * and the logo both go to onImageViewClickListener.
	 */
	@Override
	public void onClick(View v) 
	{
		// A view that matches none of the three checks triggers no callback.
		if ( v == mRightBtn )
		{
			onButtonClickListener(v);
		}
		else if ( v == mLeftIcon || v == mLeftArrow )
		{
			onImageViewClickListener(v);
		}
		else if ( v == mRightTv )
		{
			onTextViewClickListener(v);
		}
	}
}
