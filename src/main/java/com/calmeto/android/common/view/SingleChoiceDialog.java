/*
 * Presents a titled list of strings in a borderless dialog. Tapping an item reports the view and
 * position to a listener and dismisses the dialog, while the cancel image in the title bar cancels
 * it. The constructor sets no content, so callers must call setDialogStyle with the title, choices
 * and listener before showing it. A nested BaseAdapter renders the choices with the view-holder
 * pattern, and an arbitrary tag object can be stored and read back.
 */
package com.calmeto.android.common.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SingleChoiceDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	/**
	 * The shared static LayoutParams act as templates: the code copies them with the copy
	 * constructor before changing weight, gravity or margins, so the statics themselves stay
	 * unchanged.
	 */
	protected static final LinearLayout.LayoutParams LL_FW = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	protected static final LinearLayout.LayoutParams LL_FF = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);

	protected static final LinearLayout.LayoutParams LL_WW = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT);
	
	protected static final LinearLayout.LayoutParams LL_WW1 = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.WRAP_CONTENT,
			LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);

	private Context mContext = null;
	private SingleChoiceDialog.OnSingleChoiceListener mListener = null;
	
	private Object mTag = null;

	public SingleChoiceDialog(Context context) {
		// Theme_Dialog gives a floating window; FEATURE_NO_TITLE must be requested before any
		// content is set, and the transparent background leaves only the drawn panel visible.
		super(context, android.R.style.Theme_Dialog);
		mContext = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}	
	
	protected View createDialog(String title, String[] choices) {
		LinearLayout ll = new LinearLayout(mContext);
		// 全屏FILL_PARENT
		LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setLayoutParams(flp);
		
		// Dialog主体 LinearLayout
		LinearLayout dialogroot = new LinearLayout(mContext);
		// The panel is fixed at 280 x 300 dp with 20 dp side margins, and the list gets the height
		// left under the 50 dp title bar through its weight.
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(getDip(280), getDip(300));
		llp.setMargins(getDip(20), 0, getDip(20), 0);
		dialogroot.setLayoutParams(llp);
		dialogroot.setOrientation(LinearLayout.VERTICAL);
		dialogroot.setBackgroundColor(Color.parseColor("#f2f2f2"));

		ll.addView(dialogroot);
		
		//title bar
		LinearLayout barll = new LinearLayout(mContext);
		LinearLayout.LayoutParams barllp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getDip(50));
		barll.setOrientation(LinearLayout.HORIZONTAL);
		barll.setLayoutParams(barllp);
		barll.setBackgroundColor(Color.BLACK);
		
		TextView tvTitle = new TextView(mContext);
		LinearLayout.LayoutParams ltvtitle = new LinearLayout.LayoutParams(LL_WW);
		// Weight 1 makes the title take the bar's spare width, so the cancel image sits at the
		// right.
		ltvtitle.weight = 1.0f;
		ltvtitle.gravity = Gravity.CENTER_VERTICAL;
		ltvtitle.leftMargin = getDip(18);
		tvTitle.setLayoutParams(ltvtitle);
		tvTitle.setText(title);
		tvTitle.setTextSize(Ui.getInstance().getFontSize(mContext, 14));
		tvTitle.setTextColor(Color.WHITE);
		barll.addView(tvTitle);
		
		//cancel_button
		ImageView ivCancel = new ImageView(mContext);
		LinearLayout.LayoutParams ivCpl = new LinearLayout.LayoutParams(LL_WW);
		ivCpl.gravity = Gravity.CENTER_VERTICAL;
		ivCpl.rightMargin = getDip(15);
		ivCancel.setLayoutParams(ivCpl);
		// The dialog itself handles the click; onClick does not check which view was clicked, and
		// the cancel image is the only view registered with it.
		ivCancel.setOnClickListener(this);
		ivCancel.setBackgroundDrawable(Ui.getInstance().getDrawableFromAssetFile(mContext, "button_cancel.png"));
		barll.addView(ivCancel);
		
		dialogroot.addView(barll);
		
		//listview content
		ListView lv = new ListView(mContext);
		LinearLayout.LayoutParams lvlp = new LinearLayout.LayoutParams(LL_FW);
		lvlp.weight = 1.0f;
		lv.setLayoutParams(lvlp);
		
		SingleChoiceDialog.SingleChoiceAdapter sca = new SingleChoiceDialog.SingleChoiceAdapter(mContext, choices);
		lv.setAdapter(sca);
		
		lv.setBackgroundColor(Color.parseColor("#f2f2f2"));
		// Matching the cache colour hint to the background keeps the list from showing a different
		// colour while it scrolls.
		lv.setCacheColorHint(Color.parseColor("#f2f2f2"));
		lv.setOnItemClickListener(this);
		lv.setDivider(Ui.getInstance().getDrawableFromAssetFile(mContext, "line2.png"));
		
		dialogroot.addView(lv);
		
		return ll;
	}

	public int getDip(int dp) {
		return Device.getInstance().getDip(mContext, dp);
	}
	
	public Object getTag() {
		return mTag;
	}
	
	@Override
	public void onClick(View v) {		
		// cancel() is used rather than dismiss(), so a cancel listener, if one is set, also fires.
		cancel();
	}

	/**
	 * Reports the tapped row to the listener before dismissing; mListener is set only by
	 * setDialogStyle, which must have run first.
	 */
	@Override
	public void onItemClick(AdapterView parent, View view,
			int position, long id) {
		//hook for outer class
		mListener.onSingleChoiceListener(view, position);
		dismiss();
	}
	
	/**
	 * Replaces the listener and rebuilds the whole content view, so a second call swaps in a new
	 * title and new choices.
	 */
	public void setDialogStyle(String title, String[] choices, SingleChoiceDialog.OnSingleChoiceListener olistener) {		
		mListener = olistener;
		setContentView(createDialog(title, choices));
	}
	
	public void setTag(Object tag) {
		mTag = tag;
	}

	/**
	 * Being a static nested class, it takes its own context instead of reaching the dialog's.
	 */
	static class SingleChoiceAdapter extends BaseAdapter {
		
			private String[] mChoices = null;
			private Context mContext = null;
		
			public SingleChoiceAdapter(Context context, String[] choices) {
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
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				SingleChoiceDialog.SingleChoiceAdapter.ViewHolder holder;
				// Row views are built once and recycled: a new root gets a holder stored as its
				// tag, and a recycled root hands back that holder, so only the text is reset.
				if (convertView == null) {
					holder = new SingleChoiceDialog.SingleChoiceAdapter.ViewHolder(this);
				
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
					holder = (SingleChoiceDialog.SingleChoiceAdapter.ViewHolder) convertView.getTag();
				}
			
				holder.text1.setText(mChoices[position]);
			
				return convertView;
			}

		/**
		 * Caches the row's TextView, so a recycled row is updated without rebuilding its views.
		 */
		static class ViewHolder {
				ImageView ivIcon;
				TextView text1;
		
				final SingleChoiceDialog.SingleChoiceAdapter adapter;
		
				ViewHolder(SingleChoiceDialog.SingleChoiceAdapter adapter) {
					super();
					this.adapter = adapter;
				}
			}
		}

	/**
	 * Callback for the chosen item; position indexes the choices array given to setDialogStyle,
	 * since item ids equal positions.
	 */
	public interface OnSingleChoiceListener {
	
		public void onSingleChoiceListener(View v, int position);
	}
}
