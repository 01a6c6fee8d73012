/*
 * Handles taps in the group list: the row's id in cursor column 0 either opens a new-group dialog
 * or selects that group. Selecting a different group stores its id in the fragment and reloads
 * contacts, while re-tapping the current group only updates the adapter's selection. Every tap
 * then sends message 2 with the row position to the fragment's UI handler.
 */
package com.daldato.contacts;

import android.database.Cursor;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import com.daldato.contacts.widget.AlertDialog;

class GroupListItemClickListener implements AdapterView.OnItemClickListener{
        final ContactsListFragment fragment;

        GroupListItemClickListener(ContactsListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onItemClick(AdapterView parent, View view, int position,
                long id) {
            fragment.mGroupAdapter.notifyDataSetChanged();
            Cursor c = (Cursor) fragment.mGroupAdapter.getItem(position);
            int groupId = c.getInt(0);
            // An id of -1 opens an empty name dialog instead of selecting; its OK button goes to
            // RenameDialogClickListener with the edit field.
            if(groupId == -1){
                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mActivity);
                builder.setTitle(R.string.contact_group_new_title);

                int padding = fragment.mActivity.getResources().getDimensionPixelOffset(R.dimen.dialog_edit_default_padding);
                EditText editText = (EditText) fragment.mActivity.getLayoutInflater().inflate(R.layout.dialog_edit_layout,null);

                builder.setNegativeButton(R.string.cancel, null);
                builder.setPositiveButton(R.string.ok, new RenameDialogClickListener(this,editText));
                AlertDialog dialog = builder.create();
                dialog.setView(editText, padding, padding, padding, padding);
                dialog.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                dialog.show();
            } else {
                fragment.mGroupAdapter.setSelectedGroupId(groupId);
                if(groupId != fragment.mGroupId){
                    fragment.mGroupId = groupId;
                    fragment.mContactsAdapter.notifyDataSetChanged();
                    fragment.reloadContacts();
                }
            }
            // Sent in both branches, including for the new-group row.
            Message msg = new Message();
            msg.what = 2;
            msg.arg1 = position;
            fragment.mUiHandler.sendMessage(msg);
        }
    }
