/*
 * Handler on the creating thread's looper that forwards each message's what, arg1 and arg2 to the
 * reporter's handleProgress.
 */
package com.daldato.contacts.model;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final ProgressReporter reporter;

    ProgressHandler(ProgressReporter reporter) {
        super();
        this.reporter = reporter;
    }

    @Override
    public void handleMessage(Message msg) {
        reporter.handleProgress(msg.what, msg.arg1, msg.arg2);
    }
}
