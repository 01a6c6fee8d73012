/*
 * Process-wide singleton that reads message ids and dates from Sms.CONTENT_URI, keeps them as a
 * SyncIdValues snapshot and sends each new snapshot to its listeners. refreshIds rebuilds the
 * snapshot and sets a static syncing flag that only resetSyncing clears. While that flag is set
 * and a snapshot exists, further refreshes are refused. queryFields reads chosen columns of one
 * row by id.
 */
package com.daldato.contacts.sync;

import android.content.Context;
import android.database.Cursor;

import com.daldato.contacts.sync.SyncModels.SyncIdValues;
import com.daldato.contacts.telephony.Sms;

import java.util.ArrayList;
import java.util.Iterator;

public class SyncStateManager {
    private Context context;
    /**
     * Created lazily under the class lock; the constructor keeps the application context so a
     * shorter-lived context passed in is not retained.
     */
    private static SyncStateManager instance = null;
    private SyncIdValues idValues;
    /**
     * Listeners are called in the order they were added, on the thread that runs refreshIds.
     */
    ArrayList listeners;

    /**
     * Static and shared by every caller; refreshIds sets it, it stays set after a refresh
     * finishes, and only resetSyncing clears it.
     */
    private static boolean syncing = false;

    private SyncStateManager(Context context) {
        this.context = context.getApplicationContext();
        listeners = new ArrayList();
    }

    public static synchronized SyncStateManager getInstance(Context context) {
        if (instance == null) {
            instance = new SyncStateManager(context);
        }

        return instance;
    }

    /**
     * Returns false only when a snapshot exists and syncing is still set; the first call proceeds
     * even if syncing is set, and otherwise the method returns true. If the query throws, an
     * earlier snapshot is kept without notifying, and if there is none an empty one is created and
     * notified.
     */
    public boolean refreshIds() {
        if (idValues != null && syncing) {
            return false;
        }

        syncing = true;

        String columns[] = new String[] { "_id", "date" };

        Cursor cursor = null;
        try {
            // Rows come newest first by _id.
            cursor = context.getContentResolver().query(Sms.CONTENT_URI, columns, null, null,
                    "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                // Columns are read by position, 0 for _id and 1 for date, to match the columns
                // array.
                long[] ids = new long[cursor.getCount()];
                long[] times = new long[cursor.getCount()];

                for (int i = 0; !cursor.isAfterLast(); i++) {
                    ids[i] = cursor.getLong(0);
                    times[i] = cursor.getLong(1);
                    cursor.moveToNext();
                }

                // Example: rows (_id 12, date t12) and (_id 9, date t9) are added as 12 then 9.
                idValues = new SyncIdValues();
                for (int i = 0; i < ids.length; i++) {
                    idValues.addId(ids[i], times[i]);
                }

                notifyListeners();

                return true;
            }

            // A null or empty cursor replaces the snapshot with an empty one and notifies; the
            // finally block then finds a snapshot and does not notify again.
            idValues = new SyncIdValues();
            notifyListeners();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }

            // Reached with no snapshot only when the query threw before any snapshot existed.
            if (idValues == null) {
                idValues = new SyncIdValues();
                notifyListeners();
            }
        }

        return true;
    }

    /**
     * Returns the requested columns as strings in the order of columns, or null when no row has
     * that id or the query fails. Because id is a long, the selection holds only digits, for
     * example "_id=42".
     */
    public final String[] queryFields(long id, String columns[]) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(Sms.CONTENT_URI, columns,
                    "_id=" + id, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String[] values;
                values = new String[columns.length];

                for (int i = 0; i < columns.length; i++) {
                    values[i] = cursor.getString(i);
                }

                return values;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    public void addListener(SyncIdValuesListener listener) {
        listeners.add(listener);
    }

    private void notifyListeners() {
        Iterator<SyncIdValuesListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onSyncIdValues(idValues);
        }
    }

    /**
     * Must be called after a refresh so that refreshIds can run again once a snapshot exists.
     */
    public static final void resetSyncing() {
        syncing = false;
    }
}
