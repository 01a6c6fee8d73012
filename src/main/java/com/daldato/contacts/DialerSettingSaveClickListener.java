/*
 * Saves the number typed in the dialog as the local number and, when a carrier dial prefix can be
 * derived from it, stores that prefix as well.
 */
package com.daldato.contacts;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.daldato.contacts.util.PhoneNumberHelper;
import com.daldato.contacts.util.PrefsFileStore;

class DialerSettingSaveClickListener implements DialogInterface.OnClickListener {
    final DialerSettingSubActivity activity;

    DialerSettingSaveClickListener( final DialerSettingSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        // save
        String number = activity.contentEdit.getText().toString();
        PrefsFileStore.putString(activity, "key_local_key_number", number);
        // When carrierDialPrefix returns null or empty, the prefix already stored is left
        // unchanged rather than cleared.
        String prefix = PhoneNumberHelper.carrierDialPrefix(activity, number);
        if (TextUtils.isEmpty(prefix) == false) {
            // save automatically
            PrefsFileStore.putString(activity, "key_ip_dialer_prefix", prefix);
        }

        // The dialog is closed only after both writes.
        dialog.dismiss();
    }
}
