/*
 * On each click, copies the checkbox state into the confirm listener's setEnabled. DeleteRequest
 * drops its locked=0 clause when enabled is set, so a ticked box includes locked messages.
 */
package com.daldato.contacts.mms;

import android.view.View;
import android.widget.CheckBox;

/**
 * Locked messages are deleted too while the box is ticked.
 */
class DeleteLockedClickListener implements View.OnClickListener {
    final ConfirmClickListener listener;
    final CheckBox checkBox;

    DeleteLockedClickListener(ConfirmClickListener listener, CheckBox checkBox) {
        this.listener = listener;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View v) {
        listener.setEnabled(checkBox.isChecked());
    }
}
