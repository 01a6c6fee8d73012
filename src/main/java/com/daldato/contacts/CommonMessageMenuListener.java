/*
 * Acts on the two long-press items for the message at activity.selectedIndex.
 */
package com.daldato.contacts;

import android.view.MenuItem;

/**
 * Edits (1) or deletes (2) the selected common message.
 */
class CommonMessageMenuListener implements MenuItem.OnMenuItemClickListener {
    final EditCommonMessageActivity activity;

    CommonMessageMenuListener(EditCommonMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Only item 1 edits, through dialog 2001; any other id deletes at once, without asking.
        if (item.getItemId() == 1) {
            activity.showMessageDialog(2001);
        } else {
            activity.messages.remove(activity.selectedIndex);
            activity.refreshMessages();
        }
        // True marks the click as handled.
        return true;
    }
}
