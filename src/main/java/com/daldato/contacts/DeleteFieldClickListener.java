/*
 * Delete button for one edited field: the clicked view's tag must be the field's ValuesDelta,
 * which is marked deleted before the form is redrawn.
 */
package com.daldato.contacts;

import android.view.View;

import com.daldato.contacts.model.EntityDelta;

class DeleteFieldClickListener implements View.OnClickListener {

    final EditContactActivity activity;
    
    DeleteFieldClickListener(EditContactActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        ((EntityDelta.ValuesDelta) v.getTag()).markDeleted();
        activity.refreshFields();
    }
}
