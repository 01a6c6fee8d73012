package com.daldato.contacts;

import com.daldato.appupdate.AppUpdateListener;

/**
 * Drawer callbacks for the dialer screen; both shown and hidden events are ignored.
 */
class DialtactsCallback implements AppUpdateListener {
    final DialtactsActivity dialtactsActivity;

    DialtactsCallback(DialtactsActivity activity) {
        dialtactsActivity = activity;
    }

    @Override
    public void onDrawerShown() {
    }

    @Override
    public void onDrawerHidden() {
    }
}
