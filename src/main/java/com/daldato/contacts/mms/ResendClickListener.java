/*
 * Click handler that resends a message by starting a service with its URI and type 1. Normally it
 * targets TransactionService directly. On an M9 device with a SIM id of 0 or more, it sends an
 * action intent that carries the SIM id instead.
 */
package com.daldato.contacts.mms;

import android.content.Intent;
import android.view.View;

import com.daldato.contacts.mms.transaction.TransactionService;
import com.daldato.contacts.util.PluginChecker;

class ResendClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final MessageItem item;

    ResendClickListener(MessageListAdapter messageListAdapter, MessageItem messageItem) {
        adapter = messageListAdapter;
        item = messageItem;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("uri", item.messageUri.toString());
        intent.putExtra("type", 1);

        // A SIM id of -1 or less always uses TransactionService, even on an M9 device.
        if (!PluginChecker.isM9Device() || item.getSimId() <= -1) {
            intent.setClass(adapter.context, TransactionService.class);
        } else {
            intent.setAction("com.daldato.contacts.mms.transaction.MmsMessageSenderGemini");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.putExtra("simId", item.getSimId());
        }

        adapter.context.startService(intent);
    }
}
