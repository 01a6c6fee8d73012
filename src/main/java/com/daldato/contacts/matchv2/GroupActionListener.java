/*
 * Dialog click handler that takes the match name and phone at the stored position. It looks up the
 * group id as the value of the manager's phone data at groupIndex, and asks the manager to delete
 * that name and number from the group.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.content.DialogInterface;

import com.daldato.contacts.matchv2.core.MatchResult;

final class GroupActionListener implements DialogInterface.OnClickListener {

    final MatchResult model;
    final int position;
    final Context context;
    final int groupIndex;

    GroupActionListener(MatchResult model, int position, Context context,
	    int groupIndex) {
	this.model = model;
	this.position = position;
	this.context = context;
	this.groupIndex = groupIndex;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	String name = this.model.getMatchName(position);
	String number = this.model.getPhone(position);
	int groupId = ContactMatchManager.getInstance(context)
		.getPhoneData(groupIndex).value;
	ContactMatchManager.getInstance(context).deleteSubContact(groupId,
		name, number);
    }
}
