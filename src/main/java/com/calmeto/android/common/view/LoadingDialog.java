/*
 * Shows a modal progress dialog: a fixed 250 x 175 dp panel holding an icon that can be animated
 * and, when a message is given, a white caption under it. The view tree is built in the
 * constructor and attached in onCreate with the window behind it dimmed. show() then starts the
 * animation 50 ms after the dialog appears.
 */
package com.calmeto.android.common.view;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;

public class LoadingDialog extends AlertDialog {

	private LinearLayout llMain = null;
	private RelativeLayout mRlContent = null;
	private ImageView mImageView = null;
	private Context mContext = null;
	private Drawable mBgDrawable = null;
	private Drawable mDrawable = null;
	Animation mAnim = null;
	private String mMessage = null;
    private TextView mTvMessage = null;
	
	/**
	 * Created with no looper argument, so it posts to the thread that constructed the dialog, and
	 * the delayed start in show() runs there.
	 */
	private Handler handler = new Handler();

	public LoadingDialog(Context context, Drawable pbgDrawable, Drawable drawable, Animation anim, String message) {
		super(context);
		mContext = context;
		mBgDrawable = pbgDrawable;
		mDrawable = drawable;
		mAnim = anim;
		mMessage = message;
		
		initView();
	}

	private void initView() {
		llMain = new LinearLayout(mContext);
		llMain.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams cTreelp = new RelativeLayout.LayoutParams(
				Device.getInstance().getDip(mContext, 250), Device.getInstance().getDip(mContext, 175));

		mRlContent = new RelativeLayout(mContext);
		if (mBgDrawable != null) {
			mRlContent.setBackgroundDrawable(mBgDrawable);
		}
		
		RelativeLayout.LayoutParams iplp = new RelativeLayout.LayoutParams(
				Device.getInstance().getDip(mContext, 60), Device.getInstance().getDip(mContext, 60));
		// Without a message the icon is centred both ways; with one it is only centred
		// horizontally, so the caption can sit below it.
		if (!TextUtils.isEmpty(mMessage)) {
			iplp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		} else {
			iplp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		}
		
		iplp.setMargins(0, Device.getInstance().getDip(mContext, 30), 0, Device.getInstance().getDip(mContext, 10));
		
		mImageView = new ImageView(mContext);
		// The fixed id lets the caption's BELOW rule refer to the icon, so it has to be set before
		// that rule is added.
		mImageView.setId(999);
		
		mImageView.setBackgroundDrawable(mDrawable);
		if(mAnim != null) {
			mImageView.setAnimation(mAnim);
		}
		mRlContent.addView(mImageView, iplp);
		
		if (!TextUtils.isEmpty(mMessage)) {
			mTvMessage = new TextView(mContext);
			RelativeLayout.LayoutParams messagelp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			messagelp.addRule(RelativeLayout.BELOW, mImageView.getId());
			messagelp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			
			mTvMessage.setText(mMessage);
			mTvMessage.setTextSize(Ui.getInstance().getFontSize(mContext, 12));
			mTvMessage.setTextColor(Color.WHITE);
			
			mRlContent.addView(mTvMessage, messagelp);
		}
		
		llMain.addView(mRlContent, cTreelp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// dimAmount only takes effect together with FLAG_DIM_BEHIND, which is added next; 0.8
		// darkens the content behind heavily.
		lp.dimAmount = 0.8f; 
		this.getWindow().setAttributes(lp);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		setContentView(llMain);
	}
	
	public void setAnimDrawable(Animation a) {
		mAnim = a;
		mImageView.setAnimation(a);
	}
	
	/**
	 * mTvMessage exists only when the constructor received a non-empty message, so this call
	 * requires that case.
	 */
	public void setMessage(String m) {
		mTvMessage.setText(m);
	}
	
	@Override
	public void show() {
		super.show();
		// startNow runs on the handler 50 ms after super.show() has put the window up, so the
		// animation's start time is taken after the dialog is visible.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if(mAnim != null){
					mAnim.startNow();
				}
			}
			
		}, 50);
	}
}
