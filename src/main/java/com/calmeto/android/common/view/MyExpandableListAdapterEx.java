/*
 * Adapts an array of group titles and a parallel 2-D array of child labels to an
 * ExpandableListView. Group i's children are childs[i], so both arrays must have the same first
 * dimension; counts and items index straight into them, and ids are the positions. Each row view
 * is built fresh in code: groups as a 35 dp black header with grey text, children as a padded grey
 * row with a right arrow and a 1 px divider below.
 */
package com.calmeto.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;

public class MyExpandableListAdapterEx extends BaseExpandableListAdapter {
	private Context mContext = null;
	private String[] mGroups = null;
	private String[][] mChilds = null;

	/**
	 * The arrays are stored as given, so later edits to them change what the adapter reports.
	 */
	public MyExpandableListAdapterEx(Context context, String[] groups, String[][] childs) {
		this.mContext =  context;
		this.mGroups = groups;
		this.mChilds = childs;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mChilds[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat in every group (0, 1, ...), so they are unique only when paired with
		// the group id.
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// convertView is ignored, and a new view tree is built on every call.
		LinearLayout ll = new LinearLayout(mContext);
		
		LinearLayout lLL = new LinearLayout(mContext);
		// The 55 dp row height is fixed; the weighted content takes whatever remains above the 1
		// px line.
		LinearLayout.LayoutParams lLLlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 
				Device.getInstance().getDip(mContext, 55));
		lLL.setLayoutParams(lLLlp);
		lLL.setOrientation(LinearLayout.VERTICAL);

		LinearLayout llContent = new LinearLayout(mContext);
		LinearLayout.LayoutParams cllp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		cllp.weight = 1.0f;
		llContent.setLayoutParams(cllp);
	
		// 20 dp horizontal and 15 dp vertical padding frame the label and arrow inside the grey
		// background.
		llContent.setPadding(Device.getInstance().getDip(mContext, 20), 
				Device.getInstance().getDip(mContext, 15), Device.getInstance().getDip(mContext, 20), 
				Device.getInstance().getDip(mContext, 15));
		
		llContent.setOrientation(LinearLayout.HORIZONTAL);
		llContent.setBackgroundDrawable(Ui.getInstance().getGroupGrayBG());
		
		TextView tvItem = new TextView(mContext);
		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvlp.gravity = Gravity.CENTER_VERTICAL;
		// Weight 1 lets the label fill the row, so the arrow is pushed to the right edge.
		tvlp.weight = 1.0f;
		tvItem.setLayoutParams(tvlp);
		tvItem.setText(mChilds[groupPosition][childPosition]);
		tvItem.setTextColor(Color.GRAY);
		tvItem.setTextSize(Ui.getInstance().getFontSize(mContext, 12));
		llContent.addView(tvItem);

		ImageView ivArrow = new ImageView(mContext);
		LinearLayout.LayoutParams iLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		iLp.gravity = Gravity.CENTER_VERTICAL;
		ivArrow.setLayoutParams(iLp);
		ivArrow.setImageBitmap(Ui.getInstance().getBitmapFromAssetFile(mContext, "arrow_gray_right.png"));
		llContent.addView(ivArrow);

		lLL.addView(llContent);
		
		ImageView ivLine = new ImageView(mContext);
		// A full-width image one pixel high serves as the divider under each child.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 
				1);
		ivLine.setLayoutParams(lp);
		ivLine.setImageDrawable(Ui.getInstance().getDrawableFromAssetFile(mContext, "line.png"));
		lLL.addView(ivLine);

		ll.addView(lLL);
		return ll;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return mChilds[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return mGroups.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		LinearLayout ll = new LinearLayout(mContext);
    	    
    	    int[] colors = {Color.parseColor("#808080")};

			// 内容
    	    LinearLayout llContent = new LinearLayout(mContext);
    	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
    	    		LinearLayout.LayoutParams.FILL_PARENT, Device.getInstance().getDip(mContext, 35));  
    	    llContent.setLayoutParams(lp);
    	    llContent.setOrientation(LinearLayout.HORIZONTAL);
    		llContent.setBackgroundColor(Color.BLACK);
    		
    	    
    		TextView tv = new TextView(mContext);
    		LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(
    				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		tvlp.leftMargin = Device.getInstance().getDip(mContext, 10);
    		tvlp.gravity = Gravity.CENTER_VERTICAL;
    		tv.setText(mGroups[groupPosition]);
    		tv.setTextColor(Color.parseColor("#808080"));
    		// The 12 dp value is converted to pixels by getDip and applied with COMPLEX_UNIT_PX,
    		// so this size scales with density instead of going through Ui.getFontSize like the
    		// child rows.
    		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, Device.getInstance().getDip(mContext, 12));
    		
    		llContent.addView(tv, tvlp);
    		ll.addView(llContent);

		return ll;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
