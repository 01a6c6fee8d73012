/*
 * Opens the group menu when a group row is long-pressed, but only in one list mode and only for
 * qualifying rows.
 */
package com.daldato.contacts;

import android.database.Cursor;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

class ContactsContextMenuListener implements View.OnCreateContextMenuListener{
        final ContactsListFragment fragment;

        ContactsContextMenuListener(ContactsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View view,
                ContextMenu.ContextMenuInfo menuInfo) {
            // Only list mode 1073741828 handles the menu; in any other mode the menu is left
            // empty.
            if (fragment.mListMode == 1073741828) {
                AdapterView.AdapterContextMenuInfo info;
                // A menuInfo that is not an AdapterContextMenuInfo is logged and ignored.
                try {
                    info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                } catch (ClassCastException e) {
                    e.printStackTrace();
                    return;
                }

                Cursor c = (Cursor) fragment.mGroupListView.getAdapter().getItem(info.position);
                if (c != null) {
                    // The row's cursor column 6 must equal 1 for the group menu to open; other
                    // rows add no items.
                    if(c.getInt(6) == 1){
                        fragment.showGroupMenu(c);
                    }
                }
            }
        }
    }
