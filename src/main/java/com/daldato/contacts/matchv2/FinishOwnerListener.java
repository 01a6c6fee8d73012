/*
 * On a result, calls markLoaded on the owner's nameLoader and ignores the task, source and
 * response.
 */
package com.daldato.contacts.matchv2;

class FinishOwnerListener implements ResultCallback {
    final ContactMatchManager owner;
    FinishOwnerListener(ContactMatchManager o) {
        owner = o;
    }

    @Override
    public void onResult(Task task, Object source, Object response) {
        owner.nameLoader.markLoaded();
    }

};
