package com.daldato.contacts.matchv2;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runs one request at a time. busy stays true from start until processNext finds no further
 * request.
 */
public abstract class BaseAsyncQueue {
    private boolean busy = false;

    private ArrayList pending = new ArrayList();

    protected abstract Task nextRequest();

    protected abstract CacheEntry findEntry(Task intent);

    protected abstract CacheEntry findCachedEntry(Task intent);

    public void updateEntry(Task val) {
        synchronized (this) {
            CacheEntry entry = findEntry(val);

            if (entry != null) {
                entry.value = val;
            }
        }
    }

    public void updateCachedEntry(Task val) {
        synchronized (this) {
            CacheEntry entry = findCachedEntry(val);

            if (entry != null) {
                entry.value = val;
            }
        }
    }

    public void addPending(Task intent) {
        synchronized (this) {
            pending.add(intent);
        }
    }

    /**
     * Looks up each pending task in the cache, then clears the list, so each task is handled once
     * per drain.
     */
    private void flushPending() {
        synchronized (this) {
            for (Iterator i = pending.iterator(); i.hasNext(); ) {
                Task intent = (Task) i.next();

                findCachedEntry(intent);
            }
            pending.clear();
        }
    }

    public void submitUpdate(Task val) {
        updateEntry(val);
        startIfIdle();
    }

    public void submitCachedUpdate(Task val) {
        updateCachedEntry(val);
        startIfIdle();
    }

    public void startIfIdle() {
        synchronized (this) {
            if (busy) {
                return;
            }
            busy = true;
        }
        processNext();
    }

    /**
     * Takes the next request under the lock. With none left, it clears busy and drains pending;
     * otherwise the listener is attached before start runs.
     */
    final void processNext() {
        Task nextReq = null;

        synchronized (this) {
            nextReq = nextRequest();
            busy = nextReq != null;
        }
        if (nextReq == null) {
            flushPending();
        } else {
            nextReq.addListener(new RefreshCallback(this));
            nextReq.start();
        }
    }
}
