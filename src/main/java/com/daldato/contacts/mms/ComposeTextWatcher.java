/*
 * Text watcher tied to the compose activity. Each text change counts as user interaction. After a
 * change, and only while the recipients container is visible, it first tries to commit the
 * container's typed text. If that fails, it either clears the recipients (for a lone space) or
 * refreshes the recipient numbers, the count label and the suggestion filter.
 */
package com.daldato.contacts.mms;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.List;

class ComposeTextWatcher implements TextWatcher {
    final ComposeMessageActivity activity;

    ComposeTextWatcher(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        activity.onUserInteraction();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (activity.hasRecipientsContainerVisible()) {
            // The recipients watcher is detached while this method edits the container, so that
            // those edits don't fire it; every branch below attaches it again.
            activity.recipientsContainer.removeTextWatcher(activity.recipientsWatcher);
            if (activity.recipientsContainer.commitTypedText(false)) {
                activity.recipientsContainer.addTextWatcher(activity.recipientsWatcher);
            } else {
                // When nothing could be committed, a text of exactly one space clears every
                // recipient.
                if (s != null && s.toString().equals(" ")) {
                    activity.recipientsContainer.clearRecipients();
                    activity.recipientsContainer.addTextWatcher(activity.recipientsWatcher);
                } else {
                    activity.recipientsContainer.addTextWatcher(activity.recipientsWatcher);
                    // The container is resized first so that the numbers, count label and
                    // suggestion filter reflect the current text.
                    activity.recipientsContainer.resizeContainer();

                    CharSequence text = activity.recipientsContainer.getInputText();

                    List<String> numbers = activity.recipientsContainer.getRecipientNumbers();
                    activity.setRecipientNumbers(numbers);

                    // The label is the recipient count followed by 人; for example, three numbers
                    // give "3人".
                    activity.viewRecipientsButton.setText(String.valueOf(numbers.size()) + "人");

                    if (text != null) {
                        activity.suggestionAdapter.getFilter().filter(text.toString());
                    }
                }
            }
        }

    }
}
