/*
 * Click listener that hands the sync action to the activity's statusHandler as message 2000
 * instead of running it inside the click.
 */
package com.daldato.contacts;

import android.view.View;

/**
 * 响应“同步”按钮点击
 */
class ContactsSettingsSyncClickListener implements View.OnClickListener {
    final ContactsSettingsActivity activity;

    ContactsSettingsSyncClickListener(ContactsSettingsActivity context) {
        this.activity = context;
    }

    @Override
    public void onClick(View v) {
        // Sync button
        activity.statusHandler.sendEmptyMessage(2000);
    }
}
