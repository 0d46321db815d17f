/*
 * Builds a full-width horizontal row with a styled title on the left and an optional down-arrow
 * image on the right, on a white background that changes colour while pressed. The constructor
 * assembles the whole view tree and keeps references to the title and arrow, so later calls only
 * swap the text or the arrow image.
 */
package com.calmeto.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;

public class IntervalBar extends LinearLayout {

	private Context mContext = null;
	private ImageView mIvTriangle = null;
	private TextView mTvInfoTitle = null;

	public IntervalBar(Context ctx, Spanned title, boolean arrow) {
		super(ctx);
		mContext = ctx;

		LayoutParams llayout = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setLayoutParams(llayout);
		
		// Two backgrounds from the Ui helper are combined into one selector, so the row's look
		// follows its press state.
		Drawable imgDefault = Ui.getInstance().getBG(Color.WHITE, 0xFFE7E7E7);
    	Drawable imgPressed = Ui.getInstance().getBG(Color.WHITE, Color.rgb(183, 222, 181));
    	Drawable imgSelector = Ui.getInstance().getSelector(imgDefault, imgPressed, imgPressed, imgDefault);
    	this.setBackgroundDrawable(imgSelector);

		// Weight 1 lets the title container take all the width the arrow leaves, which pushes the
		// arrow to the right edge.
		LayoutParams lparams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
		LinearLayout titleLayout = new LinearLayout(ctx);
		titleLayout.setLayoutParams(lparams);
		this.addView(titleLayout);

		mTvInfoTitle = new TextView(ctx);
		lparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.LEFT;
		lparams.leftMargin = Device.getInstance().getDip(ctx, 20);
		mTvInfoTitle.setLayoutParams(lparams);
		mTvInfoTitle.setText(title);
		mTvInfoTitle.setTextSize(getFontSize(14));

		mTvInfoTitle.setShadowLayer(1, 0, 0.51f, Color.WHITE);
		titleLayout.addView(mTvInfoTitle);

		mIvTriangle = new ImageView(ctx);
		lparams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER_VERTICAL;
		lparams.rightMargin = Device.getInstance().getDip(ctx, 20);
		mIvTriangle.setLayoutParams(lparams);
		mIvTriangle.setImageBitmap(Ui.getInstance().getBitmapFromAssetFile(ctx, "arrow_green_down.png"));
		

		this.addView(mIvTriangle);
		
		// With arrow false the image is INVISIBLE rather than GONE, so it still reserves its space
		// and the title area keeps the same width either way.
		if (arrow) {
			mIvTriangle.setVisibility(View.VISIBLE);
		} else {
			mIvTriangle.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Converts a nominal size through the Ui helper, using the context saved in the constructor.
	 */
	public int getFontSize(int size) {
		
		return Ui.getInstance().getFontSize(mContext, size);
	}

	public void setArrow(Drawable d) {
		mIvTriangle.setImageDrawable(d);
	}

	public void setText(Spanned s) {
		mTvInfoTitle.setText(s);
	}
	
	public void setText(String s) {
		mTvInfoTitle.setText(s);
	}
}
