/*
 * Confirm button of the group dialog: it passes the group states from before the dialog, the
 * states after the user's ticks and the matching group entries to the activity's
 * applyGroupChanges.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

import java.util.ArrayList;

class GroupConfirmListener implements DialogInterface.OnClickListener {

    final ViewContactActivity activity;
    final boolean[] newChecked;
    final boolean[] oldChecked;
    final ArrayList<ContactEntry> contacts;

    /**
     * oldChecked comes before newChecked here, and index i of both arrays refers to
     * contacts.get(i).
     */
    GroupConfirmListener(ViewContactActivity activity, boolean[] oldChecked, boolean[] newChecked,
            ArrayList<ContactEntry> contacts) {
        this.activity = activity;
        this.oldChecked = oldChecked;
        this.newChecked = newChecked;
        this.contacts = contacts;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.applyGroupChanges(oldChecked, newChecked, contacts);
    }

}
