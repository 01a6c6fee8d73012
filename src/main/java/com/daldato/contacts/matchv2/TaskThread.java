/*
 * Computes the task on this thread. If transform gives no follow-up task, it notifies the task's
 * listeners with the result. Otherwise it starts the follow-up with a listener that carries the
 * result.
 */
package com.daldato.contacts.matchv2;

class TaskThread extends Thread {
    final Task task;
    TaskThread(Task t) { task = t; }
    @Override
    public void run() {
        final Object result = task.compute();
        final Task r = task.transform(result);
        if (r == null) {
            task.notifyListeners(result, result);
        } else  {
            r.addListener(new ArgForwardCallback(this, result));
            r.start();
        }
    }
}
