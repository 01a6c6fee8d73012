package com.daldato.contacts;

import com.daldato.appupdate.AppUpdateListener;

import java.util.Map;

/**
 * Update callbacks for the dialer screen; every event is ignored.
 */
class DialtactsCallback implements AppUpdateListener {
    final DialtactsActivity dialtactsActivity;

    DialtactsCallback(DialtactsActivity activity) {
        dialtactsActivity = activity;
    }

    @Override
    public void onError() {
    }

    @Override
    public void onNoUpdate() {
    }

    @Override
    public void onNewVersion(int versionCode, String displayName, String text, int priority, Map extras) {
    }

    @Override
    public void onDownloadStart() {
    }

    @Override
    public void onDownloadCancel() {
    }
}
