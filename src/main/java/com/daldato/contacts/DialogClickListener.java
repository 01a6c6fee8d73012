/*
 * Dismisses the dialog whenever any of its buttons is clicked, whatever the button index.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class DialogClickListener implements DialogInterface.OnClickListener {

	final PersonalCardReceiveActivity activity;

	DialogClickListener(PersonalCardReceiveActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
