package com.daldato.contacts.mms;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs added tasks one at a time, in order, on its own daemon thread.
 */
class TaskQueue {
    final List tasks = new ArrayList();

    TaskQueue() {
        Thread worker = new Thread(new QueueWorker(this), "TaskQueue");
        worker.setDaemon(true);
        worker.start();
    }

    void addTask(Runnable task) {
        synchronized (tasks) {
            tasks.add(task);
            tasks.notify();
        }
    }
}
