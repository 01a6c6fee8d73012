/*
 * Click handler that asks the held list adapter to refresh whenever any view it is attached to is
 * clicked.
 */
package com.daldato.contacts.mms;

import android.view.View;

/**
 * Redraws the message rows.
 */
class CancelAreaClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;

    CancelAreaClickListener(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is ignored, so every click causes the same full refresh of the list.
        adapter.notifyDataSetChanged();
    }
}
