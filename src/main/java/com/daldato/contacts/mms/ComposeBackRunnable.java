package com.daldato.contacts.mms;

/**
 * Leaves the compose screen once its message has been dealt with.
 */
class ComposeBackRunnable implements Runnable {
    final ComposeMessageActivity activity;

    ComposeBackRunnable(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.finish();
    }
}
