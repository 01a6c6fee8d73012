/*
 * Runs a content resolver query and wraps the cursor in an IdentityCursor built with the full
 * requested projection. The result is that cursor, or null if the resolver query threw.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/*
 * Runs a content query and wraps the resulting cursor
 */
final class ContentQueryTask extends Task {
    final Context context;
    final Uri uri;
    final String[] projection;
    final String selection;
    final String[] selectionArgs;
    final String sortOrder;

    ContentQueryTask(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        this.context = context;
        this.uri = uri;
        this.projection = projection;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.sortOrder = sortOrder;
    }

    @Override protected Object compute() {
        Cursor c = null;
        try {
            // Only columns that pass filterUnknownColumns go to the resolver, while the wrapper
            // gets the full projection.
            c = context.getContentResolver().query(uri, IdentityCursor.filterUnknownColumns(projection), selection, selectionArgs, sortOrder);
            c = new IdentityCursor(c, projection);
        } catch (Exception e) {
            e.printStackTrace();
            // No next step, so a failed query leaves the match data built before in place.
            setMapper(null);
        }
        // Logs the uri and row count, counting 0 for a null cursor.
        System.out.println("-----query now of:"+uri+":size:"+((c == null)? 0 : c.getCount()));
        return c;
    }
}
