/*
 * Per-row click handler that posts the row's SyncDeviceInfo to the adapter's handler as message
 * 90.
 */
package com.daldato.sync.backup;

import android.os.Message;
import android.view.View;

import com.daldato.sync.model.SyncDeviceInfo;

class ItemSelectListener implements View.OnClickListener {

    final RecordAdapter adapter;

    final SyncDeviceInfo record;

    ItemSelectListener(RecordAdapter adapter, SyncDeviceInfo record) {
        this.adapter = adapter;
        this.record = record;
    }

    @Override
    public void onClick(View v) {
        Message msg = new Message();
        msg.what = 90;
        msg.obj = record;
        // With no handler set, the click is dropped silently.
        if (adapter.handler != null) {
            adapter.handler.sendMessage(msg);
        }
    }

}
