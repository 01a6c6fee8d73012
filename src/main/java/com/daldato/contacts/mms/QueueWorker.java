/*
 * Runs without end as a consumer of owner.tasks: it waits on the list's monitor while the list is
 * empty, takes tasks from index 0 so they run in insertion order, and runs each one after leaving
 * the lock so other threads can add work meanwhile.
 */
package com.daldato.contacts.mms;

class QueueWorker implements Runnable {

    final TaskQueue owner;

    QueueWorker(TaskQueue owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        while (true) {
            Runnable target = null;
            synchronized (owner.tasks) {
                if (owner.tasks.size() == 0) {
                    try {
                        owner.tasks.wait();
                    } catch (InterruptedException e) {
                    }
                }
                // Checked again after waiting, since the wait can end while the list is still
                // empty.
                if (owner.tasks.size() > 0) {
                    target = (Runnable) owner.tasks.remove(0);
                }
            }
            if (target != null) {
                target.run();
            }
        }
    }
}
