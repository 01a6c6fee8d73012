/*
 * Decides whether to start the usage-statistics service now or to set a wake-up alarm for later.
 * The decision uses the last report time stored in PrefsFileStore under last_rpt_time.
 */
package com.daldato.contacts.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.daldato.contacts.UsageStatService;

import java.util.Calendar;

final class UsageStatScheduler implements Runnable {
    final Context context;

    UsageStatScheduler(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        Calendar now = Calendar.getInstance();
        long lastReportTime = PrefsFileStore.getLong(context, "last_rpt_time", -1L);

        boolean hasReportedThisMonth = false;
        if (lastReportTime > 0) {
            Calendar lastReport = Calendar.getInstance();
            lastReport.setTimeInMillis(lastReportTime);
            // The flag is true only when the last report plus one month falls in the current year
            // and month; for example, a report on March 1 checked on April 1 gives true. A missing
            // value (-1) gives false.
            lastReport.add(Calendar.MONTH, 1);
            if (lastReport.get(Calendar.YEAR) == now.get(Calendar.YEAR) &&
                    lastReport.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                hasReportedThisMonth = true;
            }
        }

        boolean isQualifiedTime = false;
        // The qualifying window is the 1st of the month from 10:00 onward.
        if (1 == now.get(Calendar.DAY_OF_MONTH) && now.get(Calendar.HOUR_OF_DAY) >= 10) {
            isQualifiedTime = true;
        }

        if (isQualifiedTime && hasReportedThisMonth) {
            SimCardUtils.startUsageService(context);
        } else {
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            now.set(Calendar.HOUR_OF_DAY, 10);
            // With the flag false, the alarm moves a month ahead at 10:00:00; for example, April
            // 15 14:30 becomes May 15 10:00. With the flag true, it stays at 10:00 today, which
            // may already be past.
            if (!hasReportedThisMonth) {
                now.add(Calendar.MONTH, 1);
            }

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.daldato.contacts.intent.STAT_USAGE").setClass(context, UsageStatService.class);
            PendingIntent pi = PendingIntent.getService(context, 0, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            am.set(AlarmManager.RTC_WAKEUP, now.getTimeInMillis(), pi);
        }
    }
}
