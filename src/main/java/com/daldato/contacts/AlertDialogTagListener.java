package com.daldato.contacts;

import android.content.DialogInterface;

import com.daldato.contacts.widget.AlertDialog;

/**
 * The dialog must be the widget AlertDialog; any other type throws ClassCastException.
 */
final class AlertDialogTagListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick( DialogInterface dialog, int which ) {
        // set the selected position to the dialog window's decor view's tag
        ((AlertDialog) dialog).getWindow().getDecorView().setTag(Integer.valueOf(which));
    }
}
