/*
 * Runs when the edit dialog is confirmed. It reads the activity's own editText rather than a field
 * passed in, and writes to the message at activity.selectedIndex, which must already have been
 * set.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.text.TextUtils;

/**
 * Replaces the selected common message with the edited text; emptied text deletes it.
 */
class CommonMessageEditListener implements DialogInterface.OnClickListener {
    final EditCommonMessageActivity activity;

    CommonMessageEditListener(EditCommonMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String text = activity.editText.getText().toString().trim();
        // Clearing the text is how this dialog deletes a message; the removal shifts every later
        // message down one index.
        if (TextUtils.isEmpty(text)) {
            activity.messages.remove(activity.selectedIndex);
        } else {
            activity.messages.set(activity.selectedIndex, text);
        }
        activity.refreshMessages();
    }
}
