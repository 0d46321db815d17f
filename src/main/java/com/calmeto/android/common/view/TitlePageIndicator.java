/*
 * Draws one equal-width cell per adapter page, with the page's title centred, highlights
 * mCurrentPage, and maps taps back to page indexes. setViewPager installs this view as the pager's
 * page-change listener, and mCurrentPage follows onPageSelected. A listener set through
 * setOnPageChangeListener here receives every event forwarded.
 */
package com.calmeto.android.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * The tab row above a ViewPager: the pager's page titles side by side in equal cells, the current
 * one bright and underlined, over a footer line in the footer colour. A tap on a title turns the
 * pager to that page; the pager's page changes are passed on to the listener set here.
 */
public class TitlePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mFooterPaint = new Paint();
	private ViewPager mViewPager = null;
	private ViewPager.OnPageChangeListener mListener = null;
	private int mCurrentPage = 0;

	public TitlePageIndicator(Context context) {
		super(context);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(16 * context.getResources().getDisplayMetrics().density);
		mFooterPaint.setColor(Color.WHITE);
	}

	public void setFooterColor(int color) {
		mFooterPaint.setColor(color);
		invalidate();
	}

	/** The titles' size in pixels. */
	public void setTextSize(float size) {
		mTextPaint.setTextSize(size);
		// Height depends on text size, so this needs a new layout, while the footer colour only
		// needs a redraw.
		requestLayout();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	public void setViewPager(ViewPager viewPager) {
		mViewPager = viewPager;
		// The pager keeps a single such listener, so this replaces any earlier one; other code
		// should listen through setOnPageChangeListener here.
		viewPager.setOnPageChangeListener(this);
		mCurrentPage = viewPager.getCurrentItem();
		invalidate();
	}

	private int footerHeight() {
		return Math.max(2, Math.round(mTextPaint.getTextSize() / 6));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Two text heights plus the underline. At density 2 the 32 px text gives a footer of
		// max(2, round(32 / 6)) = 5 and a height of 69.
		int height = Math.round(mTextPaint.getTextSize() * 2) + footerHeight();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int footer = footerHeight();
		// A full-width line of half the footer height, using integer half so 5 gives 2, is drawn
		// even when there are no pages.
		canvas.drawRect(0, getHeight() - footer / 2, getWidth(), getHeight(), mFooterPaint);
		if (count == 0) {
			return;
		}
		float cell = (float) getWidth() / count;
		// ascent is negative, so this centres the text's box vertically in the space above the
		// footer.
		float baseline = (getHeight() - footer - mTextPaint.ascent() - mTextPaint.descent()) / 2;
		for (int i = 0; i < count; i++) {
			boolean current = i == mCurrentPage;
			mTextPaint.setColor(current ? Color.WHITE : Color.GRAY);
			mTextPaint.setTypeface(current ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
			CharSequence title = adapter.getPageTitle(i);
			canvas.drawText(title == null ? "" : title.toString(), cell * i + cell / 2, baseline, mTextPaint);
		}
		canvas.drawRect(cell * mCurrentPage, getHeight() - footer, cell * (mCurrentPage + 1), getHeight(),
				mFooterPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mViewPager == null || mViewPager.getAdapter() == null || mViewPager.getAdapter().getCount() == 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int count = mViewPager.getAdapter().getCount();
			// Converts pixel x to a cell: width 720, three pages and x = 500 give 1500 / 720 = 2.
			// max(1, …) avoids dividing by zero before layout, and the clamp keeps touches at the
			// edges in range.
			int page = (int) (event.getX() * count / Math.max(1, getWidth()));
			mViewPager.setCurrentItem(Math.max(0, Math.min(count - 1, page)));
		}
		// Consuming every event, ACTION_DOWN included, is what lets the ACTION_UP arrive here.
		return true;
	}

	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	public void onPageSelected(int position) {
		mCurrentPage = position;
		invalidate();
		if (mListener != null) mListener.onPageSelected(position);
	}

	public void onPageScrollStateChanged(int state) {
		if (mListener != null) mListener.onPageScrollStateChanged(state);
	}
}
