/*
 * Runs on its own thread to turn a call-log cursor into list items for the detail screen. It keeps
 * only rows whose number matches the shown contact's number and adds a date header item before the
 * first call of each new day. It then closes the cursor and hands a non-empty list to the
 * activity.
 */
package com.daldato.contacts;

import android.database.Cursor;
import android.telephony.PhoneNumberUtils;

import com.daldato.contacts.util.CallLogTimeFormatter;

import java.util.ArrayList;

class CallLogLoader extends Thread {
    final Cursor cursor;
    final CallLogDetailActivity activity;
    final CallLogQueryHandler handler;

    CallLogLoader(CallLogQueryHandler handler, Cursor cursor,
            CallLogDetailActivity activity) {
        this.handler = handler;
        this.cursor = cursor;
        this.activity = activity;
    }

    @Override
    public void run() {
        ArrayList data = new ArrayList();

        // Holds the date of the last header added, and each matching call's date is compared
        // against it; it changes only when a new header is added.
        long lastCallDate = 0;

        while (cursor.moveToNext()) {
            String number = cursor.getString(2);
            long callDate = cursor.getLong(0);
            if (PhoneNumberUtils.compare(number,
                    CallLogDetailActivity.contactInfo.getNumber())) {
                boolean isSameDay = CallLogTimeFormatter.isSameDay(activity,
                        lastCallDate, callDate);
                // Insert a date header whenever a new day starts
                if (!isSameDay) {
                    data.add(new CallLogDetailItem(0, callDate));
                    lastCallDate = callDate;
                }
                data.add(new CallLogDetailItem(cursor.getInt(3), cursor
                        .getInt(1), number, callDate));
            }
        }

        cursor.close();

        if (data != null && data.size() > 0) {
            activity.updateAdapter(data);
        }
    }
}
