/*
 * Cursor adapter for the delete-conversations screen. It inflates one list item per conversation,
 * always shows its check box, and ticks the box when the row's _id is in the activity's
 * selectedIds set.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.daldato.contacts.R;

class DeleteConversationsAdapter extends CursorAdapter {
    final DeleteConversationsActivity activity;
    private final LayoutInflater inflater;

    public DeleteConversationsAdapter(DeleteConversationsActivity owner, Context context, Cursor cursor) {
        super(context, cursor);
        activity = owner;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Views that are not ConversationListItem are left unbound.
        if (view instanceof ConversationListItem) {
            ConversationListItem headerView = (ConversationListItem) view;
            headerView.bind(context, cursor);
            headerView.setCheckVisibility(View.VISIBLE);
            // The checked state is recomputed on every bind from selectedIds, so recycled views
            // never keep a stale tick.
            long threadId = cursor.getLong(cursor.getColumnIndex("_id"));
            boolean checked = activity.selectedIds.contains(threadId);
            headerView.setChecked(checked);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return inflater.inflate(R.layout.conversation_list_item, parent, false);
    }
}
