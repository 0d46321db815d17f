/*
 * Shows a list of strings as tappable rows inside a pager page and passes the tapped row's
 * position to a listener given at construction. onCreateView builds the whole view tree in code
 * and hands the string array to the inner adapter. The adapter builds each row once and reuses it
 * through a holder kept in the row's tag. The array is saved to and restored from the
 * instance-state bundle, but the listener lives only in the field, so a fragment the system
 * recreates reports no taps.
 */
package com.calmeto.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;

public final class TestFragment extends Fragment implements ListView.OnItemClickListener
{
	/**
	 * Bundle key that onSaveInstanceState writes mList under and onCreate reads it back from.
	 */
	private static final String KEY_CONTENT = "TestFragment:Content";
	/**
	 * Row strings. This is null until the two-argument constructor sets it or onCreate restores
	 * it, and onCreateView passes it straight to the adapter, whose constructor reads its length.
	 */
	private String[] mList = null;
	private OnItemClickInPagerListener mListener = null;

	/**
	 * The framework uses this constructor when it recreates the fragment, so mList then comes only
	 * from the saved bundle and mListener stays null.
	 */
	public TestFragment()
	{
		super();
	}

	/**
	 * Keeps the caller's array and listener by reference; nothing reads them until onCreateView
	 * and onItemClick.
	 */
	public TestFragment(String[] _listDatas, OnItemClickInPagerListener _listener)
	{
		super();
		
		mList = _listDatas;
		mListener = _listener;
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Leaves mList as it was when there is no saved state or the bundle lacks the key.
		if ( savedInstanceState != null
				&& savedInstanceState.containsKey(KEY_CONTENT) ) 
		{
			mList = savedInstanceState.getStringArray(KEY_CONTENT);
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setLayoutParams(new LinearLayout.LayoutParams(
						android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
						android.view.ViewGroup.LayoutParams.MATCH_PARENT));
		layout.setBackgroundColor(Color.parseColor("#f2f2f2"));
		
		ListView lv = new ListView(getActivity());
		LinearLayout.LayoutParams lvParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
									android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// Left and right margins of 2 from Device.getDip keep the list off the page edges.
		lvParams.leftMargin = Device.getInstance().getDip(getActivity(), 2);
		lvParams.rightMargin = Device.getInstance().getDip(getActivity(), 2);
		
		lv.setLayoutParams(lvParams);
		lv.setBackgroundColor(Color.parseColor("#f2f2f2"));
		// The cache color hint matches the background, so the same gray stays behind the rows
		// while the list scrolls.
		lv.setCacheColorHint(Color.parseColor("#f2f2f2"));
		// The adapter copies mList, so mList must be non-null by the time the view is created.
		lv.setAdapter(new PayModeAdapter(getActivity(), mList));
		// Row taps arrive in onItemClick below.
		lv.setOnItemClickListener(this);
		lv.setDivider(Ui.getInstance().getDrawableFromAssetFile(getActivity(), "line2.png"));
		
		layout.addView(lv);
		
		return layout;
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// Saves the array so onCreate can restore it; the listener is not saved.
		outState.putStringArray(KEY_CONTENT, mList);
		setUserVisibleHint(true);
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The null check covers fragments built with the no-argument constructor, where taps are
		// ignored.
		if ( mListener != null )
		{
			// Sends only the row position; for example, tapping the third row sends 2, and the
			// receiver maps that back to its own data.
			mListener.onItemClickInPagerListener(position);
		}
	}

	public interface OnItemClickInPagerListener
	{
		void onItemClickInPagerListener(int which);
	}

	/**
	 * Non-static inner adapter that holds its own copy of the strings, so later changes to the
	 * caller's array don't show in the list.
	 */
	public class PayModeAdapter extends BaseAdapter
	{
		/**
		 * Caches a row's child views in the row's tag; getView fills only text1 and ivArrow.
		 */
		class ViewHolder
		{
			TextView text1 = null;
			ImageView ivArrow = null;
			ImageView ivLine = null;
			ImageView ivIcon = null;
		}

		private Context mContext = null;
		private String[] mDatas = null;
		
		public PayModeAdapter(Context context, String[] text) 
		{
			super();
			
			mContext = context;
			// Copies element by element. text must be non-null, and an empty array gives a list
			// with no rows.
			mDatas = new String[text.length];
			for(int i = 0; i < text.length; i ++)
			{
				mDatas[i] = text[i];
			}
		}
		
		@Override
		public int getCount() 
		{
			return mDatas.length;
		}

		@Override
		public Object getItem(int position) 
		{
			return mDatas[position];
		}

		@Override
		public long getItemId(int position) 
		{
			// The position doubles as the row id; onItemClick uses only the position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder pmHolder = null;
			
			// A null convertView means no row is free for reuse, so the full row tree is built and
			// its holder stored as the tag; otherwise the holder is read back from that tag.
			if( convertView == null )
			{
				pmHolder = new ViewHolder();
				
				// The outer row's background comes from Ui.getListItemBG, built from a light gray
				// and a darker gray.
				convertView = new LinearLayout(mContext);
				((LinearLayout)convertView).setBackgroundDrawable(Ui.getInstance().getListItemBG(mContext, 
																			Color.parseColor("#f2f2f2"), 
																			Color.parseColor("#d9d9d9")));
				
				LinearLayout llContainer = new LinearLayout(mContext);
				LinearLayout.LayoutParams llcParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
																		Device.getInstance().getDip(mContext, 50));
				llContainer.setLayoutParams(llcParams);
				llContainer.setOrientation(LinearLayout.VERTICAL);
				
				LinearLayout llInfo = new LinearLayout(mContext);
				LinearLayout.LayoutParams fParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
																		android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				// Weight 1 lets the text-and-arrow strip fill the container's height.
				fParams.weight = 1;
				llInfo.setLayoutParams(fParams);
				// The text and the arrow sit side by side.
				llInfo.setOrientation(LinearLayout.HORIZONTAL);
				llContainer.addView(llInfo);
				
				TextView text1 = new TextView(mContext);
				LinearLayout.LayoutParams text1Params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, 
																		 android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				// Weight 1 on a full-width text makes it take the width the arrow leaves, so the
				// arrow sits at the right edge.
				text1Params.weight = 1;
				text1Params.gravity = Gravity.CENTER_VERTICAL;
				text1Params.leftMargin = Device.getInstance().getDip(mContext, 20);
				text1.setLayoutParams(text1Params);
				text1.setTextSize(Ui.getInstance().getFontSize(mContext, 14));
				text1.setTextColor(Color.parseColor("#5a5a5a"));
				llInfo.addView(text1);
				
				ImageView ivArrow = new ImageView(mContext);
				LinearLayout.LayoutParams ivParams = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, 
																	 android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
				ivParams.gravity = Gravity.CENTER_VERTICAL;
				ivParams.rightMargin = Device.getInstance().getDip(mContext, 20);
				ivArrow.setLayoutParams(ivParams);
				ivArrow.setImageBitmap(Ui.getInstance().getBitmapFromAssetFile(mContext, "arrow_gray_right.png"));
				
				llInfo.addView(ivArrow);
				
				((LinearLayout)convertView).addView(llContainer);
				
				pmHolder.text1 = text1;
				pmHolder.ivArrow = ivArrow;
				
				convertView.setTag(pmHolder);
			}
			else
			{
				pmHolder = (ViewHolder)convertView.getTag();
			}
			
			// Only the text changes per position; the arrow is the same on every row.
			pmHolder.text1.setText(mDatas[position]);
			
			return convertView;
		}

	}
}
