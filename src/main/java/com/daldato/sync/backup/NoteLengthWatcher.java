/*
 * Updates the note dialog's counter after each edit to show the input length over 20, e.g. "7/20".
 * It reads the inputText and summaryText that message 11 assigns.
 */
package com.daldato.sync.backup;

import android.text.Editable;
import android.text.TextWatcher;

class NoteLengthWatcher implements TextWatcher {
    final BackupAndRestoreActivity activity;

    NoteLengthWatcher(BackupAndRestoreActivity a) {
        activity = a;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The counter only reports the length; nothing here stops input beyond 20.
        activity.summaryText.setText(activity.inputText.length() + "/20");
    }

}
