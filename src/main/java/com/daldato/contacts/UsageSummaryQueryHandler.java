/*
 * Handles async provider results for the usage summary screen, each carrying a ContactInfo as its
 * cookie. Query token 3 decodes the first row's blob into the contact's photo. Insert and delete
 * with token 2 set and clear the contact's starred flag. Each handled result calls
 * notifyDataSetChanged on freqContactsAdapter so that the list redraws.
 */
package com.daldato.contacts;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;

class UsageSummaryQueryHandler extends AsyncQueryHandler {
    final UsageSummaryActivity activity;

    public UsageSummaryQueryHandler(UsageSummaryActivity activity, ContentResolver cr) {
        super(cr);
        this.activity = activity;
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        switch (token) {
            case 3:
                if (cursor != null) {
                    ContactInfo contactInfo = (ContactInfo)cookie;
                    try {
                        // Only the first row is read; an empty cursor leaves the photo alone and
                        // skips the refresh.
                        if (cursor.moveToFirst()) {
                            byte[] data = cursor.getBlob(0);
                            try {
                                contactInfo.photo = BitmapFactory.decodeByteArray(data, 0,
                                        data.length);
                            } catch (Throwable t) {
                                // keep the previous photo when decoding fails
                            }
                            activity.freqContactsAdapter.notifyDataSetChanged();
                        }
                    } finally {
                        // Closed in finally so the cursor is released even if decoding or the
                        // refresh throws.
                        cursor.close();
                    }
                }
                break;
        }
    }

    @Override
    protected void onInsertComplete(int token, Object cookie, Uri uri) {
        switch (token) {
            case 2:
                ContactInfo contactInfo = (ContactInfo)cookie;
                contactInfo.starred = true;
                activity.freqContactsAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        switch (token) {
            case 2:
                ContactInfo contactInfo = (ContactInfo)cookie;
                contactInfo.starred = false;
                activity.freqContactsAdapter.notifyDataSetChanged();
                break;
        }
    }
}
