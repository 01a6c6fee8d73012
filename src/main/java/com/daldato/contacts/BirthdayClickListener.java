/*
 * Click handler for a birthday field: it records which birthday value the date picker should edit,
 * then opens the activity's dialog 2001.
 */
package com.daldato.contacts;

import android.view.View;

import com.daldato.contacts.model.EntityDelta;

class BirthdayClickListener implements View.OnClickListener {

    final EditContactActivity activity;
    final EntityDelta.ValuesDelta delta;

    BirthdayClickListener(EditContactActivity activity, EntityDelta.ValuesDelta delta) {
        this.activity = activity;
        this.delta = delta;
    }

    @Override
    public void onClick(View v) {
        // Must be set before showDialog, because BirthdayDateListener writes the picked date into
        // activity.birthdayDelta.
        activity.birthdayDelta = delta;
        activity.showDialog(2001);
    }

}
