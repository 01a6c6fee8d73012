/*
 * Thread subclass whose run method only calls poll on the given MessagePoller.
 */
package com.daldato.dc2dm;

class WorkerThread extends Thread {
    final MessagePoller worker;
    
    WorkerThread(MessagePoller worker) {
        super();
        this.worker = worker;
    }

    @Override
    public void run() {
        worker.poll();
    }
}
