/*
 * Fragment version of the activity's type checkbox handling. It reads the fragment's three restore
 * checkboxes, unticks allBox with a toast when none is ticked, and recolors the confirm button
 * when the changed view is the confirm checkbox.
 */
package com.daldato.sync.backup;

import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.daldato.contacts.R;

class FragmentCheckListener implements CompoundButton.OnCheckedChangeListener {

    final LocalAndServerDataFragment fragment;

    final CheckBox allBox;

    final Button confirmButton;

    FragmentCheckListener(LocalAndServerDataFragment fragment, CheckBox allBox, Button confirmButton) {
        super();
        this.fragment = fragment;
        this.allBox = allBox;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // This check runs on every change, not only on unticks, so the state of all three boxes at
        // call time decides the outcome.
        if (!fragment.contactsRestoreCheckbox.isChecked()
                && !fragment.smsRestoreCheckbox.isChecked()
                && !fragment.callRestoreCheckbox.isChecked()) {
            allBox.setChecked(false);
            Toast.makeText(fragment.getActivity(),
                    R.string.contacts_restore_no_data_selected_tips,
                    Toast.LENGTH_SHORT).show();
        }
        int id = buttonView.getId();
        // Only a view with the id checkbox_confirm changes the color: the usable color when it is
        // ticked, the unusable color when it is not.
        if (id == R.id.checkbox_confirm) {
            if (isChecked) {
                confirmButton.setTextColor(fragment.getResources().getColor(R.color.checkbox_usable_color));
           } else {
               confirmButton.setTextColor(fragment.getResources().getColor(R.color.checkbox_unusable_color));
           }
       }
    }

}
