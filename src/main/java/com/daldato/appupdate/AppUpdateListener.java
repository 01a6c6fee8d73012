package com.daldato.appupdate;

/** Follows an update from the check through the download of the new version. */
public interface AppUpdateListener extends UpdateCallback {
    void onDownloadStart();

    void onDownloadCancel();
}
