package com.calmeto.android.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;

/**
 * Lists the choice strings as 50 dp rows with a pressed-state background.
 */
class SingleChoiceDialog$SingleChoiceAdapter extends BaseAdapter {
		
		private String[] mChoices = null;
		private Context mContext = null;
		
		public SingleChoiceDialog$SingleChoiceAdapter(Context context, String[] choices) {
			mContext = context;
			mChoices = choices;
		}
		
		@Override
		public int getCount() {
			return mChoices.length;
		}

		@Override
		public Object getItem(int position) {
			return mChoices[position];
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, matching the position passed to the listener.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SingleChoiceDialog$SingleChoiceAdapter$ViewHolder holder;
			// A new row is built only when there is no view to recycle; its holder goes into the
			// tag so reuse finds the label.
			if (convertView == null) {
				holder = new SingleChoiceDialog$SingleChoiceAdapter$ViewHolder(this);
				
				LinearLayout llRoot = new LinearLayout(mContext);
				convertView = llRoot;

				llRoot.setBackgroundDrawable(Ui.getInstance().getListItemBG(mContext, Color.parseColor("#f2f2f2"), 
			    		 Color.parseColor("#d9d9d9")));
			
				LinearLayout ll = new LinearLayout(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, Device.getInstance().getDip(mContext, 50));
				ll.setLayoutParams(lp);
				ll.setOrientation(LinearLayout.HORIZONTAL);
				
				llRoot.addView(ll);
				
				TextView tvItem = new TextView(mContext);
				// A copy of the shared template, so setting weight and margin leaves LL_WW
				// unchanged.
				LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(SingleChoiceDialog.LL_WW);
				tvlp.weight = 1.0f;
				tvlp.gravity = Gravity.CENTER_VERTICAL;
				tvlp.leftMargin = Device.getInstance().getDip(mContext, 16);
				tvItem.setLayoutParams(tvlp);
				tvItem.setTextSize(Ui.getInstance().getFontSize(mContext, 12));
				tvItem.setTextColor(Color.parseColor("#5a5a5a"));
				ll.addView(tvItem);

				holder.text1 = tvItem;
				
				convertView.setTag(holder);
			} else {
				holder = (SingleChoiceDialog$SingleChoiceAdapter$ViewHolder) convertView.getTag();
			}
			
			// Set on every call because recycled rows still show their old text.
			holder.text1.setText(mChoices[position]);
			
			return convertView;
		}
	}
