/*
 * Keeps one shared set of thread ids that have drafts; refresh fills it from the provider's draft
 * list and setDraftState changes it. Both report each id whose membership changed to the
 * registered ResultCallback listeners, with true for gained and false for lost. The drafts set is
 * guarded by the instance lock and the listener set by its own lock. Listeners are called outside
 * both locks, on whichever thread made the change.
 */
package com.daldato.contacts.mms;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.telephony.MessageUris;

import java.util.HashSet;

/**
 * The set of thread ids that hold a draft. Listeners hear of every thread whose state changes.
 */
public class DraftCache {
    /**
     * getInstance builds one on the application instance when init has not set it.
     */
    private static DraftCache instance;
    private final Context context;
    private HashSet<Long> drafts = new HashSet<Long>();
    private final HashSet<ResultCallback> listeners = new HashSet<ResultCallback>();

    private DraftCache(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Reloads the drafts on a background thread.
     */
    public static void init(Context context) {
        // Replaces any earlier instance; listeners added to the earlier one are not carried over.
        instance = new DraftCache(context);
        new Thread(new RefreshRunnable(instance), "DraftCache").start();
    }

    public static DraftCache getInstance() {
        if (instance == null) {
            instance = new DraftCache(ContactsApp.getInstance());
        }
        return instance;
    }

    /**
     * Reads the threads of the stored drafts, SMS and MMS.
     */
    public void refresh() {
        HashSet<Long> fresh = new HashSet<Long>();
        Cursor c = context.getContentResolver().query(Uri.withAppendedPath(MessageUris.CONTENT_URI, "draft"),
                new String[] { "thread_id" }, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    fresh.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        // The query runs outside the lock, so hasDraft keeps answering from the old set until this
        // swap.
        HashSet<Long> old;
        synchronized (this) {
            old = drafts;
            drafts = fresh;
        }
        // Compares the old and new sets. With old {1,2} and fresh {2,3}, 3 is reported as true and
        // 1 as false, and 2 raises nothing.
        for (Long id : fresh) {
            if (!old.contains(id)) {
                notifyListeners(id, true);
            }
        }
        for (Long id : old) {
            if (!fresh.contains(id)) {
                notifyListeners(id, false);
            }
        }
    }

    public synchronized boolean hasDraft(long threadId) {
        return drafts.contains(threadId);
    }

    public void setDraftState(long threadId, boolean hasDraft) {
        boolean changed;
        synchronized (this) {
            // add and remove return whether the set changed, so setting the same state twice sends
            // no second notification.
            changed = hasDraft ? drafts.add(threadId) : drafts.remove(threadId);
        }
        if (changed) {
            notifyListeners(threadId, hasDraft);
        }
    }

    private void notifyListeners(long threadId, boolean hasDraft) {
        HashSet<ResultCallback> copy;
        synchronized (listeners) {
            // Listeners run on a copy, so a callback may add or remove listeners without breaking
            // this loop, and no lock is held while they run.
            copy = new HashSet<ResultCallback>(listeners);
        }
        for (ResultCallback l : copy) {
            l.onResult(threadId, hasDraft);
        }
    }

    public void addListener(ResultCallback listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    public void removeListener(ResultCallback listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }
}
