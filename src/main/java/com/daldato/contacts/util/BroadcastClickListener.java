/*
 * Click handler for a SIM-choice list dialog. It maps the clicked row to a SIM id through the
 * dialog's SimCardAdapter, broadcasts a dial intent for the stored number on that SIM, and then
 * dismisses the dialog. The dialog must be the project's AlertDialog with that adapter, or the
 * casts fail.
 */
package com.daldato.contacts.util;

import android.content.Context;
import android.content.DialogInterface;

import com.daldato.contacts.widget.AlertDialog;

final class BroadcastClickListener implements DialogInterface.OnClickListener {
    final Context context;
    final String number;

    BroadcastClickListener(Context context, String number) {
        this.context = context;
        this.number = number;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SimCardAdapter adapter =
                (SimCardAdapter) ((AlertDialog) dialog).getListView().getAdapter();
        int simId = adapter.getSimIdAt(which);
        context.sendBroadcast(IntentHelper.dialIntentWithSim(number, simId));
        dialog.dismiss();
    }
}
