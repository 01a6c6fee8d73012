/*
 * Finishes the held MmsShowActivity when the dialog button it is attached to is pressed, whatever
 * button index is passed.
 */
package com.daldato.contacts.mms.ui;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener {
    final MmsShowActivity activity;

    FinishClickListener(MmsShowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int whichButton) {
        this.activity.finish();
    }
}
