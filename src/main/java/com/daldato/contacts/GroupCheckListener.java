/*
 * Records each tick in a group multi-choice dialog by writing it into the shared array at the
 * item's index; nothing is stored elsewhere until the dialog is confirmed.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

class GroupCheckListener implements DialogInterface.OnMultiChoiceClickListener {

    final ViewContactActivity activity;
    final boolean[] checked;

    GroupCheckListener(ViewContactActivity activity, boolean[] checked) {
        this.activity = activity;
        this.checked = checked;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }

}
