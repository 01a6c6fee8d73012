/*
 * Dialog button listener that passes the text field's content to GroupUtils.createGroup and then
 * stores it as the owner fragment's group title, whichever button was pressed. An empty field
 * still passes an empty string.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

import com.daldato.contacts.matchv2.GroupUtils;

class RenameDialogClickListener implements DialogInterface.OnClickListener {
    final android.widget.EditText nameInput;
    final GroupListItemClickListener owner;

    RenameDialogClickListener(GroupListItemClickListener listener, android.widget.EditText editText) {
        this.owner = listener;
        this.nameInput = editText;
    }

    public void onClick(DialogInterface dialog, int which) {
        String newValue = nameInput.getText().toString();
        GroupUtils.createGroup(owner.fragment.mActivity, newValue, null);
        owner.fragment.mGroupTitle = newValue;
    }
}
