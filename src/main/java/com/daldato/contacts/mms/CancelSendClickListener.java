/*
 * When the activity has already sent its message, discards its draft; the dialog is dismissed
 * either way.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

class CancelSendClickListener implements DialogInterface.OnClickListener {
	final ComposeMessageActivity activity;

	CancelSendClickListener(ComposeMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (this.activity.messageSent)
			this.activity.messageDraft.discard();
		dialog.dismiss();
	}
}
