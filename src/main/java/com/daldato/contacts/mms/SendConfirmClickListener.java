/*
 * Sends through the plugin when PluginChecker reports one enabled, otherwise calls doSend(false),
 * then dismisses the dialog in both cases.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

import com.daldato.contacts.util.PluginChecker;

class SendConfirmClickListener implements DialogInterface.OnClickListener {
	final ComposeMessageActivity activity;

	SendConfirmClickListener(ComposeMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (PluginChecker.isPluginEnabled(activity))
			this.activity.sendViaPlugin();
		else
			this.activity.doSend(false);
		dialog.dismiss();
	}
}
