/*
 * Builds the long-press menu for a common message and sends both items to the activity's single
 * menuItemClickListener, which tells them apart by item id.
 */
package com.daldato.contacts;

import android.view.ContextMenu;
import android.view.View;

/**
 * The long-press menu of a common message: edit (1) or delete (2).
 */
class CommonMessageContextMenuListener implements View.OnCreateContextMenuListener {
    final EditCommonMessageActivity activity;

    CommonMessageContextMenuListener(EditCommonMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Ids 1 and 2 must match what CommonMessageMenuListener tests: 1 edits, and any other id
        // deletes.
        menu.add(0, 1, 0, R.string.menu_edit).setOnMenuItemClickListener(activity.menuItemClickListener);
        menu.add(0, 2, 0, R.string.button_delete).setOnMenuItemClickListener(activity.menuItemClickListener);
    }
}
