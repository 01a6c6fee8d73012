/*
 * Forwards each result to the owner's task listeners, paired with the stored argument instead of
 * the one passed to onResult.
 */
package com.daldato.contacts.matchv2;

class ArgForwardCallback implements ResultCallback {
    final TaskThread owner;

    final Object arg;

    ArgForwardCallback(TaskThread owner, Object arg) {
        this.owner = owner;
        this.arg = arg;
    }

    public void onResult(Task task, Object arg, Object result) {
        owner.task.notifyListeners(this.arg, result);
    }
}
