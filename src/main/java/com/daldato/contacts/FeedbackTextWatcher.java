/*
 * Saves the whole text of the feedback field to the key_feedback_record preference after every
 * edit, so the stored draft follows the field keystroke by keystroke.
 */
package com.daldato.contacts;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.daldato.contacts.util.SettingsUtils;

/**
 * Keeps the feedback being typed as a draft, which the feedback dialog shows again next time.
 */
class FeedbackTextWatcher implements TextWatcher {
    final ContactsSettingsActivity activity;
    final EditText editText;

    FeedbackTextWatcher(ContactsSettingsActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The full text is written each time, so clearing the field stores an empty draft.
        SettingsUtils.setStringPref(activity, "key_feedback_record", editText.getText().toString());
    }
}
