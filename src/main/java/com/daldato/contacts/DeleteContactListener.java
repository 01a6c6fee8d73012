/*
 * Dialog button handler that deletes the viewed contact through the content resolver and then
 * closes the activity.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class DeleteContactListener implements DialogInterface.OnClickListener {

    final ViewContactActivity activity;

    DeleteContactListener(ViewContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        // With no contact URI the delete is skipped, but the activity still finishes.
        if (activity.contactUri != null) {
            activity.getContentResolver().delete(activity.contactUri, null, null);
        }
        activity.finish();
    }
}
