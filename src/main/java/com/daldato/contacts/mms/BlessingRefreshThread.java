package com.daldato.contacts.mms;

import java.util.HashMap;

/**
 * Fetches the blessing file from the server and hands new texts to the manager's handler.
 */
class BlessingRefreshThread extends Thread {
    final BlessingManager manager;

    BlessingRefreshThread(BlessingManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        HashMap blessings = manager.fetchFromNetwork();
        // null: not modified, or no answer
        if (blessings != null) {
            manager.handler.obtainMessage(0, blessings).sendToTarget();
        }
    }
}
