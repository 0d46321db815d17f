package com.calmeto.android.common.view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-row cache stored as the row view's tag, so a recycled row skips building its views.
 */
class SingleChoiceDialog$SingleChoiceAdapter$ViewHolder {
		ImageView ivIcon;
		TextView text1;
		
		final SingleChoiceDialog$SingleChoiceAdapter adapter;
		
		SingleChoiceDialog$SingleChoiceAdapter$ViewHolder(SingleChoiceDialog$SingleChoiceAdapter adapter) {
			super();
			this.adapter = adapter;
		}
	}
