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
        // The panel sees every change to the recipient field.
        activity.recipientsPanel.onInputChanged(s, true);
        // The recipient list opens only when the field is empty, nothing is chosen and the
        // activity allows it.
        if (TextUtils.isEmpty(s) && !activity.recipientsPanel.hasRecipients() && activity.canShowRecipients()) {
            activity.showRecipientsList(true);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
