/*
 * Calls refresh on the given DraftCache each time it is run.
 */
package com.daldato.contacts.mms;

class RefreshRunnable implements Runnable {
    final DraftCache drafts;

    RefreshRunnable(DraftCache in) {
        this.drafts = in;
    }

    @Override
    public void run() {
        this.drafts.refresh();
    }
}
