/*
 * Per-row click handler that asks the adapter's handler to edit a record's note, or shows the
 * no-network dialog when the device is offline.
 */
package com.daldato.sync.backup;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.daldato.sync.model.SyncDeviceInfo;

class ItemNoteClickListener implements View.OnClickListener {

    final RecordAdapter adapter;

    final SyncDeviceInfo record;

    ItemNoteClickListener(RecordAdapter adapter, SyncDeviceInfo record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        if (!adapter.isNetworkAvailable()) {
            adapter.showNoNetworkDialog();
        } else {
            Message msg = new Message();
            Bundle data = new Bundle();
            data.putInt("slotid", record.slotId);
            // The note is the label up to its first "@", so "home@ABC" gives "home"; a label with
            // no "@" is passed whole.
            data.putString("note", record.label.split("@")[0]);
            // Message 11 carries the slot id and the note in its Bundle.
            msg.what = 11;
            msg.setData(data);
            adapter.handler.sendMessage(msg);
        }
    }

}
