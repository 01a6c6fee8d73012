/*
 * Confirm handler that starts an asynchronous delete of one message through the adapter's query
 * handler, using token 9700.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

class DeleteMessageListener implements DialogInterface.OnClickListener {
    final MessageListAdapter adapter;
    final MessageItem item;
    final boolean locked;

    DeleteMessageListener(MessageListAdapter messageListAdapter, MessageItem messageItem, boolean lockStatus) {
        adapter = messageListAdapter;
        item = messageItem;
        locked = lockStatus;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // When locked is false, the selection "locked=0" stops a locked message from being
        // deleted. When it is true, no selection is passed and the delete ignores the lock.
        adapter.queryHandler.startDelete(9700, null, item.messageUri, locked ? null : "locked=0",
                null);
        dialog.dismiss();
    }
}
