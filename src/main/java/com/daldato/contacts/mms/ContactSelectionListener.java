/*
 * Confirms a multi-choice contact dialog by copying the numbers of the checked contacts into the
 * activity's checkedRecipients, then opening the new-group dialog.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

import java.util.List;

class ContactSelectionListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;
    /**
     * Parallel to contacts: flag i belongs to contacts.get(i), so contacts must hold at least
     * selected.length ContactInfo entries.
     */
    final boolean[] selected;
    final List contacts;
    
    ContactSelectionListener(ComposeMessageActivity activity,
            boolean[] selected, List contacts) {
        this.activity = activity;
        this.selected = selected;
        this.contacts = contacts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cleared first so the list reflects only this confirmation; with nothing checked, the
        // group dialog opens with an empty list.
        activity.checkedRecipients.clear();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                activity.checkedRecipients.add(
                        ((ContactInfo) contacts.get(i)).getNumber());
            }
        }
        activity.showNewGroupDialog();
    }
}
