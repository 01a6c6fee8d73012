/*
 * Runs the action picked from a group's option dialog. The items list holds action keys as
 * strings, and the clicked index chooses one: group SMS composes a message to every number in the
 * group, modify-member opens the group edit screen, modify-name shows a rename dialog, and delete
 * removes the group and resets the fragment's selection when it was the group shown. Indexes
 * outside the list do nothing and leave the dialog open; any valid index dismisses it after the
 * action.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.WindowManager;
import android.widget.EditText;

import com.daldato.contacts.matchv2.ContactsConfig;
import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.mms.ComposeMessageActivity;
import com.daldato.contacts.widget.AlertDialog;

import java.util.ArrayList;

class GroupActionClickListener implements DialogInterface.OnClickListener{
        /**
         * Read by the dialog's click index, so it must list the action keys in the same order as
         * the dialog's entries.
         */
        final ArrayList items;
        final int groupId;
        final String groupName;
        final ContactsListFragment fragment;

        GroupActionClickListener(ContactsListFragment fragment,ArrayList items, int groupId, String groupName) {
            this.fragment = fragment;
            this.items = items;
            this.groupId = groupId;
            this.groupName = groupName;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(which >= 0 && which < items.size()) {
                String action = (String)items.get(which);
                if("group_sms".equals(action)){
                    StringBuilder builder = new StringBuilder();
                    String[] projection = new String[] { "data1" };
                    // Group members are queried by adding a group_id query parameter to the
                    // contacts content URI and reading the data1 column.
                    final Uri uri =
                            ContactsConfig.CONTENTS_URI.buildUpon().appendQueryParameter("group_id", String.valueOf(groupId)).build();
                    Cursor cursor = null;
                    try{
                        cursor = fragment.mActivity.getContentResolver().query(uri,projection, null, null, null);
                        if(cursor != null && cursor.moveToFirst()){
                            // Numbers are joined with semicolons: rows "111" and "222" give
                            // "111;222", passed as the "address" extra.
                            while(!cursor.isAfterLast()){
                                String number = cursor.getString(0);
                                if(builder.length() > 0){
                                    builder.append(";");
                                }
                                System.out.print("number is " + number);
                                builder.append(number);
                                cursor.moveToNext();
                            }
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }finally{
                        if(cursor != null){
                            cursor.close();
                        }
                    }
                    // With no numbers collected, no compose screen is opened.
                    if (builder.length() > 0) {
                        final Intent intent = new Intent(fragment.mActivity, ComposeMessageActivity.class);
                        intent.putExtra("address", builder.toString());
                        fragment.launchIntent(intent);
                    }

                }else if("group_modify_member".equals(action)){
                    Intent intent = ContactsListFragment.createGroupEditIntent(fragment.mActivity, groupId, groupName);
                    fragment.launchIntent(intent);
                } else if ("group_modify_name".equals(action)){
                    AlertDialog.Builder builder = new AlertDialog.Builder(fragment.mActivity);
                    builder.setTitle(R.string.contact_group_edit_title);

                    int padding = fragment.getResources().getDimensionPixelOffset(R.dimen.dialog_edit_default_padding);
                    EditText editText = (EditText) fragment.mActivity.getLayoutInflater().inflate(R.layout.dialog_edit_layout,null);

                    editText.setText(groupName);
                    // Places the text cursor after the existing name; a null name gives position
                    // 0.
                    editText.setSelection(groupName == null ? 0 : groupName.length());

                    builder.setNegativeButton(R.string.cancel, null);
                    builder.setPositiveButton(R.string.ok, new ConfirmInputClickListener(this,editText));
                    AlertDialog editDialog = builder.create();
                    editDialog.setView(editText, padding, padding, padding, padding);
                    // Resizes the dialog for the keyboard and shows the keyboard as soon as the
                    // dialog opens.
                    editDialog.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    editDialog.show();
                } else if("group_delete".equals(action)){
                    GroupUtils.deleteGroup(fragment.mActivity, groupId, null);
                    // If the deleted group is the one being shown, the selection falls back to
                    // group id 0 and the contacts are reloaded.
                    if(groupId == fragment.mGroupId){
                        fragment.mGroupId = 0;
                        fragment.mGroupAdapter.setSelectedGroupId(fragment.mGroupId);
                        fragment.mContactsAdapter.notifyDataSetChanged();
                        fragment.mContactsAdapter.notifyDataSetChanged();
                        fragment.reloadContacts();
                    }
                }
                dialog.dismiss();
            }
        }
    }
