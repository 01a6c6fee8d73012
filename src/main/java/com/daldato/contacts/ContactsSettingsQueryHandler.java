/*
 * Receives an asynchronous query result for the settings activity and records whether it had any
 * row in the static ContactsSettingsActivity.sEnabled flag.
 */
package com.daldato.contacts;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import java.lang.ref.WeakReference;

class ContactsSettingsQueryHandler extends AsyncQueryHandler {
    /** weak-reference the activity to avoid memory-leak */
    private final WeakReference activityRef;

    /**
     * The context must be a ContactsSettingsActivity; any other Context makes the cast below throw
     * ClassCastException.
     */
    public ContactsSettingsQueryHandler( final Context context ) {
        super(context.getContentResolver());
        // weak-reference the activity to avoid memory-leak
        activityRef = new WeakReference((ContactsSettingsActivity) context);
    }

    @Override
    protected void onQueryComplete( final int token, final Object cookie, final Cursor cursor ) {
        final ContactsSettingsActivity settingsActivity = (ContactsSettingsActivity) activityRef.get();
        // The flag changes only while the activity is alive and not finishing; a null cursor
        // counts as zero rows, which gives false.
        if (settingsActivity != null && (settingsActivity.isFinishing() == false)) {
            final int count = (cursor == null ? 0 : cursor.getCount());
            ContactsSettingsActivity.sEnabled = (count != 0);
        }
        
        // The cursor is closed in every case, even when the result is discarded.
        if (cursor != null) {
            cursor.close();
        }
    }
}
