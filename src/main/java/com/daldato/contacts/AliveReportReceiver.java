/*
 * Schedules and performs a daily alive report. On boot or on the first-start action, it sets a
 * repeating wall-clock alarm that broadcasts the report action. On that action, it reports through
 * StatsManager and stores the report time in PrefsFileStore. The stored time decides when the
 * alarm first fires.
 */
package com.daldato.contacts;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.daldato.stats.client.StatsManager;
import com.daldato.contacts.util.PrefsFileStore;

public class AliveReportReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.daldato.contacts.REPORT_ALIVE".equals(action)) {
            StatsManager.getInstance(context.getApplicationContext()).reportAlive();
            PrefsFileStore.putLong(context, "pref_last_report_alive_time", System.currentTimeMillis());
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action) || "com.daldato.contacts.FIRST_TIME_STARTED".equals(action)) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            long lastReportTime = PrefsFileStore.getLong(context, "pref_last_report_alive_time", 0L);
            // One day in milliseconds, 86,400,000, used both for the first-fire check and as the
            // repeat interval.
            long delta = 24*60*60*1000L;
            // With the last report at T, a current time of T+10h gives a start of T+24h, and T+30h
            // gives now. With no stored time (0), the alarm starts now.
            long nextReportTime = (System.currentTimeMillis() >= (lastReportTime + delta)) ?
                    System.currentTimeMillis() : (lastReportTime + delta);
            // RTC uses wall-clock time without waking the device. FLAG_CANCEL_CURRENT cancels any
            // matching earlier PendingIntent and creates a new one.
            alarmManager.setRepeating(AlarmManager.RTC, nextReportTime, delta,
                    PendingIntent.getBroadcast(context, 0, new Intent("com.daldato.contacts.REPORT_ALIVE"),
                    PendingIntent.FLAG_CANCEL_CURRENT));
        }
    }

}
