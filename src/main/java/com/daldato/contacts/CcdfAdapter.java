/*
 * Shows an array of ActivityStats in a list, putting each entry's describe() text into a plain
 * TextView that is reused when the list passes one back.
 */
package com.daldato.contacts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

class CcdfAdapter extends ArrayAdapter<ActivityStats> {

	final CCDFActivity activity;

	public CcdfAdapter(CCDFActivity activity, Context context, int resource, ActivityStats[] list) {
		super(context, resource, list);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast relies on every passed-back view being one this adapter made, and this adapter
		// only ever returns TextViews.
		TextView textView = (TextView) convertView;
		if (textView == null) {
			textView = new TextView(this.getContext());
		}
		System.out.println("getView at position++++++++++++++++" + position);
		ActivityStats stats = this.getItem(position);
		textView.setText(stats.describe());

		return textView;
	}

}
