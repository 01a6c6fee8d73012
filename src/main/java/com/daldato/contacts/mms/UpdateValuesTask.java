/*
 * Runnable that applies a set of content values through the adapter's context to a content URI. No
 * selection is given, so every row the URI addresses is updated.
 */
package com.daldato.contacts.mms;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

class UpdateValuesTask implements Runnable {
    final MessageListAdapter adapter;
    final Uri uri;
    final ContentValues values;

    UpdateValuesTask(MessageListAdapter messageListAdapter, Uri uri_, ContentValues content) {
        adapter = messageListAdapter;
        uri = uri_;
        values = content;
    }

    @Override
    public void run() {
        ContentResolver contentResolver = adapter.context.getContentResolver();
        contentResolver.update(uri, values, null, null);
    }
}
