/*
 * Receives asynchronous query and delete results for the conversation deletion screen. A completed
 * delete with token 1322 finishes the deletion. Query results reach the screen only while the
 * weakly held activity still exists and isn't finishing. Token 1000 hands the cursor to the list
 * adapter, and token 1233 opens the delete confirmation dialog for the values passed as the
 * cookie. Any cursor that the adapter doesn't take is closed.
 */
package com.daldato.contacts.mms;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.daldato.contacts.R;

import java.lang.ref.WeakReference;

final class DeleteConversationsQueryHandler extends AsyncQueryHandler {
    protected final WeakReference activityRef;
    final DeleteConversationsActivity activity;

    public DeleteConversationsQueryHandler(DeleteConversationsActivity activity, ContentResolver resolver, Context context) {
        super(resolver);
        this.activity = activity;

        // The context is cast to DeleteConversationsActivity, so callers must pass that activity.
        // It is held weakly and is used only for the liveness check in onQueryComplete.
        activityRef = new WeakReference<DeleteConversationsActivity>((DeleteConversationsActivity) context);
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        // Delete results with any other token are ignored.
        switch (token) {
        case 1322:
            activity.finishDeletion();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        try {
            DeleteConversationsActivity act = (DeleteConversationsActivity) activityRef.get();
            if (act == null || act.isFinishing()) {
                return;
            }
            switch (token) {
            case 1000:
                activity.adapter.changeCursor(cursor);
                // The adapter now owns this cursor; setting it to null keeps the finally block
                // from closing it.
                cursor = null;
                break;
            case 1233:
                String[] delVals = (String[]) cookie;
                if (delVals != null && delVals.length > 0) {
                    DeleteRequest req = new DeleteRequest(activity, activity, delVals, activity.queryHandler);
                    // Tells the dialog whether the query returned any rows; a null cursor counts
                    // as none.
                    boolean hasRecords = cursor != null && cursor.getCount() > 0;

                    ConversationListFragment.showDeleteDialog(activity, true, hasRecords, req, R.string.delete_mutil_message_title);
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
