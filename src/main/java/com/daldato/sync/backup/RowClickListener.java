/*
 * Click handler for a dialog's rows. Tapping a type row toggles that row's checkbox. Tapping the
 * confirm row toggles confirmBox only when at least one type is ticked, and otherwise shows a
 * toast.
 */
package com.daldato.sync.backup;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.daldato.contacts.R;

class RowClickListener implements View.OnClickListener {

    final BackupAndRestoreActivity activity;

    final CheckBox contactsBox;

    final CheckBox smsBox;

    final CheckBox callLogBox;

    final CheckBox confirmBox;

    RowClickListener(BackupAndRestoreActivity activity, CheckBox contactsBox, CheckBox smsBox,
            CheckBox callLogBox, CheckBox confirmBox) {
        this.activity = activity;
        this.contactsBox = contactsBox;
        this.smsBox = smsBox;
        this.callLogBox = callLogBox;
        this.confirmBox = confirmBox;
    }

    @Override
    public void onClick(View v) {
        // rlt_contacts toggles contacts, rlt_mms toggles SMS, rlt_calls toggles the call log and
        // rlt_checkbox toggles confirm; any other id does nothing.
        switch (v.getId()) {
            case R.id.rlt_contacts:
                contactsBox.setChecked(!contactsBox.isChecked());
                break;
            case R.id.rlt_mms:
                smsBox.setChecked(!smsBox.isChecked());
                break;
            case R.id.rlt_calls:
                callLogBox.setChecked(!callLogBox.isChecked());
                break;
            case R.id.rlt_checkbox:
                // With no type ticked, confirmBox keeps its state, so this row can't tick it while
                // nothing is selected.
                if (!contactsBox.isChecked() && !smsBox.isChecked() && !callLogBox.isChecked()) {
                    Toast.makeText(activity.getActivity(),
                            R.string.contacts_restore_no_data_selected_tips, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    confirmBox.setChecked(!confirmBox.isChecked());
                }
                break;
            default:
        }
    }

}
