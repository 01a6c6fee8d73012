/*
 * Dialog item listener that starts an SMS intent for the stored array entry at the clicked index;
 * the index must lie within the array's bounds.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.content.DialogInterface;

import com.daldato.contacts.util.IntentHelper;

final class LaunchIntentClickListener implements DialogInterface.OnClickListener {
    final String[] names;
    final Context context;

    LaunchIntentClickListener(String[] names, Context context) {
	this.names = names;
	this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	String number = names[which];
	context.startActivity(IntentHelper.sendSmsIntent(number));
    }
}
