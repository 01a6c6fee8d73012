/*
 * Launches the URL picked in the link chooser with a VIEW intent, then closes the dialog.
 */
package com.daldato.contacts.mms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

class LinkSelectListener implements DialogInterface.OnClickListener {
    final LinkClickListener parent;
    final ArrayList<String> urls;

    LinkSelectListener(LinkClickListener parent, ArrayList<String> urls) {
        this.parent = parent;
        this.urls = urls;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Negative which values are button presses rather than list rows, so they launch nothing
        // and only dismiss.
        if (which >= 0) {
            Uri uri = Uri.parse(this.urls.get(which));
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.putExtra("com.android.browser.application_id", this.parent.parent.context.getPackageName());
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            // A launch failure is printed; the dialog is still dismissed below.
            try {
                this.parent.parent.context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog.dismiss();
    }
}
