/*
 * Turns the tapped row of the SIM chooser into a slot, stores it on the draft, and sends.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

import com.daldato.account.sim.DeviceManager;
import com.daldato.contacts.util.SimCardAdapter;
import com.daldato.contacts.widget.AlertDialog;

/**
 * Sends the message through the SIM picked in the chooser.
 */
class SimChooserClickListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;

    SimChooserClickListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The list adapter must be a SimCardAdapter. It maps the row to a SIM id, and the device
        // manager then maps that id to the slot number the draft stores.
        int simId = ((SimCardAdapter) ((AlertDialog) dialog).getListView().getAdapter()).getSimIdAt(which);
        activity.messageDraft.setSimSlot(DeviceManager.getDeviceManager(activity).getSlotId(simId));
        // The slot is set before doSend so the send uses the chosen SIM.
        activity.doSend(false);
        dialog.dismiss();
    }
}
