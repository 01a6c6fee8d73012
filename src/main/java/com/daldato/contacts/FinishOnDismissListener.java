/*
 * Closes the receive activity whenever the dialog it is attached to is dismissed, by any means.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnDismissListener {

	final PersonalCardReceiveActivity activity;

	FinishOnDismissListener(PersonalCardReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(final DialogInterface dialog) {
		activity.finish();
	}

}
