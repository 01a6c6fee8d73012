/*
 * Handles a choice from an account-picker dialog. The last item opens the activity described by
 * the account manager's main-activity bundle. Any other item starts a LoginTask for that account
 * name, using the chooser's callback.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class ChoiceDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final AccountChooserTask task;
    final String items[];

    ChoiceDialogClickListener(AccountChooserTask chooserTask, String choices[]) {
        super();
        task = chooserTask;
        items = choices;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The final entry of items is an action, not an account. Its intent is launched only when
        // "booleanResult" is true and an "intent" parcel is present.
        if (which == items.length - 1) {
            Bundle bundle = task.accountManager.getMainActivityBundle();
            if (bundle.getBoolean("booleanResult") && bundle.containsKey("intent")) {
                Intent intent = bundle.getParcelable("intent");
                task.context.startActivity(intent);
            }
        } else {
            String account = items[which];
            LoginTask loginTask = new LoginTask(task.context, task.callback);
            String params[] = new String[1];
            params[0] = account;
            loginTask.execute(params);
        }
    }
}
