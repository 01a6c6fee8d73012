/*
 * Handles messages for the contact editor: code 3000 first shows a saved-successfully toast, and
 * every message, whatever its code, finishes the activity.
 */
package com.daldato.contacts;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class EditContactHandler extends Handler {
	final EditContactActivity activity;

	EditContactHandler(EditContactActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 3000) {
			Toast.makeText(
					activity,
					activity.getText(R.string.toast_save_contact_successfully),
					Toast.LENGTH_SHORT).show();
		}
		activity.finish();
	}

}
