package com.daldato.contacts.model;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

/**
 * Dispatches queries through one queued query handler per token, so queries
 * with different tokens run in parallel. Results are delivered to onResult().
 */
public abstract class QueryManager {

    private ContentResolver resolver;
    /**
     * Keyed by the boxed token. A handler is created on first use and reused for later queries
     * with that token.
     */
    HashMap handlers;

    public QueryManager(ContentResolver cr) {
        resolver = cr;
        handlers = new HashMap();
    }

    public void startQuery(int token, Object cookie, Uri uri,
            String[] projection, String selection,
            String[] selectionArgs, String orderBy) {

        // Queries sharing a token go through one handler. A newer query waits for the running one
        // and replaces any query already waiting.
        QueuedQueryHandler handler = (QueuedQueryHandler) handlers.get(token);
        if (handler == null) {
            handler = new ForwardingQueryHandler(this, resolver);
            handlers.put(token, handler);
        }
        handler.startQuery(token, cookie, uri, projection, selection,
                selectionArgs, orderBy);
    }

    protected abstract void onResult(int token, Cursor cursor);
}
