/*
 * When the watched view loses focus, whatever was typed is committed to the recipients container;
 * gaining focus does nothing.
 */
package com.daldato.contacts.mms;

import android.view.View;

/**
 * Handle action when focus change.
 */
class FocusLossListener implements View.OnFocusChangeListener {
    final RecipientsContainer recipients;
    
    FocusLossListener(RecipientsContainer in) {
        this.recipients = in;
    }
    
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            recipients.commitTypedText(true);
        }
    }
}
