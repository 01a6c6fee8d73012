/*
 * Rebuilds the recipients container from a confirmed multi-choice dialog. It clears all
 * recipients, then re-adds each flagged entry of activity.selectedRecipients with the display name
 * and number from ContactInfo.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

class RecipientSelectionListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;
    final boolean[] selected;
    
    RecipientSelectionListener(ComposeMessageActivity activity, boolean[] selected) {
        this.activity = activity;
        this.selected = selected;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.recipientsContainer.clearRecipients();
        // Bounded by selectedRecipients, so selected must hold at least that many flags; flag i
        // matches entry i.
        for (int i = 0; i < activity.selectedRecipients.size(); i++) {
            if (selected[i]) {
                ContactInfo contact = ContactInfo.getOrLoad((String) activity.selectedRecipients.get(i), true);
                activity.recipientsContainer.addRecipient(contact.getDisplayName(), contact.getNumber());
            }
        }
    }
}
