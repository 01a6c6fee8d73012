package com.daldato.contacts.sync;

class SmsSyncThread extends Thread {

    final BoundedTaskQueue worker;

    SmsSyncThread(BoundedTaskQueue worker) {
        super();
        this.worker = worker;
    }

    @Override
    public void run() {
        // drain clears running under the queue's lock when it finds the queue empty.
        worker.drain();
    }
}
