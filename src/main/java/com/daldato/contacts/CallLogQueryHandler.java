/*
 * Runs content queries and deletes off the UI thread for the call log detail screen. It holds that
 * screen only through a weak reference, so a pending query does not keep a closed screen alive. A
 * finished query with token 1 goes to a CallLogLoader thread, which then owns and closes the
 * cursor. A finished delete with token 1 shows a success toast and closes the screen.
 */
package com.daldato.contacts;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;
import android.widget.Toast;

import java.lang.ref.WeakReference;

class CallLogQueryHandler extends AsyncQueryHandler {
    protected final WeakReference activityRef;

    public CallLogQueryHandler(Context context) {
        super(context.getContentResolver());
        // The context must be a CallLogDetailActivity, or this cast throws.
        activityRef = new WeakReference((CallLogDetailActivity) context);
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        CallLogDetailActivity activity = (CallLogDetailActivity) activityRef
                .get();
        switch (token) {
        case 1:
            if (activity == null) {
                break;
            }
            Toast.makeText(activity, activity.getString(R.string.delete_success),
                    Toast.LENGTH_SHORT).show();
            activity.finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        if (cursor == null) {
            return;
        }

        CallLogDetailActivity activity = (CallLogDetailActivity) activityRef
                .get();
        if (activity == null || activity.isFinishing()) {
            cursor.close();
            return;
        }
        switch (token) {
        case 1:
            CallLogLoader loader = new CallLogLoader(this, cursor, activity);
            loader.start();
            break;
        default:
            break;
        }
    }

}
