/*
 * Positive button of the bound-phone dialog: it dismisses the dialog, then starts a
 * RequestCodeTask with the task's queried value and bound phone and stores it in submitTask.
 */
package com.daldato.account.activity;

import android.content.DialogInterface;

class SendCodeDialogListener implements DialogInterface.OnClickListener {
    final QueryBindedPhoneTask task;

    SendCodeDialogListener(QueryBindedPhoneTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        task.activity.submitTask = new RequestCodeTask(task.activity).execute(task.phoneNumber, task.bindedPhone);
    }
}
