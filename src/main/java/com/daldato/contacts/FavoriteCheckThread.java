/*
 * Scans a cursor off the UI thread to tell whether the viewed contact is a favorite, then signals
 * the activity's uiHandler with code 233.
 */
package com.daldato.contacts;

import android.database.Cursor;

class FavoriteCheckThread extends Thread {
    final Cursor cursor;

    final ViewContactQueryHandler handler;

    FavoriteCheckThread( final ViewContactQueryHandler handler, final Cursor cursor ) {
        super();
        this.handler = handler;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        while (cursor.moveToNext()) {
            // Column 0 is compared with contactId, which must be non-null; the first match sets
            // isFavorite and stops the scan, no match leaves isFavorite as it was, and 233 is sent
            // either way.
            if (cursor.getLong(0) == handler.activity.contactId.longValue()) {
                handler.activity.isFavorite = true;
                break;
            }
        }
        handler.activity.uiHandler.sendEmptyMessage(233);
    }
}
