/*
 * Applies the SIM picked from a list dialog and sends the reply with it.
 */
package com.daldato.contacts.mms.ui;

import android.content.DialogInterface;

import com.daldato.contacts.util.SimCardAdapter;
import com.daldato.contacts.widget.AlertDialog;

class RecipientTypeClickListener implements DialogInterface.OnClickListener {
    final NewMessageActivity activity;

    RecipientTypeClickListener(NewMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog must be the app's AlertDialog backed by a SimCardAdapter, or the casts throw.
        // selectedSimId is set before sendReply so the send sees it.
        int simId = ((SimCardAdapter) ((AlertDialog) dialog).getListView().getAdapter()).getSimIdAt(which);
        this.activity.selectedSimId = simId;
        this.activity.sendReply();
        dialog.dismiss();
    }
}
