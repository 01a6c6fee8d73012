/*
 * Runs on a background thread and reads the number of the newest outgoing call from the system
 * call log into the fragment's lastDialedNumber. The query uses type 2, newest date first, limit
 * 1.
 */
package com.daldato.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.CallLog;

/**
 * 最近的呼出记录
 */
class LastDialedNumberThread extends Thread {
    final TwelveKeyDialerFragment fragment;

    LastDialedNumberThread(TwelveKeyDialerFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Cursor cursor = null;
        try {
            ContentResolver resolver = fragment.getActivity().getContentResolver();
            cursor = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{"number"}, "type=2", null, "date DESC LIMIT 1");
            // With no outgoing calls the field keeps its previous value. Exceptions are printed,
            // and a non-null cursor is closed in finally.
            if (cursor != null && cursor.moveToFirst()) {
                fragment.lastDialedNumber = cursor.getString(0);
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
