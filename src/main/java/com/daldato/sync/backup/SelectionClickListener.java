/*
 * Handles clicks on the restore screen rows. The contacts, MMS and calls rows each flip the
 * matching restore checkbox on the fragment, and the rlt_checkbox row flips the checkbox passed to
 * the constructor. Any other view id is ignored.
 */
package com.daldato.sync.backup;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.daldato.contacts.R;

class SelectionClickListener implements View.OnClickListener {

    final CheckBox checkBox;

    final LocalAndServerDataFragment fragment;

    SelectionClickListener(LocalAndServerDataFragment fragment, CheckBox checkBox) {
        this.fragment = fragment;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlt_contacts:
                fragment.contactsRestoreCheckbox
                        .setChecked(!fragment.contactsRestoreCheckbox.isChecked());
                break;
            // The rlt_mms row drives the SMS restore checkbox.
            case R.id.rlt_mms:
                fragment.smsRestoreCheckbox.setChecked(!fragment.smsRestoreCheckbox.isChecked());
                break;
            case R.id.rlt_calls:
                fragment.callRestoreCheckbox
                        .setChecked(!fragment.callRestoreCheckbox.isChecked());
                break;
            // This checkbox can be toggled only while at least one data type is ticked; with none
            // ticked, a short toast appears and the checkbox keeps its state.
            case R.id.rlt_checkbox:
                if (!(fragment.contactsRestoreCheckbox.isChecked()
                        || fragment.smsRestoreCheckbox.isChecked() || fragment.callRestoreCheckbox
                            .isChecked())) {
                    Toast.makeText(fragment.getActivity(),
                            R.string.contacts_restore_no_data_selected_tips, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    checkBox.setChecked(!checkBox.isChecked());
                }
                break;
        }
    }
}
