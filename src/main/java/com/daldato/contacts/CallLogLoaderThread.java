/*
 * Runs on a background thread. It reads rows from a plugin call-log content provider into the
 * fragment's pendingItems map. It then sends message 0 to the fragment's uiHandler so the adapter
 * refreshes on that handler's thread.
 */
package com.daldato.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

class CallLogLoaderThread extends Thread {
    final TwelveKeyDialerFragment fragment;

    CallLogLoaderThread(TwelveKeyDialerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // The map is emptied first, so an empty or failed query leaves no stale entries and sends
        // no message.
        fragment.pendingItems.clear();
        Cursor cursor = null;
        try {
            ContentResolver resolver = fragment.getActivity().getContentResolver();
            cursor = resolver.query(Uri.parse("content://com.dianxin.plugin.contacts/calllogs"), TwelveKeyDialerFragment.PLUGIN_CALL_LOG_PROJECTION, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        TimeStats timeStats = new TimeStats();
                        timeStats.startTime = cursor.getLong(cursor.getColumnIndex("_id"));
                        timeStats.endTime = cursor.getLong(cursor.getColumnIndex("_ref_id"));
                        timeStats.count = cursor.getInt(cursor.getColumnIndex("_type"));
                        timeStats.duration = cursor.getLong(cursor.getColumnIndex("_connect_time"));
                        // Each row's "_ref_id" value (stored as endTime) is the key, so rows that
                        // share it overwrite each other and the last one read wins.
                        fragment.pendingItems.put(timeStats.endTime, timeStats);
                    } while (cursor.moveToNext());
                }
            }
            if (fragment.pendingItems.size() > 0) {
                fragment.uiHandler.sendEmptyMessage(0);
            }
        } catch (Exception exception) {
            // Any exception, including a failing getActivity() chain, is only printed; the finally
            // block still closes the cursor.
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return;
    }
}
