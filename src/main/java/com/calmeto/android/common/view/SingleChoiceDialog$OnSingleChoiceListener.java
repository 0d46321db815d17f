package com.calmeto.android.common.view;

import android.view.View;

public interface SingleChoiceDialog$OnSingleChoiceListener {
	
	/**
	 * Receives the clicked row view and its 0-based index into choices.
	 */
	public void onSingleChoiceListener(View v, int position);
}
