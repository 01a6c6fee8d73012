/*
 * Result callback that ignores the result and tells the owning queue to process its next task.
 */
package com.daldato.contacts.matchv2;

class RefreshCallback implements ResultCallback {
    final BaseAsyncQueue owner;

    RefreshCallback(BaseAsyncQueue owner) {
	this.owner = owner;
    }

    @Override
    public void onResult(Task caller, Object result, Object detail) {
	owner.processNext();
    }
}
