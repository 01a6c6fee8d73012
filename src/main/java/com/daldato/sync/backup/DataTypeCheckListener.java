/*
 * Shared change listener for the activity's type checkboxes and its confirm checkbox. Whenever all
 * three type boxes end up unchecked, it unticks allBox and warns with a toast. When the changed
 * box has the id checkbox_confirm, it recolors the confirm button to show whether that button can
 * be used.
 */
package com.daldato.sync.backup;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.daldato.contacts.R;

class DataTypeCheckListener implements CompoundButton.OnCheckedChangeListener {

    final BackupAndRestoreActivity activity;

    final CheckBox contactsBox;

    final CheckBox smsBox;

    final CheckBox callLogBox;

    final CheckBox allBox;

    final Button confirmButton;

    DataTypeCheckListener(BackupAndRestoreActivity activity, CheckBox contactsBox,
            CheckBox smsBox, CheckBox callLogBox, CheckBox allBox, Button confirmButton) {
        this.activity = activity;
        this.contactsBox = contactsBox;
        this.smsBox = smsBox;
        this.callLogBox = callLogBox;
        this.allBox = allBox;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Runs on any box's change, so unticking the last ticked type box also unticks allBox.
        if (!contactsBox.isChecked() && !smsBox.isChecked() && !callLogBox.isChecked()) {
            allBox.setChecked(false);
            Toast.makeText(activity.getActivity(), R.string.contacts_restore_no_data_selected_tips,
                    Toast.LENGTH_SHORT).show();
        }
        // The button color follows the changed box's new state: the usable color when it is
        // checked, the unusable color otherwise.
        int id = buttonView.getId();
        if (id == R.id.checkbox_confirm) {
            if (isChecked) {
                confirmButton.setTextColor(activity.getResources().getColor(
                        R.color.checkbox_usable_color));
            } else {
                confirmButton.setTextColor(activity.getResources().getColor(
                        R.color.checkbox_unusable_color));
            }
        }
    }

}
