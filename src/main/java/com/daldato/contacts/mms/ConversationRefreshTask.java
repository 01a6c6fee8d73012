/*
 * Runnable that, when run, refreshes the compose activity's send buttons by calling
 * updateSendButtons.
 */
package com.daldato.contacts.mms;

class ConversationRefreshTask implements Runnable {
    final ComposeMessageActivity activity;

    ConversationRefreshTask(ComposeMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateSendButtons();
    }
}
