/*
 * Starts one asynchronous SMS delete for each entry in the item's failedAddresses, all through the
 * adapter's query handler with token 9700.
 */
package com.daldato.contacts.mms;

import android.content.ContentUris;
import android.view.View;

import com.daldato.contacts.telephony.Sms;

/**
 * Deletes the failed messages of a group send.
 */
class DeleteAllClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageItem item;

    DeleteAllClickListener(MessageListAdapter adapter, MessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        for (Object failed : item.failedAddresses) {
            // Each entry must be a string whose part before the first "=" is an SMS row id; "42=x"
            // deletes SMS row 42. A non-numeric prefix throws NumberFormatException.
            long id = Long.parseLong(((String) failed).split("=")[0]);
            adapter.queryHandler.startDelete(9700, null, ContentUris.withAppendedId(Sms.CONTENT_URI, id),
                    null, null);
        }
    }
}
