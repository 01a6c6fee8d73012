/*
 * Keeps the hidden-account list in step with a multi-choice dialog. Checking an item removes its
 * key from the hidden accounts, and unchecking adds it back. The keys array must line up with the
 * dialog's items, since which indexes it directly.
 */
package com.daldato.contacts;

import android.content.DialogInterface;

import com.daldato.contacts.matchv2.HiddenAccountUtils;

class MultiChoiceSettingListener implements DialogInterface.OnMultiChoiceClickListener {
    final ContactsSettingSubActivity activity;
    final String[] keys;

    MultiChoiceSettingListener(ContactsSettingSubActivity activity, String[] keys) {
        this.activity = activity;
        this.keys = keys;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        if (isChecked) {
            HiddenAccountUtils.removeHiddenAccount(activity, keys[which]);
        } else {
            HiddenAccountUtils.addHiddenAccount(activity, keys[which]);
        }  
    }
}
