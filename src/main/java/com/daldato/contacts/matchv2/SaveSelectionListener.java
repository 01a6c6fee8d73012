/*
 * Dialog click handler that converts its two stored id lists to int arrays and hands them to the
 * manager's moveContactsToGroup.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;

final class SaveSelectionListener implements DialogInterface.OnClickListener {
    final Context context;
    final ArrayList firstIds;
    final ArrayList secondIds;

    SaveSelectionListener(Context context, ArrayList firstIds,
	    ArrayList secondIds) {
	this.context = context;
	this.firstIds = firstIds;
	this.secondIds = secondIds;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	ContactMatchManager.getInstance(context).moveContactsToGroup(
		ListConverter.toIntArray(firstIds),
		ListConverter.toIntArray(secondIds));
    }
}
