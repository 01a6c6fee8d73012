/*
 * Saves the text typed in the activity's edit field as the IP dialer prefix, then closes the
 * dialog.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

import com.daldato.contacts.util.PrefsFileStore;

class DialerSettingPrefixClickListener implements DialogInterface.OnClickListener {
    final DialerSettingSubActivity activity;

    DialerSettingPrefixClickListener( final DialerSettingSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick( DialogInterface dialog, int which ) {
        // to local data
        PrefsFileStore.putString(activity, "key_ip_dialer_prefix", activity.contentEdit.getText().toString());
        dialog.dismiss();
    }
}
