package com.daldato.contacts.matchv2;

import java.util.HashMap;

/*
 * Request queue that avoids queuing the same request twice
 */
public class CachingTaskQueue extends TaskPool {
    /**
     * Keyed by task value, so a later task with an equal value reuses the queued entry.
     */
    private HashMap pending2 = new HashMap();
    @Override protected CacheEntry lookup(Task task) {
        return (CacheEntry) pending2.get(task.getValue());
    }
    @Override protected void store(CacheEntry entry) {
        pending2.put(((Task)entry.value).getValue(), entry);
    }
    /**
     * Forgets task's key, so a later task with an equal value is queued again.
     */
    public synchronized void release(Task task) {
        CacheEntry entry = (CacheEntry) pending2.get(task.getValue());
        if (entry != null && entry.value == task) {
            pending2.remove(task.getValue());
        }
    }

    @Override protected Task nextRequest() {
        final Task r = super.nextRequest();
        if (r != null) {
            // The key is dropped once dequeued, so an equal task can be queued again.
            pending2.remove(r.getValue());
        }
        return r;
    }
}
