/*
 * Result callback that redraws the settings activity through reloadStatus, whether the result is
 * true or false.
 */
package com.daldato.contacts;

/**
 * 收到结果后刷新设置状态
 */
class ContactsSettingsRefreshListener implements ResultCallback {
    final ContactsSettingsActivity activity;

    ContactsSettingsRefreshListener(ContactsSettingsActivity a) {
        this.activity = a;
    }

    @Override
    public void onResult(boolean result) {
        activity.reloadStatus();
    }

}
