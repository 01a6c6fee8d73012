/*
 * Queries contacts off the UI thread for the backup and restore screen and writes the number of
 * rows returned into its local contacts count text. A null cursor shows 0. The screen is held
 * weakly, so nothing is shown if it is gone or finishing, and the cursor is closed in every case.
 */
package com.daldato.contacts;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import java.lang.ref.WeakReference;

class LocalContactsCountHandler extends AsyncQueryHandler {
    private final WeakReference activityRef;

    public LocalContactsCountHandler(Context context) {
        super(context.getContentResolver());
        activityRef = new WeakReference(
                (BackupRestoreActivity) context);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        BackupRestoreActivity activity = (BackupRestoreActivity) activityRef
                .get();
        if (activity != null && !activity.isFinishing()) {
            int count = cursor == null ? 0 : cursor.getCount();
            TextView countText = (TextView) activity
                    .findViewById(R.id.local_contacts_count);
            countText.setText(String.valueOf(count));
        }
        if (cursor != null) {
            cursor.close();
        }
    }

}
