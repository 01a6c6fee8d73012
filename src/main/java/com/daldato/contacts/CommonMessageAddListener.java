/*
 * Runs when the add dialog is confirmed: it reads the text field it was built with, appends the
 * trimmed text to the activity's shared message list, and then has the activity redraw that list.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Adds the typed text as a common message; empty text adds nothing.
 */
class CommonMessageAddListener implements DialogInterface.OnClickListener {
    final EditCommonMessageActivity activity;
    final EditText editText;

    CommonMessageAddListener(EditCommonMessageActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming first means text made only of spaces counts as empty and is dropped.
        String text = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(text)) {
            // The message is appended at the end, so it shows last; a duplicate of an existing
            // message is still added.
            activity.messages.add(text);
            activity.refreshMessages();
        }
    }
}
