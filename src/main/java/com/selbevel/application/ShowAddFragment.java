/*
 * Read-only ad screen, built entirely by its parent and then locked.
 */
package com.selbevel.application;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

// Shows one ad as EditMyAddFragment loads it, with its editing switched off.
public class ShowAddFragment extends EditMyAddFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		// This relies on the parent's onCreateView, which runs first, having assigned these six
		// fields. A null key listener blocks typing but keeps the loaded text.
		for (EditText field : new EditText[] {showPrice, showadddesc, nametv, addPhonetv, addfulldescc, showaddloc})
			field.setKeyListener(null);
		view.findViewById(R.id.editAdBtn).setVisibility(View.GONE);
		return view;
	}
}
