/*
 * Shows a usage report dated by year and month, built entirely from intent extras: totals for
 * contacts, SMS and calls, a grid of frequent contacts and a list of backup records. Counts are
 * sized by digit length in createCountStyle and clipped by formatCount, contact photos load
 * asynchronously through UsageSummaryQueryHandler under token 3, and those queries are cancelled
 * in onDestroy. Opening the screen also removes the notification with id -3211263.
 */
package com.daldato.contacts;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.Contacts;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldato.contacts.util.ItemList;
import com.daldato.contacts.widget.ExpandableGridView;
import com.daldato.contacts.widget.ExpandedListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UsageSummaryActivity extends Activity {

    /**
     * Single column holding the photo data, used for each per-contact photo query.
     */
    private static final String[] photoProjection = new String[] {
                Contacts.Photo.PHOTO,
            };

    /**
     * Created in onCreate with this activity and its ContentResolver, and carries the photo
     * queries.
     */
    UsageSummaryQueryHandler queryHandler;

    /**
     * Text shown in place of a number too long to display, read once in onCreate.
     */
    private String exceedFallback;

    ArrayAdapter freqContactsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFormat(PixelFormat.RGBA_8888);
        setContentView(R.layout.usage_summary_layout);

        TextView reportDateView = (TextView) findViewById(R.id.report_date);

        TextView totalContactsIconView = (TextView) findViewById(R.id.total_contacts_icon);
        TextView totalContactsView = (TextView) findViewById(R.id.total_contacts);

        TextView totalSmsIconView = (TextView) findViewById(R.id.total_sms_icon);
        TextView totalSmsView = (TextView) findViewById(R.id.usage_sms);

        TextView totalCallIconView = (TextView) findViewById(R.id.total_call_icon);
        TextView totalCallView = (TextView) findViewById(R.id.usage_call);

        TextView freqContactsNumView = (TextView) findViewById(R.id.freq_contacts_num);
        ExpandableGridView freqContactsView = (ExpandableGridView) findViewById(R.id.freq_contacts);
        TextView tipsView = (TextView) findViewById(R.id.freq_tips);

        TextView recordNumView = (TextView) findViewById(R.id.backup_num);
        ExpandedListView recordListView = (ExpandedListView) findViewById(R.id.backup_record_list);

        queryHandler = new UsageSummaryQueryHandler(this, this.getContentResolver());
        exceedFallback = getString(R.string.usage_summary_num_exceed_fallback);

        Intent intentData = getIntent();
        // Every count defaults to 0 when its extra is missing, and a missing date gives time 0.
        long reportDate = intentData.getLongExtra("report_date", 0);
        int contactNum = intentData.getIntExtra("contact_num", 0);
        int contactNumDiff = intentData.getIntExtra("contact_num_delta", 0);
        int smsNum = intentData.getIntExtra("sms_num", 0);
        int smsInNum = intentData.getIntExtra("sms_inbound", 0);
        int smsOutNum = intentData.getIntExtra("sms_outbound", 0);
        int callNum = intentData.getIntExtra("call_num", 0);
        // Call seconds become minutes two lines below: any positive time counts as at least 1
        // minute and longer calls are truncated to whole minutes, e.g. 59 s gives 1, 120 s gives 2
        // and 179 s gives 2.
        long callSeconds = intentData.getLongExtra("call_time", 0);
        int callInNum = intentData.getIntExtra("call_inbound_num", 0);
        int callOutNum = intentData.getIntExtra("call_outbound_num", 0);
        // freq_contacts and backup_record must be present, since both are used below without a
        // null check.
        ItemList freqContacts = (ItemList) intentData.getSerializableExtra("freq_contacts");
        // callMinutes should be aligned to 60 seconds.
        int callMinutes = callSeconds > 0 ? (Math.max(0, (int) callSeconds - 60) / 60 + 1) : 0;

        CallHistoryBackup records = (CallHistoryBackup) intentData.getSerializableExtra("backup_record");

        List contacts = freqContacts.getItems();

        // Report Date
        reportDateView.setText(new SimpleDateFormat("yyyy-MM").format(new Date(reportDate)));

        // Summary of contacts
        UsageSummaryItem item;
        // Each total is drawn twice: as the large number in the icon view, sized by
        // createCountStyle, and inside the summary sentence through formatCount.
        item = createCountStyle(String.valueOf(contactNum));
        totalContactsIconView.setText(item.label);
        totalContactsIconView.setTextSize(item.count);
        // The sign picks the wording and the delta is passed as a positive size, e.g. -3 uses the
        // negative string with 3.
        totalContactsView.setText(contactNumDiff >= 0 ?
                getString(R.string.summary_contacts_num_pos, formatCount(contactNum), formatCount(contactNumDiff)) :
                getString(R.string.summary_contacts_num_neg, formatCount(contactNum), formatCount(-contactNumDiff)));

        // Summary of SMS
        item = createCountStyle(String.valueOf(smsNum));
        totalSmsIconView.setText(item.label);
        totalSmsIconView.setTextSize(item.count);
        // Arguments follow the string's placeholders: total, then outbound, then inbound.
        totalSmsView.setText(getString(R.string.summary_sms_num,
                formatCount(smsNum), formatCount(smsOutNum), formatCount(smsInNum)));

        // Summary of calls
        item = createCountStyle(String.valueOf(callNum));
        totalCallIconView.setText(item.label);
        totalCallIconView.setTextSize(item.count);
        totalCallView.setText(getString(R.string.summary_call_log_num,
                formatCount(callNum), formatCount(callMinutes),
                formatCount(callOutNum), formatCount(callInNum)));

        // Frequent contacts
        freqContactsNumView.setText(getString(R.string.usage_summary_freq_contacts_num, contacts.size()));

        String favTips = getString(R.string.usage_summary_fav_tips);
        SpannableString favTipsSpan = new SpannableString(favTips);
        ImageSpan favStarSpan = new ImageSpan(this, R.drawable.fav_star);
        ImageSpan unfavStarSpan = new ImageSpan(this, R.drawable.fav_unstar);
        // Markers in the tip text are replaced by star images; each span covers exactly its
        // marker, 6 characters for #star# and 8 for #unstar#, and only the first occurrence of
        // each.
        int favStarPos = favTips.indexOf("#star#");
        int unfavStarPos = favTips.indexOf("#unstar#");
        if (favStarPos >= 0) {
            favTipsSpan.setSpan(favStarSpan, favStarPos, favStarPos + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        if (unfavStarPos >= 0) {
            favTipsSpan.setSpan(unfavStarSpan, unfavStarPos, unfavStarPos + 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        tipsView.setText(favTipsSpan);

        freqContactsAdapter = new FrequentContactsAdapter(this, this,
                R.layout.usage_summary_freq_contacts_item, contacts);
        freqContactsView.setAdapter(freqContactsAdapter);
        // FOCUS_AFTER_DESCENDANTS lets child views take focus before the grid itself.
        freqContactsView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        // Trigger async query here
        for (Object obj : contacts) {
            // Each entry must be a ContactInfo.
            ContactInfo info = (ContactInfo) obj;
            queryContactPhoto(info);
        }

        // Backup records
        recordNumView.setText(getString(R.string.usage_summary_backup_count, records.getTotalCount()));

        recordListView.setAdapter(new UsageSummaryAdapter(this, this,
                R.layout.usage_summary_backup_item, records.getRecords()));
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Opening the report dismisses the notification posted under this id.
        nm.cancel(-3211263);
    }

    @Override
    protected void onDestroy() {
        // Pending queries for tokens 2 and 3 are cancelled before teardown so their results are
        // not handled after the screen is gone.
        queryHandler.cancelOperation(2);
        queryHandler.cancelOperation(3);
        super.onDestroy();
    }

    /**
     * Builds the contact's photo URI, contacts/<id>/photo, and queues it under token 3 with the
     * ContactInfo as cookie and no selection or sort order.
     */
    private void queryContactPhoto(ContactInfo item) {
        Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, item.id);
        Uri requestUri = Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);
        queryHandler.startQuery(3,
                item, requestUri, photoProjection, null, null, null);
    }

    /**
     * Picks the font size from the character count: up to 2 gives 26, 3 gives 24, 4 gives 22 and 5
     * gives 18, while 6 or more shows the fallback text at 22; e.g. "1234" gets 22 and "123456"
     * the fallback. A minus sign counts as a character.
     */
    private UsageSummaryItem createCountStyle(String count) {
        int len = count.length();
        if (len < 3) {
            return new UsageSummaryItem(this, count, 26); // font size in sp
        } else if (len < 4) {
            return new UsageSummaryItem(this, count, 24);
        } else if (len < 5) {
            return new UsageSummaryItem(this, count, 22);
        } else if (len < 6) {
            return new UsageSummaryItem(this, count, 18);
        } else {
            return new UsageSummaryItem(this, exceedFallback, 22);
        }
    }

    /**
     * Keeps values within ±99999: 100000 becomes the fallback text and -100000 becomes "-"
     * followed by it, while 99999 stays as digits.
     */
    private String formatCount(int count) {
        return (count < -99999) ? "-" + exceedFallback
                : ((count > 99999) ? getString(R.string.usage_summary_num_exceed_fallback) : String.valueOf(count));
    }
}
