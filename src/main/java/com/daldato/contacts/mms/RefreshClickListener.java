package com.daldato.contacts.mms;

import android.view.View;

/**
 * Redraws the message rows.
 */
class RefreshClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;

    RefreshClickListener(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.notifyDataSetChanged();
    }
}
