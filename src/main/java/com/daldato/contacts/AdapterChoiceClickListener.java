/*
 * Handles a tap in a SIM choice dialog. It looks up the SIM id for the tapped row through the
 * dialog's list adapter, closes the dialog, and then starts an import from that SIM slot.
 */
package com.daldato.contacts;

import android.content.Context;
import android.content.DialogInterface;

import com.daldato.contacts.util.SimCardAdapter;
import com.daldato.contacts.widget.AlertDialog;

final class AdapterChoiceClickListener implements DialogInterface.OnClickListener {
    final Context context;

    AdapterChoiceClickListener(Context context) {
        this.context = context;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        AlertDialog dlg = (AlertDialog) dialog;
        SimCardAdapter adapter = (SimCardAdapter) dlg.getListView().getAdapter();
        final int simId = adapter.getSimIdAt(which);
        dialog.dismiss();
        SimContactImporter.importFromSimSlot(context, simId);
    }
}
