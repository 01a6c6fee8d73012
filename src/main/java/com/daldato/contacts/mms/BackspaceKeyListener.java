/*
 * Removes a recipient when backspace is pressed in an already empty text box. Key-down records the
 * text length and key-up compares it with the current length. A contact is removed only when both
 * lengths are zero, so a backspace that deletes the last typed character does not also remove a
 * recipient.
 */
package com.daldato.contacts.mms;

import android.view.KeyEvent;
import android.view.View;

class BackspaceKeyListener implements View.OnKeyListener {

    final RecipientsContainer recipients;
    
    /**
     * -1 means no key-down has been recorded since the last key-up, so a lone key-up never passes
     * the zero check.
     */
    private int savedLength = -1;               // Used to determine, on delete, whether we are at
                                                // the beginning of the text box.
    
    BackspaceKeyListener(RecipientsContainer in) {
        this.recipients = in;
    }
    
    private final void saveTextLength() {
        savedLength = recipients.editText.getText().length();
    }
    
    private final void resetTextLength() {
        savedLength = -1;
    }
    
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        boolean result = false;
        switch (keyCode) {

        case KeyEvent.KEYCODE_DEL: {
            switch (keyEvent.getAction()) {
            case KeyEvent.ACTION_DOWN:
                saveTextLength();
                // Returning false on key-down lets the edit box still process the deletion itself.
                result = false;
                break;

            case KeyEvent.ACTION_UP:
                if (recipients.editText.getText()
                        .length() == 0 && savedLength == 0) {
                    removeLastRecipient();
                }
                resetTextLength();
                result = true;
                break;
            }
            break;
        }
        default:
            break;
        }
        return result;
    }
    
    /**
     * Remove the last recipient in the list.
     */
    private void removeLastRecipient() {
        int childCount = recipients.getChildCount();
        if (childCount > 1) {
            // Removes the child just before the last one; with one child or none, nothing is
            // removed.
            recipients.removeContact(recipients.getChildAt(childCount - 2));
        }
    }

}
