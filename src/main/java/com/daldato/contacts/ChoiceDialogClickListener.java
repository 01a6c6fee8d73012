package com.daldato.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class ChoiceDialogClickListener implements android.content.DialogInterface.OnClickListener {
    final AccountChooserTask task;
    final String items[];

    ChoiceDialogClickListener(AccountChooserTask logintask2, String as[]) {
        super();
        task = logintask2;
        items = as;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
        // The last entry does not log in. It opens the main activity intent, but only when the
        // bundle reports success and holds one.
        if (i == items.length - 1) {
            Bundle bundle = task.accountManager.getMainActivityBundle();
            if (bundle.getBoolean("booleanResult") && bundle.containsKey("intent")) {
                Intent intent = (Intent) bundle.getParcelable("intent");
                task.context.startActivity(intent);
            }
        } else {
            // Any other entry starts a LoginTask with the chosen string as its only argument.
            String s = items[i];
            LoginTask logintask = new LoginTask(task.context, task.callback);
            String as[] = new String[1];
            as[0] = s;
            logintask.execute(as);
        }
    }
}
