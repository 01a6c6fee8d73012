/*
 * Closes the update prompt and stores the current time in milliseconds under
 * key_ignore_update_prompt_time in the app's preference store.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

import com.daldato.contacts.util.PrefsFileStore;

class UpdatePromptDismissListener implements DialogInterface.OnClickListener {
    final DialtactsActivity activity;

    UpdatePromptDismissListener(DialtactsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog,
            int which) {
        dialog.dismiss();
        PrefsFileStore.putLong(activity,
                "key_ignore_update_prompt_time", System.currentTimeMillis());
    }
}
