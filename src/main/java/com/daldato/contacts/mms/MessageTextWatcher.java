package com.daldato.contacts.mms;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the message text, the send buttons and the character counter in step with the editor.
 */
class MessageTextWatcher implements TextWatcher {
    final ComposeMessageActivity activity;

    MessageTextWatcher(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.onUserInteraction();
        activity.messageDraft.setText(s);
        activity.updateSendButtons();
        activity.updateCharCounter(s, start, before, count);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
