/*
 * Receives the SIM phonebook cursor for a lookup whose cookie is a LookupCancelListener, then
 * fills that listener's field and shows a toast.
 */
package com.daldato.contacts.model;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.Toast;

import com.daldato.contacts.R;

/**
 * Handles query to find SIM contact info for a
 * dial string. This catches codes such as 1# or
 * 2# etc.
 */
class NumberLookupHandler extends AsyncQueryHandler {

    public NumberLookupHandler(ContentResolver cr) {
        super(cr);
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor c) {
        LookupCancelListener dialog = (LookupCancelListener) cookie;
        // The dialog is dismissed on every completion, whether or not a row is found.
        dialog.progressDialog.dismiss();
        EditText text = dialog.getText();
        // A null field means the lookup was cancelled; position is zero-based, so input "3#"
        // selects the cursor's third row.
        if (c != null && text != null) {
            if (c.moveToPosition(dialog.position)) {
                String name = c.getString(c.getColumnIndexOrThrow("name"));
                String number = c.getString(c.getColumnIndexOrThrow("number"));
                // The number is inserted at the start of the field, ahead of any text already
                // there.
                text.getText().replace(0, 0, number);
                Context context =  dialog.progressDialog.getContext();
                Toast.makeText(context, context.getString(R.string.menu_callNumber, name),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // The cursor is closed even when it was not read.
        if (c != null) {
            c.close();
        }
    }
}
