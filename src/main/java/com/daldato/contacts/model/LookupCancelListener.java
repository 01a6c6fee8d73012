/*
 * Cancel callback and shared state for a SIM contact lookup: it carries the progress dialog, the
 * target field, the zero-based contact index and the query token, and NumberLookupHandler receives
 * it back as the query cookie.
 */
package com.daldato.contacts.model;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

class LookupCancelListener implements DialogInterface.OnCancelListener {
    public ProgressDialog progressDialog;
    private EditText text;
    public int position;
    private NumberLookupHandler queryHandler;
    private int token;

    public LookupCancelListener(int position, NumberLookupHandler handler, int token) {
        this.position = position;
        queryHandler = handler;
        this.token = token;
    }

    public synchronized EditText getText() {
        return text;
    }

    public synchronized void setText(EditText text) {
        this.text = text;
    }

    @Override
    public synchronized void onCancel(DialogInterface dialog) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Clearing the field makes a result that still arrives skip writing the number, even when
        // cancelOperation comes too late.
        text = null;
        queryHandler.cancelOperation(token);
    }
}
