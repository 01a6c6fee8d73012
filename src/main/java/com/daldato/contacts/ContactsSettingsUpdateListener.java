/*
 * Relays update-check callbacks to the settings activity by posting codes to backupHandler: 2 for
 * an error, 1 for no update and 3 for a new version; download start and cancel do nothing.
 */
package com.daldato.contacts;

import com.daldato.appupdate.AppUpdateListener;
import com.daldato.appupdate.UpdateCallback;

import java.util.Map;

class ContactsSettingsUpdateListener implements AppUpdateListener, UpdateCallback {
    final ContactsSettingsActivity activity;

    ContactsSettingsUpdateListener(ContactsSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError() {
        // 错误
        activity.backupHandler.sendEmptyMessage(2);
    }

    @Override
    public void onNoUpdate() {
        // 无更新
        activity.backupHandler.sendEmptyMessage(1);
    }

    @Override
    public void onNewVersion(int versionCode, String displayName, String text, int priority, Map extras) {
        // The text is stored before message 3 is sent so the handler can read it when it builds
        // the prompt.
        activity.pendingText = text;
        // 下载成功
        // 因为要提示用户，所以转移到UI线程处理
        activity.backupHandler.sendEmptyMessage(3);
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadCancel() {
    }

}
