/*
 * Applies an expiry time picked from a list on the preference screen: it closes the dialog, shows
 * the value converted to days, saves it, and confirms with a short toast.
 */
package com.daldato.contacts.mms;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.daldato.contacts.R;

class ExpiryItemClickListener implements AdapterView.OnItemClickListener {
	final MmsPreferenceActivity activity;

	ExpiryItemClickListener(MmsPreferenceActivity in) {
		this.activity = in;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		activity.removeDialog(MmsPreferenceActivity.DIALOG_EXPIRY_TIME_KEY);
		// The position indexes expiryValues, whose strings are parsed as longs; a non-numeric
		// entry throws NumberFormatException.
		activity.expiryText.setText(activity.getString(
				R.string.mms_expiry_time, activity.toDays(Long
						.valueOf(activity.expiryValues[position]))));
		MmsPreferences.setExpiryTime(activity,
				Long.valueOf(activity.expiryValues[position]));
		Toast.makeText(activity,
				activity.getString(R.string.setting_ok_hint),
				Toast.LENGTH_SHORT).show();
	}
}
