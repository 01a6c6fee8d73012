/*
 * Handles a tap in a message's link-list dialog by opening the chosen URL in a viewer; the dialog
 * is dismissed in every case.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * Opens the link chosen in a message's link list.
 */
class SelectedUrlListener implements DialogInterface.OnClickListener {
    final LinkClickListener parent;
    final ArrayList urls;

    SelectedUrlListener(LinkClickListener parent, ArrayList urls) {
        this.parent = parent;
        this.urls = urls;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is an index into urls; negative values are dialog buttons rather than list rows,
        // so nothing opens for them.
        if (which >= 0) {
            Context context = parent.adapter.context;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) urls.get(which)));
            // Tells the browser which app sent the link.
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // With no app able to handle the URL the call throws; catching it still lets the
            // dialog close.
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog.dismiss();
    }
}
