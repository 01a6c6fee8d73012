/*
 * Static helpers shared by the sync code: a pending-sync flag that starts MmsConversationDeleter
 * on a new thread, traffic and AsyncTask status checks, a one-time probe for the SMS inbox "seen"
 * column, and id parsing from content URIs.
 */
package com.daldato.sync.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Process;

import com.daldato.contacts.telephony.SmsInbox;

import java.util.HashMap;

public class SyncHelper {
    /**
     * -1 means not yet probed, 0 unsupported and 1 supported; once set to 0 or 1, the result is
     * kept for the life of the process.
     */
    private static int seenColumnState = -1;

    private static boolean syncRequested = false;

    private static HashMap cache = new HashMap();

    public static void syncIfRequested(boolean force, Context context) {
        // The flag is cleared only when work starts, so several requestSync calls before the next
        // check lead to a single run.
        if (force || syncRequested) {
            Thread t = new Thread(new MmsConversationDeleter(context));
            t.start();

            syncRequested = false;
        }
    }

    public static void requestSync() {
        syncRequested = true;
    }

    /**
     * Bytes this app has received and sent so far; the backup dialogs show the difference as the
     * data used.
     */
    public static long trafficBytes() {
        int uid = Process.myUid();
        return TrafficStats.getUidRxBytes(uid) + TrafficStats.getUidTxBytes(uid);
    }

    public static final void cancelTask(AsyncTask task) {
        try {
            // Only a RUNNING task is cancelled, with interruption; pending or finished tasks are
            // left alone, and any exception from the check or the cancel is ignored.
            if (task != null && task != null && (task.getStatus() == AsyncTask.Status.RUNNING)) {
                task.cancel(true);
            }
        } catch (Exception e) {
        }
    }

    public static final boolean isTaskRunning(AsyncTask task) {
        if (task == null || (task.getStatus() != AsyncTask.Status.RUNNING)) {
            return false;
        }
        return true;
    }

    public static boolean isSeenColumnSupported(Context context) {
        if (seenColumnState == -1) {
            checkSeenColumn(context);
        }

        return seenColumnState == 1;
    }

    private static void checkSeenColumn(Context context) {
        String[] projection = new String[] {
            "seen"
        };

        try {
            // The query serves only as a probe: a SQLiteException marks the column as unsupported,
            // while any other exception propagates and leaves the state at -1, so the next call
            // probes again.
            Cursor c = context.getContentResolver().query(SmsInbox.CONTENT_URI, projection,
                    "seen=0", null, null);
            if (c != null) {
                c.close();
            }
        } catch (SQLiteException e) {
            seenColumnState = 0;
            return;
        }

        seenColumnState = 1;
    }

    public static long getIdFromUri(Uri uri) {
        // Throws NumberFormatException when the last path segment is missing or not numeric; a
        // path ending in /12 gives 12.
        return Long.parseLong(uri.getLastPathSegment());
    }
}
