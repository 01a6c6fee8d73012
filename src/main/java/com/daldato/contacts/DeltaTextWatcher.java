/*
 * Keeps one field's ValuesDelta in step with its text box: after each edit the whole current text
 * is stored as DATA1. The other two TextWatcher callbacks do nothing.
 */
package com.daldato.contacts;

import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextWatcher;

import com.daldato.contacts.model.EntityDelta;

class DeltaTextWatcher implements TextWatcher {

    final EditContactActivity activity;
    final EntityDelta.ValuesDelta delta;
    
    DeltaTextWatcher(EditContactActivity activity, EntityDelta.ValuesDelta delta) {
        this.activity = activity;
        this.delta = delta;
    }
    
    @Override
    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
    }
    
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }
    
    @Override
    public void afterTextChanged(Editable s) {
        // Stores the full text rather than the change, so the delta always holds the latest value;
        // an emptied box stores "".
        delta.put(Data.DATA1, s.toString());
    }
}
