/*
 * Starts an asynchronous delete of the item's message URI with token 9700. The failed-SMS deletes
 * use the same token, so the adapter's handler cannot tell the two apart by token.
 */
package com.daldato.contacts.mms;

import android.view.View;

/**
 * Deletes the failed multimedia message.
 */
class DeleteSelectedClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageItem item;

    DeleteSelectedClickListener(MessageListAdapter adapter, MessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.queryHandler.startDelete(9700, null, item.messageUri, null, null);
    }
}
