/*
 * Queue of tasks: findEntry puts an unknown task at the front, findCachedEntry puts it at the
 * back, and nextRequest takes from the front. Both return null for a newly queued task, and here
 * lookup always misses, so every call queues. After findEntry(A), findCachedEntry(B) and
 * findEntry(C), the order is C, A, B.
 */
package com.daldato.contacts.matchv2;

public class TaskPool extends BaseAsyncQueue {
    private DoublyLinkedQueue store = new DoublyLinkedQueue();
    @Override protected CacheEntry findEntry(Task task) {
        CacheEntry e = lookup(task);
        if (e == null) {
            e = store.addFirst(task);
            store(e);
            e = null;
        }
        return e;
    }

    @Override protected CacheEntry findCachedEntry(Task task) {
        CacheEntry e = lookup(task);
        if (e == null) {
            e = store.addLast(task);
            store(e);
            e = null;
        }
        return e;
    }

    protected CacheEntry lookup(Task task) {
        return null;
    }

    protected void store(CacheEntry entry) {
    }

    @Override
    protected Task nextRequest() {
        return (Task) store.removeFirst();
    }
}
