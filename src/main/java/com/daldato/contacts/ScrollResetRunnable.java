package com.daldato.contacts;

/**
 * Scrolls the activity's details view back to its top-left corner.
 */
class ScrollResetRunnable implements Runnable {
    final ViewContactHandler owner;

    ScrollResetRunnable(ViewContactHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.scrollView.scrollTo(0,0);
    }
}
