/*
 * On a result, calls markLoaded on the owner's phoneLoader and ignores the task, source and
 * response.
 */
package com.daldato.contacts.matchv2;

class ReloadOwnerListener implements ResultCallback {
    final ContactMatchManager owner;
    ReloadOwnerListener(ContactMatchManager o) {
        owner = o;
    }

    @Override
    public void onResult(Task task, Object source, Object response) {
        owner.phoneLoader.markLoaded();
    }

};
