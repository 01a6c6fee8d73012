/*
 * Handles a dialog button press by taking the contact id at the stored position in the match
 * result and asking the shared manager, fetched from the context, to hide that contact.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.content.DialogInterface;

import com.daldato.contacts.matchv2.core.MatchResult;

final class DeleteContactListener implements DialogInterface.OnClickListener {
    final MatchResult model;
    final int position;
    final Context context;

    DeleteContactListener(MatchResult model, int position,
	    Context context) {
	this.model = model;
	this.position = position;
	this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
	int contactId = this.model.getNameId(position);
	System.out.println("-----------deleted contactId:" + contactId);
	ContactMatchManager.getInstance(context).hideContact(contactId);
    }
}
