package com.selbevel.application;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

public class Utility {

	// A GridView inside a ScrollView shows one row only: give it the height of all its rows.
	public static void setDynamicHeight(GridView gridView) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter.getCount() == 0)
			return;
		View item = adapter.getView(0, null, gridView);
		item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int columns = gridView.getNumColumns();
		int rows = (adapter.getCount() + columns - 1) / columns;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = rows * item.getMeasuredHeight();
		gridView.setLayoutParams(params);
	}
}
