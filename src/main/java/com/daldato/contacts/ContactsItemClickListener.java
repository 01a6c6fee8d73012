/*
 * Removes a tapped row from the fragment's current group: the group-edit adapter's cursor at that
 * position supplies the id in column 0, which GroupUtils.removeFromGroup receives along with the
 * fragment's group id and a null final argument; a null cursor does nothing.
 */
package com.daldato.contacts;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.daldato.contacts.matchv2.GroupUtils;

class ContactsItemClickListener implements AdapterView.OnItemClickListener{
        final ContactsListFragment fragment;

        ContactsItemClickListener(ContactsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                long id) {
            Cursor c = (Cursor) fragment.mListAdapterForGroupEdit.getItem(position);
            if(c != null){
                GroupUtils.removeFromGroup(fragment.mActivity, fragment.mGroupId, c.getInt(0), null);
            }
        }
    }
