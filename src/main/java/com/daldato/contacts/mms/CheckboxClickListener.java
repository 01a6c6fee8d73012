/*
 * Toggles one id, taken from the clicked view's tag, in the set that the adapter keeps in
 * failedRecipients for this row's position. It then redraws the whole list so the row shows the
 * new state.
 */
package com.daldato.contacts.mms;

import android.view.View;

import java.util.HashSet;

/**
 * Ticks or unticks one failed recipient (the row's tag) of a group send.
 */
class CheckboxClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final int position;
    final MessageItem item;
    final MessageViewHolder holder;

    CheckboxClickListener(MessageListAdapter adapter, int position, MessageItem item, MessageViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        HashSet unticked = (HashSet) adapter.failedRecipients.get(position);
        Object id = v.getTag();
        // remove returns false when the id was absent, so an absent id is added and a present one
        // is removed. The set for this position must already exist in failedRecipients.
        if (!unticked.remove(id)) {
            unticked.add(id);
        }
        adapter.notifyDataSetChanged();
    }
}
