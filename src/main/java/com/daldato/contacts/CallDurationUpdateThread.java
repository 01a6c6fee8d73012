/*
 * Gives the newest missed call in the call log a ring duration measured elsewhere, running on its
 * own thread. It acts only while the owner's missedCall flag is set, and accepts a row only if its
 * duration is 0 and it is dated less than one minute before now. On a match it clears the flag, so
 * one ring window updates at most one row, and writes the rounded-up ring time into that row.
 */
package com.daldato.contacts;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.CallLog.Calls;

class CallDurationUpdateThread extends Thread{
    final ContactsObserver observer;
    long now;
    long startTime;
    long endTime;
    public CallDurationUpdateThread(ContactsObserver contactsObserver,long now,long startTime,long endTime){
        super();
        observer = contactsObserver;
        this.now = now;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    @Override
    public void run() {
        // The lock keeps this check-and-clear of missedCall from interleaving with other code
        // synchronized on the same lock.
        synchronized(observer.lock){
            if(observer.owner.missedCall){
                String[] tmp_projection = {Calls._ID, Calls.TYPE,Calls.DURATION, Calls.DATE};
                long identifier = 0;
                Cursor cursor = null;
                try {
                    cursor = observer.owner.context.getContentResolver().query(
                            Calls.CONTENT_URI, tmp_projection,
                            Calls.TYPE + "=" + Calls.MISSED_TYPE,
                            null, Calls._ID + " desc");
                    // Rows come sorted by _ID descending, so only the newest missed call is
                    // examined; an empty result leaves identifier at 0.
                    if (cursor != null
                            && cursor.moveToFirst()) {
                        long date = cursor
                                .getLong(cursor
                                        .getColumnIndexOrThrow(Calls.DATE));
                        int duration = cursor
                                .getInt(cursor
                                        .getColumnIndexOrThrow(Calls.DURATION));
                        if (duration == 0
                                && now
                                        - date < 60000) {
                            identifier = cursor
                                    .getLong(cursor
                                            .getColumnIndex(
                                                    Calls._ID));

                        }
                    }
                } catch (Exception e) {
                    // A failed query is only logged; identifier stays 0 and no row is updated.
                    e.printStackTrace();
                } finally {
                    if (cursor != null)
                        cursor.close();
                }

                if (identifier != 0) {
                    observer.owner.missedCall = false;

                    // ring time rounded up to whole seconds
                    int duration = (int) ((endTime - startTime + 999) / 1000);

                    // Example: startTime 1000 and endTime 5200 give (4200 + 999) / 1000 = 5
                    // seconds, while an exact 3000 ms gives 3.
                    ContentValues values = new ContentValues();
                    values.put(android.provider.CallLog.Calls.DURATION, duration);
                    observer.owner.context.getContentResolver().update(android.provider.CallLog.Calls.CONTENT_URI, values,
                            "_id=" + identifier, null);
                }
            }
        }
    }
}
