package com.daldato.contacts.mms;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class ToRecipientWatcher implements TextWatcher {
    final ComposeMessageActivity activity;

    ToRecipientWatcher(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The draft's subject follows every change of the subject field.
        activity.messageDraft.setSubject(s, true);
        // An emptied subject closes the subject bar when nothing is attached, which turns the
        // message back into an SMS.
        if (TextUtils.isEmpty(s) && !activity.messageDraft.hasAttachment() && activity.isSubjectShown()) {
            activity.setSubjectVisible(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
