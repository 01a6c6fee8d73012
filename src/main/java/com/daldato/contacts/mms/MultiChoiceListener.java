/*
 * Keeps a boolean array in step with a multi-choice dialog. Each click flips checkedItems[which]
 * without consulting isChecked, so the array must start out matching the dialog's initial checks
 * for the two to agree.
 */
package com.daldato.contacts.mms;

import android.content.DialogInterface;

class MultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
    final ComposeMessageActivity activity;
    final boolean[] checkedItems;
    
    MultiChoiceListener(ComposeMessageActivity activity, boolean[] checkedItems) {
        this.activity = activity;
        this.checkedItems = checkedItems;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checkedItems[which] = !checkedItems[which];
    }
}
