/*
 * Puts the list entry at index which into the compose text editor, at the cursor or at the end,
 * then dismisses the dialog.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;
import android.text.Editable;

import java.util.ArrayList;

/**
 * Inserts the chosen common message at the cursor, or appends it.
 */
class CommonMessageSelectListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;
    final ArrayList messages;

    CommonMessageSelectListener(ComposeMessageActivity activity, ArrayList messages) {
        this.activity = activity;
        this.messages = messages;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = messages.get(which).toString();
        Editable editable = activity.textEditor.getEditableText();
        int cursorPos = activity.textEditor.getSelectionStart();
        // No selection (-1), or a cursor at the end, appends. With "abc" and the cursor at 1, "X"
        // gives "aXbc"; with the cursor at 3 it appends to give "abcX".
        if (cursorPos < 0 || cursorPos >= editable.length()) {
            editable.append(text);
        } else {
            editable.insert(cursorPos, text);
        }
        dialog.dismiss();
    }
}
