/*
 * Button handler that discards the message draft, then closes the dialog and the compose activity.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

class ComposeExitListener implements DialogInterface.OnClickListener {
    final ComposeMessageActivity activity;

    ComposeExitListener(ComposeMessageActivity composeMessageActivity) {
        activity = composeMessageActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The draft is discarded before finish, so leaving the screen this way keeps no draft.
        activity.messageDraft.discard();
        dialog.dismiss();
        activity.finish();
    }
}
