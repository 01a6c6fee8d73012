/*
 * Holds ValueHolder tasks and runs them one at a time on a worker thread. add appends a task under
 * the lock and, if no worker is marked running, starts an SmsSyncThread for this queue. drain
 * takes tasks from the head and calls notifyCallback on each until the queue is empty, then clears
 * running so the next add starts a new thread. getCurrent exposes the task being run, or null
 * between tasks.
 */
package com.daldato.contacts.sync;

import java.util.ArrayList;

public class BoundedTaskQueue {
    private Object lock = new Object();
    private int capacity;
    private ArrayList items;
    /**
     * Read and written only inside the lock; true from the moment a worker is started until drain
     * finds the queue empty.
     */
    boolean running;
    private ValueHolder current;

    public BoundedTaskQueue(int capacity) {
        this.capacity = capacity;
        items = new ArrayList();
        running = false;
        current = null;
    }

    public BoundedTaskQueue() {
        this(-1);
    }

    public void add(ValueHolder item) {
        if (null == item) {
            return;
        }
        // Capacity -1 means unbounded. When the queue is full, the oldest task is evicted: with
        // capacity 1, a new task replaces the pending one. A capacity of 0, or any negative value
        // other than -1, drops every task, yet a worker still starts.
        synchronized (lock) {
            //unlimited queue, or number less limited
            if (-1 == capacity || items.size() < capacity) {
                items.add(item);
            } else {
                if (capacity > 0) {
                    //drop the oldest one
                    items.remove(0);
                    items.add(item);
                }
            }
            if (!running) {
                running = true;
                new SmsSyncThread(this).start();
            }
        }
    }

    public ValueHolder getCurrent() {
        return current;
    }

    // runs the queued tasks one by one until the queue is empty
    final void drain() {
        do {
            // current is assigned and run outside the lock, so getCurrent sees the task while its
            // callback runs. running is cleared inside the same lock that add uses, so a racing
            // add is either drained or starts a fresh worker.
            current = null;
            synchronized (lock) {
                if (items.isEmpty()) {
                    running = false;
                    break;
                }
                current = (ValueHolder)items.get(0);
                items.remove(0);
            }
            if (null != current) {
                current.notifyCallback();
            }
            current = null;
        } while (true);
    }

}
