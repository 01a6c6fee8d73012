/*
 * Starts TransactionService with the message URI as a string extra and type 1, using the adapter's
 * context. The click returns at once and leaves the download to the service.
 */
package com.daldato.contacts.mms;

import android.content.Intent;
import android.view.View;

import com.daldato.contacts.mms.transaction.TransactionService;

/**
 * Asks the transaction service to download the multimedia message.
 */
class DownloadClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageItem item;

    DownloadClickListener(MessageListAdapter adapter, MessageItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.context, TransactionService.class);
        intent.putExtra("uri", item.messageUri.toString());
        intent.putExtra("type", 1);
        adapter.context.startService(intent);
    }
}
