/*
 * A queued query handler that passes each finished query's token and cursor to the query manager
 * that created it.
 */
package com.daldato.contacts.model;

import android.content.ContentResolver;
import android.database.Cursor;

class ForwardingQueryHandler extends QueuedQueryHandler {
    final QueryManager manager;

    ForwardingQueryHandler(QueryManager container, ContentResolver cr) {
        super(cr);
        this.manager = container;
    }

    @Override
    protected void onResult(int token, Cursor results) {
        manager.onResult(token, results);
    }
}
