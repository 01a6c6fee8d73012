/*
 * Schedules timed greeting broadcasts and reacts when they fire. A boot or first-start broadcast
 * registers four wake-up alarms, each sending NEW_YEAR back to this receiver with its index 0–3 as
 * the URI's last path segment. When indices 0–2 arrive within a minute of their scheduled time,
 * the "happy_new_year_enable" preference is set and a per-index runnable starts on a new thread.
 * Index 3 turns the preference off. sendBlessingSms inserts one unread inbox message for a fixed
 * address, choosing the text by index.
 */
package com.daldato.contacts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.daldato.contacts.telephony.Sms;
import com.daldato.contacts.telephony.SmsInbox;
import com.daldato.contacts.telephony.ThreadIds;
import com.daldato.contacts.util.PrefsFileStore;

import java.util.Calendar;

public class NewYearReceiver extends BroadcastReceiver {
    /**
     * Each alarm's index is appended to this base URI. Since the intent data differs, the four
     * PendingIntents stay distinct even though all share request code 0 and FLAG_UPDATE_CURRENT.
     */
    private static final Uri newYearUri = Uri
            .parse("content://com.daldato.contact.newyear");

    /**
     * Indexed by sendBlessingSms's which argument, so only 0–2 are valid there.
     */
    private static final int[] blessingMessages = { R.string.new_year_bless_msg_first,
            R.string.new_year_bless_msg_second,
            R.string.new_year_bless_msg_third };

    private static final String[] threadProjection = { "thread_id" };

    public NewYearReceiver() {
    }

    /**
     * Recomputed at the start of every onReceive, so the NEW_YEAR branch can compare delivery time
     * against the same values used when scheduling.
     */
    private long firstAlarmMillis;
    private long secondAlarmMillis;
    private long thirdAlarmMillis;
    private long fourthAlarmMillis;

    @Override
    public void onReceive(Context context, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        // Calendar.set leaves MILLISECOND untouched, so each time keeps the current millisecond;
        // the later five-argument calls also keep the seconds at 0.
        calendar.set(2012, 0, 21, 14, 29, 0);
        firstAlarmMillis = calendar.getTimeInMillis();
        calendar.set(2012, 0, 22, 9, 12);
        secondAlarmMillis = calendar.getTimeInMillis();
        calendar.set(2012, 0, 22, 12, 54);
        thirdAlarmMillis = calendar.getTimeInMillis();
        calendar.set(2012, 0, 28, 23, 59);
        fourthAlarmMillis = calendar.getTimeInMillis();

        String action = intent.getAction();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (Intent.ACTION_BOOT_COMPLETED.equals(action)
                || "com.daldato.contacts.FIRST_TIME_STARTED".equals(action)) {
            // Alarm 0 uses id 0; the three blocks below repeat this with ids 1–3 and their own
            // trigger times.
            Intent newIntent = new Intent("com.daldato.contacts.NEW_YEAR");
            newIntent.setData(ContentUris.withAppendedId(newYearUri, 0));
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
                    newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, firstAlarmMillis, pendingIntent);

            newIntent = new Intent("com.daldato.contacts.NEW_YEAR");
            newIntent.setData(ContentUris.withAppendedId(newYearUri, 1));
            pendingIntent = PendingIntent.getBroadcast(context, 0,
                    newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, secondAlarmMillis, pendingIntent);

            newIntent = new Intent("com.daldato.contacts.NEW_YEAR");
            newIntent.setData(ContentUris.withAppendedId(newYearUri, 2));
            pendingIntent = PendingIntent.getBroadcast(context, 0,
                    newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, thirdAlarmMillis, pendingIntent);

            newIntent = new Intent("com.daldato.contacts.NEW_YEAR");
            newIntent.setData(ContentUris.withAppendedId(newYearUri, 3));
            pendingIntent = PendingIntent.getBroadcast(context, 0,
                    newIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            alarmManager.set(AlarmManager.RTC_WAKEUP, fourthAlarmMillis, pendingIntent);
        } else if ("com.daldato.contacts.NEW_YEAR".equals(action)) {
            // The last path segment is the index appended at scheduling; a non-numeric segment
            // throws NumberFormatException.
            int which = Integer.valueOf(intent.getData().getLastPathSegment());
            long now = System.currentTimeMillis();

            switch (which) {
            case 0:
                // Alarms set for a time already past fire at once, for example right after a late
                // boot. The one-minute window skips those: a delivery 90 s after firstAlarmMillis
                // does nothing.
                if (now <= firstAlarmMillis + 60000) {
                    PrefsFileStore.putBoolean(context,
                            "happy_new_year_enable", true);
                    new Thread(new NewYearShowZeroRunnable(this, context)).start();
                }
                break;

            case 1:
                if (now <= secondAlarmMillis + 60000) {
                    PrefsFileStore.putBoolean(context,
                            "happy_new_year_enable", true);
                    new Thread(new NewYearShowOneRunnable(this, context)).start();
                }
                break;

            case 2:
                if (now <= thirdAlarmMillis + 60000) {
                    PrefsFileStore.putBoolean(context,
                            "happy_new_year_enable", true);
                    new Thread(new NewYearShowTwoRunnable(this, context)).start();
                }
                break;

            case 3:
                // Index 3 has no lateness window, so the preference is turned off whenever it
                // arrives; unknown indices fall through the switch untouched.
                PrefsFileStore.putBoolean(context,
                        "happy_new_year_enable", false);
                break;
            }
        }
    }

    /**
     * Reuses the thread_id of an existing message for the fixed address, or asks ThreadIds for
     * one. It then inserts an unread, type 1 inbox row; any failure is printed and swallowed.
     */
    final void sendBlessingSms(Context context, int which) {
        // Capacity matches the seven values put below.
        ContentValues values = new ContentValues(7);

        String text = context.getString(blessingMessages[which]);

        // date and thread id
        long timestamp = System.currentTimeMillis();
        long threadId;

        // get valid thread id
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(Sms.CONTENT_URI,
                    threadProjection, "address=" + "55500100",
                    null, null);
            // An empty result makes moveToFirst false, which leads to the ThreadIds lookup.
            if (cursor != null && cursor.moveToFirst()) {
                threadId = cursor.getLong(0);
            } else {
                threadId = ThreadIds.getThreadId(context, "55500100");
            }

            values.put("address", "55500100");
            values.put("body", text);
            values.put("date", timestamp);
            values.put("thread_id", threadId);
            values.put("read", 0);
            values.put("status", 0);
            values.put("type", 1);
            resolver.insert(SmsInbox.CONTENT_URI, values);
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
