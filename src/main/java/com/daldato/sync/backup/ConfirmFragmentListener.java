/*
 * Confirm button of the fragment's restore dialog: when allBox is ticked, it turns the three type
 * checkboxes into a bit mask and starts a backup task for the slot of the fragment's latest
 * record.
 */
package com.daldato.sync.backup;

import android.view.View;
import android.widget.CheckBox;

class ConfirmFragmentListener implements View.OnClickListener {

    final LocalAndServerDataFragment fragment;

    final CheckBox allBox;

    ConfirmFragmentListener(LocalAndServerDataFragment fragment, CheckBox allBox) {
        this.fragment = fragment;
        this.allBox = allBox;
    }

    @Override
    public void onClick(View v) {
        // An unticked allBox makes the click do nothing.
        if (allBox.isChecked()) {
            // Bits are contacts 1, SMS 2 and calls 4, so contacts plus calls gives 5.
            int data = 0;
            if (fragment.contactsRestoreCheckbox.isChecked()) {
                data |= 1;
            }
            if (fragment.smsRestoreCheckbox.isChecked()) {
                data |= 2;
            }
            if (fragment.callRestoreCheckbox.isChecked()) {
                data |= 4;
            }

            // With no type checked nothing happens and the dialog stays open. Otherwise the mask
            // and latest slot go to startBackupTask.
            if (data != 0) {
                fragment.startBackupTask(data, fragment.latestRecord.slotId);
                fragment.restoreDialog.dismiss();
            }
        }
    }

}
