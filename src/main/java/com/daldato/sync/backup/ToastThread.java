package com.daldato.sync.backup;

import android.os.Message;

/**
 * Shows a long toast once more after the first one has gone, through message 300 of the page's
 * handler.
 */
class ToastThread implements Runnable {
    final BackupAndRestoreActivity activity;
    final String text;

    ToastThread(BackupAndRestoreActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        try {
            // Toast.LENGTH_LONG lasts 3.5 seconds.
            Thread.sleep(3500);
        } catch (InterruptedException e) {
            return;
        }
        Message msg = new Message();
        msg.what = 300;
        msg.obj = text;
        activity.handler.sendMessage(msg);
    }
}
