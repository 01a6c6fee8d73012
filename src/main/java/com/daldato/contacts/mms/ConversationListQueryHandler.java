/*
 * Receives the asynchronous delete and query results for the conversation list fragment. A
 * finished delete refreshes the notifications and reloads the list. A finished pre-delete query
 * opens the delete confirmation dialog. A finished conversation query resets the selection and
 * hands the new cursor to the adapter.
 */
package com.daldato.contacts.mms;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

final class ConversationListQueryHandler extends AsyncQueryHandler {
    final ConversationListFragment fragment;

    public ConversationListQueryHandler(ConversationListFragment owner, ContentResolver contentResolver) {
        super(contentResolver);
        fragment = owner;
    }

    @Override
    protected void onDeleteComplete(int token, Object cookie, int result) {
        switch (token) {
        // After conversations are deleted, the new-message and error notifications are updated
        // before the list is queried again.
        case 1801:
            MessagingNotification.updateNewMessageNotification(fragment.hostActivity, false, false);
            MessagingNotification.updateErrorNotification(fragment.hostActivity);

            fragment.startConversationQuery();
            break;
        }
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
        switch (token) {
        case 1802:
            // The cookie carries the thread id given when the query started. -1 stands for
            // deleting several threads at once, which sets multiple.
            long threadId = (Long) cookie;
            ConfirmClickListener clickListener = new ConfirmClickListener(fragment.hostActivity, threadId, fragment.queryHandler);

            boolean multiple = false;

            if (threadId == -1L) {
                multiple = true;
            } else {
                multiple = false;
            }

            // hasCursor is true only when the query returned rows. The cursor is closed here
            // because only this count is passed to the dialog.
            boolean hasCursor = cursor != null && cursor.getCount() > 0 ? true : false;
            if (cursor != null) {
                cursor.close();
            }
            ConversationListFragment.showDeleteDialog(fragment.hostActivity, multiple, hasCursor, clickListener);
            break;

        case ConversationListFragment.TOKEN_QUERY_CONVERSATION:
            // Old selections are cleared because they refer to the cursor being replaced.
            fragment.selectedNumbers.clear();
            fragment.adapter.changeCursor(cursor);
            // Threads are cached only on the first result after hasStarted is set, and the flag is
            // then cleared.
            if (fragment.hasStarted) {
                fragment.hasStarted = false;
                Conversation.cacheAllThreads(fragment.hostActivity);
            }
            break;

        default:
            break;
        }
    }
}
