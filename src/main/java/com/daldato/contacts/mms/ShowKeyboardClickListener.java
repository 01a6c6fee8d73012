/*
 * On click, moves focus to the recipients edit box and asks the input method manager to show the
 * soft keyboard for it. Nothing happens when that edit box is null.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

// show keyboard when click on blank place of recipients' editor.
class ShowKeyboardClickListener implements View.OnClickListener {

    final RecipientsContainer recipients;
    
    ShowKeyboardClickListener(RecipientsContainer in) {
        this.recipients = in;
    }
    
    @Override
    public void onClick(View view) {
        if (recipients.editText != null) {
            // Focus is requested first, because showSoftInput acts on the view that currently
            // holds input focus.
            recipients.editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) recipients.editText.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(recipients.editText, 0);
        }
    }
}
