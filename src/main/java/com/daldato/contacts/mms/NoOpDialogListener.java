/*
 * Dialog click listener with an empty handler; pressing the button leaves any dismissal to the
 * dialog itself.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;
    
    NoOpDialogListener(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
