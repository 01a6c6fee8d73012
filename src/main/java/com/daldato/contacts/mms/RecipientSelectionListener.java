package com.daldato.contacts.mms;

import android.content.DialogInterface;

class RecipientSelectionListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;
    final boolean[] selected;
    
    RecipientSelectionListener(ComposeMessageActivity activity, boolean[] selected) {
        this.activity = activity;
        this.selected = selected;
    }

    /**
     * Clears the editor, then adds back each selected number with its contact's display name.
     * selected must be at least as long as recipientNumbers.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.recipientsEditor.clearRecipients();
        for (int i = 0; i < activity.recipientNumbers.size(); i++) {
            if (selected[i]) {
                Contact contact = Contact.getOrLoad((String) activity.recipientNumbers.get(i), true);
                activity.recipientsEditor.addRecipient(contact.getDisplayName(), contact.getNumber());
            }
        }
    }
}
