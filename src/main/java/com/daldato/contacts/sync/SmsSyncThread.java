package com.daldato.contacts.sync;

class SmsSyncThread extends Thread {

    final BoundedTaskQueue worker;

    SmsSyncThread(BoundedTaskQueue worker) {
        super();
        this.worker = worker;
    }

    @Override
    public void run() {
        // running is cleared only after drain returns, on this thread.
        worker.drain();
        worker.running = false;
    }
}
