/*
 * Dialog button handler that only dismisses the clicked dialog; it is built with a RecordAdapter,
 * but onClick acts on the dialog alone.
 */
package com.daldato.sync.backup;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final RecordAdapter adapter;

    DismissDialogListener(RecordAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
