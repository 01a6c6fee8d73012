/*
 * Resends a grouped message's failed recipients when a row's resend button is clicked. For that
 * row position, the adapter's resendSelections entry holds every failed recipient id and its
 * failedRecipients entry holds the unticked ones, so each id found only in the first goes to
 * resendById.
 */
package com.daldato.contacts.mms;

import android.view.View;

import java.util.HashSet;

/**
 * Sends again to the failed recipients of a group send that are still ticked.
 */
class GroupCheckClickListener implements View.OnClickListener {
    final MessageListAdapter adapter;
    final int position;

    GroupCheckClickListener(MessageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        HashSet all = (HashSet) adapter.resendSelections.get(position);
        HashSet unticked = (HashSet) adapter.failedRecipients.get(position);
        // There is no entry before bindView has listed this row's failed recipients, or after
        // changeCursor clears the map; in that case nothing is sent.
        if (all == null) {
            return;
        }
        for (Object id : all) {
            if (unticked == null || !unticked.contains(id)) {
                adapter.resendById((Long) id);
            }
        }
    }
}
