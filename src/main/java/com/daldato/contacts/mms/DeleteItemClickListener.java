package com.daldato.contacts.mms;

import android.view.View;

/**
 * The retry button of a failed message: sends it again.
 */
class DeleteItemClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageItem item;

    DeleteItemClickListener(MessageListAdapter adapter, MessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        adapter.resendMessage(item);
    }
}
