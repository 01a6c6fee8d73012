/*
 * On the confirm button, reads the text typed in the input field and renames the owner's group to
 * it, using the owner fragment's activity as context. The text is passed as typed, even when
 * empty.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.widget.EditText;

class ConfirmInputClickListener implements DialogInterface.OnClickListener {
    final GroupActionClickListener owner;
    final EditText input;

    ConfirmInputClickListener(GroupActionClickListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String groupName = input.getText().toString();
        com.daldato.contacts.matchv2.GroupUtils.renameGroup(
                owner.fragment.mActivity, owner.groupId, groupName, null);
    }
}
