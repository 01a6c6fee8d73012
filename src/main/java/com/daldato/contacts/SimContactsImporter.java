/*
 * Copies contacts from a SIM content URI into the contacts store on its own thread, reporting
 * progress as it goes. It first tags progress as reading, queries with the given projection, then
 * inserts one contact per row and advances the count after each insert. The reporter's done flag
 * stops the loop early and marks the run as failed. A null or empty result posts an empty progress
 * unless the reporter is already done. finish always runs with the outcome after the cursor is
 * closed.
 */
package com.daldato.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.daldato.contacts.model.ProgressReporter;

final class SimContactsImporter extends Thread {
    final ProgressReporter progressListener;
    final Context context;
    final Uri uri;
    final String[] projection;

    SimContactsImporter(ProgressReporter progressListener, Context context,
            Uri uri, String[] projection) {
        this.progressListener = progressListener;
        this.context = context;
        this.uri = uri;
        this.projection = projection;
    }

    @Override
    public void run() {
        progressListener.setTag(context.getString(R.string.reading_from_sim),
                true);
        boolean succeed = true;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null,
                    null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Example: 3 rows give advance(0,3) before the loop, then (1,3), (2,3) and (3,3).
                final int total = cursor.getCount();
                int current = 0;
                progressListener.setTag(
                        context.getString(R.string.backup_insert_contacts),
                        false);
                progressListener.advance(current, total);
                while (!cursor.isAfterLast()) {
                    if (progressListener.isDone()) {
                        succeed = false;
                        break;
                    }
                    SimContactImporter.insertContactFromCursor(cursor,
                            context.getContentResolver());
                    current++;
                    progressListener.advance(current, total);
                    cursor.moveToNext();
                }
            } else {
                if (!progressListener.isDone()) {
                    progressListener.postProgress(0, 0, 0);
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a single insert, ends the import and reports
            // failure through finish.
            succeed = false;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            progressListener.finish(succeed);
        }
    }
}
