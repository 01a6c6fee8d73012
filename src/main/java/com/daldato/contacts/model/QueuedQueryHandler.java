/*
 * Keeps at most one waiting query in its fields: running marks a query in flight, queued marks
 * that the fields hold the next one, and onQueryComplete hands each result to onResult before
 * starting that held query.
 */
package com.daldato.contacts.model;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

/**
 * An async query handler that runs one query at a time. A query started while
 * another one is running is held and started once the current one completes,
 * replacing any query that was already held.
 */
public abstract class QueuedQueryHandler extends AsyncQueryHandler {

    private boolean running = false;
    private boolean queued = false;

    private int token;
    private Object cookie;
    private Uri uri;
    private String[] projection;
    private String selection;
    private String[] selectionArgs;
    private String orderBy;

    public QueuedQueryHandler(ContentResolver cr) {
        super(cr);
    }

    @Override
    public void startQuery(int token, Object cookie, Uri uri,
            String[] projection, String selection,
            String[] selectionArgs, String orderBy) {

        if (running) {
            // A newer call overwrites the held arguments, so starting A, B and C in a row runs A
            // and then C, and B never runs.
            queued = true;
            this.token = token;
            this.cookie = cookie;
            this.uri = uri;
            this.projection = projection;
            this.selection = selection;
            this.selectionArgs = selectionArgs;
            this.orderBy = orderBy;

        } else {
            running = true;
            super.startQuery(token, cookie, uri, projection,
                    selection, selectionArgs, orderBy);
        }
    }

    @Override
    protected final void onQueryComplete(int token, Object cookie, Cursor cursor) {
        // The result is delivered before the held query starts, and running stays true across the
        // handoff, so a startQuery call made from onResult is held instead of running in parallel.
        onResult(token, cursor);
        if (queued) {
            running = true;
            queued = false;
            super.startQuery(this.token, this.cookie, this.uri, this.projection,
                    this.selection, this.selectionArgs, this.orderBy);
        } else {
            running = false;
        }
    }

    protected abstract void onResult(int token, Cursor result);
}
