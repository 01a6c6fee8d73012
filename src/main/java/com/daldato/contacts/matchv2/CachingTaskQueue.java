package com.daldato.contacts.matchv2;

import java.util.HashMap;

/*
 * Request queue that avoids queuing the same request twice
 */
public class CachingTaskQueue extends TaskPool {
    /**
     * Keyed by task value, so a later task with an equal value reuses the queued entry.
     */
    private HashMap pendingByValue = new HashMap();
    @Override protected CacheEntry lookup(Task task) {
        return (CacheEntry) pendingByValue.get(task.getValue());
    }
    @Override protected void store(CacheEntry entry) {
        pendingByValue.put(((Task)entry.value).getValue(), entry);
    }
    /**
     * Forgets task's key, so a later task with an equal value is queued again.
     */
    public synchronized void release(Task task) {
        CacheEntry entry = (CacheEntry) pendingByValue.get(task.getValue());
        if (entry != null && entry.value == task) {
            pendingByValue.remove(task.getValue());
        }
    }

    @Override protected Task nextRequest() {
        final Task r = super.nextRequest();
        if (r != null) {
            // The key is dropped once dequeued, so an equal task can be queued again.
            pendingByValue.remove(r.getValue());
        }
        return r;
    }
}
