/*
 * On a result, calls markLoaded on the owner's simLoader and ignores the task, source and
 * response.
 */
package com.daldato.contacts.matchv2;

class RefreshOwnerListener implements ResultCallback {
    final ContactMatchManager owner;
    RefreshOwnerListener(ContactMatchManager o) {
        owner = o;
    }

    @Override
    public void onResult(Task task, Object source, Object response) {
        owner.simLoader.markLoaded();
    }

};
