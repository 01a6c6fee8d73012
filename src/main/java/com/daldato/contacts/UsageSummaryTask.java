/*
 * Counts the previous calendar month's activity through the service's content resolver and packs
 * every figure into one Intent as extras. countByType does the dated counting for SMS and calls
 * alike. Only after every query does run save the report time and contact total, post the Intent
 * in a notification and stop the service. An interrupt seen before that step skips all three.
 */
package com.daldato.contacts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.Contacts;

import com.daldato.contacts.util.ItemList;
import com.daldato.contacts.util.PrefsFileStore;
import com.daldato.sync.Providers.contract.HistoryContract;

import java.util.Calendar;

/**
 * Builds the usage report of last month from the providers: the contacts now and their change
 * since the last report, the month's SMS and calls in and out, the most contacted people and the
 * backups. It keeps the report's time and posts the report as a notification that opens
 * UsageSummaryActivity.
 */
class UsageSummaryTask implements Runnable {
    /**
     * Caps the most-contacted list; the loop stops once this many contacts are taken.
     */
    private static final int FREQ_CONTACTS = 8;

    /**
     * Supplies the context for queries, preferences and the notification, and is stopped once the
     * report is posted.
     */
    final UsageStatService service;

    UsageSummaryTask(UsageStatService service) {
        this.service = service;
    }

    @Override
    public void run() {
        Calendar month = Calendar.getInstance();
        // Day 1 of the current month at local midnight is the exclusive end, and one month back is
        // the inclusive start. Run on day 15 of any month, the range covers the whole previous
        // month. In January, add rolls back into December of the year before.
        month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
        month.set(Calendar.MILLISECOND, 0);
        long end = month.getTimeInMillis();
        month.add(Calendar.MONTH, -1);
        long start = month.getTimeInMillis();
        String[] range = { String.valueOf(start), String.valueOf(end) };
        ContentResolver resolver = service.getContentResolver();
        Intent report = new Intent(service, UsageSummaryActivity.class).putExtra("report_date", start);

        int contactNum = 0;
        Cursor c = resolver.query(Contacts.CONTENT_URI, UsageStatService.idProjection, null, null, null);
        if (c != null) {
            contactNum = c.getCount();
            c.close();
        }
        // The delta is measured against the total saved by the last completed report, or 0 if none
        // was saved, so the first report's delta is the full count. For example, 120 contacts now
        // against 115 saved gives 5.
        report.putExtra("contact_num", contactNum).putExtra("contact_num_delta",
                contactNum - PrefsFileStore.getInt(service, "last_rpt_contact_num", 0));

        // Only the type column is queried, so sms[4] stays 0. sms_num adds types 1 and 2 only, so
        // rows of any other type reach sms[0] but not the report.
        int[] sms = countByType(resolver, Uri.parse("content://sms"), new String[] { "type" }, range);
        report.putExtra("sms_num", sms[1] + sms[2]).putExtra("sms_inbound", sms[1])
                .putExtra("sms_outbound", sms[2]);

        // call_num is every dated call of any type, missed ones included, and call_time is the
        // summed duration column.
        int[] calls = countByType(resolver, Calls.CONTENT_URI, new String[] { Calls.TYPE, Calls.DURATION }, range);
        report.putExtra("call_num", calls[0]).putExtra("call_time", (long) calls[4])
                .putExtra("call_inbound_num", calls[Calls.INCOMING_TYPE])
                .putExtra("call_outbound_num", calls[Calls.OUTGOING_TYPE]);

        ItemList freqContacts = new ItemList();
        c = resolver.query(Contacts.CONTENT_URI, UsageStatService.contactProjection,
                Contacts.TIMES_CONTACTED + ">0", null, Contacts.TIMES_CONTACTED + " DESC");
        // Rows come most contacted first and include only contacts reached at least once, so the
        // first eight rows are the top eight.
        while (c != null && c.moveToNext() && freqContacts.size() < FREQ_CONTACTS) {
            ContactInfo info = new ContactInfo();
            info.id = c.getLong(0);
            info.name = c.getString(3);
            info.starred = c.getInt(4) != 0;
            freqContacts.add(info);
        }
        if (c != null) {
            c.close();
        }
        report.putExtra("freq_contacts", freqContacts);

        CallHistoryBackup backups = new CallHistoryBackup();
        // History rows are read without a date filter: each one raises totalCount, but only rows
        // whose column 0 lies in [start, end) become records.
        c = resolver.query(HistoryContract.HISTORY_URI, UsageStatService.statKeys, null, null, null);
        while (c != null && c.moveToNext()) {
            backups.totalCount++;
            if (c.getLong(0) >= start && c.getLong(0) < end) {
                CallStatsRecord record = new CallStatsRecord();
                record.lastTime = c.getLong(0);
                record.contactCount = c.getInt(1);
                record.callCount = c.getInt(2);
                record.smsCount = c.getInt(3);
                backups.records.add(record);
            }
        }
        if (c != null) {
            c.close();
        }
        report.putExtra("backup_record", backups);

        // Returning here leaves last_rpt_contact_num as it was, so the next report still measures
        // its delta from the last completed one.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        // Saved before posting, so the stored total is the figure this report shows.
        PrefsFileStore.putLong(service, "last_rpt_time", System.currentTimeMillis());
        PrefsFileStore.putInt(service, "last_rpt_contact_num", contactNum);
        notify(report);
        service.stopSelf();
    }

    /**
     * Counts the rows dated in the range: all at [0], by type (1 in, 2 out, 3 missed) at [1..3],
     * and the sum of the second column, if any, at [4].
     */
    private static int[] countByType(ContentResolver resolver, Uri uri, String[] projection, String[] range) {
        // For example, rows of types 1, 1, 2, 3 and 5 give counts of 5, 2, 1, 1; type 5 is counted
        // only at [0].
        int[] counts = new int[5];
        Cursor c = resolver.query(uri, projection, "date>=? AND date<?", range, null);
        while (c != null && c.moveToNext()) {
            counts[0]++;
            int type = c.getInt(0);
            if (type >= 1 && type <= 3) {
                counts[type]++;
            }
            if (projection.length > 1) {
                counts[4] += c.getInt(1);
            }
        }
        if (c != null) {
            c.close();
        }
        return counts;
    }

    @SuppressWarnings("deprecation")
    private void notify(Intent report) {
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context. With
        // request code 0 and FLAG_UPDATE_CURRENT, a later report's extras replace those of a
        // pending intent that already exists.
        PendingIntent open = PendingIntent.getActivity(service, 0,
                report.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification(android.R.drawable.stat_notify_more,
                service.getText(R.string.usage_summary_notify_title), System.currentTimeMillis());
        notification.setLatestEventInfo(service, service.getText(R.string.usage_summary_notify_title),
                service.getText(R.string.usage_summary_notify_text), open);
        // Tapping removes the notification, and the fixed id means a new report replaces one still
        // on screen.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        ((NotificationManager) service.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
                .notify(-3211263, notification);
    }
}
