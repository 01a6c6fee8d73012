/*
 * Fills the providers with last month's usage, runs UsageStatService with the monthly stat intent,
 * follows the notification it posts into UsageSummaryActivity and checks the figures shown there.
 * The data is two contacts contacted 2 and 5 times, three messages, three calls of which only two
 * fall in last month, and one backup history row. Last, the test creates a favorites group, taps
 * the star on the most contacted contact and checks that the provider then lists that contact as
 * starred.
 */
package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.contacts.ContactsFixture.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.Groups;
import android.provider.ContactsContract.RawContacts;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldato.sync.Providers.SyncHistoryProvider;
import com.daldato.sync.Providers.contract.HistoryContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class UsageReportTest {

    private static String text(UsageSummaryActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void monthlyReportCountsLastMonthAndOpensFromItsNotification() throws Exception {
        StandIns.install();
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        Calendar lastMonth = Calendar.getInstance();
        // Calendar.add clamps the day, so from 31 March this gives the last day of February, still
        // the previous month.
        lastMonth.add(Calendar.MONTH, -1);
        long then = lastMonth.getTimeInMillis();
        for (String name : new String[] { "Ann", "Bob" }) {
            ContentValues raw = new ContentValues();
            // The contact with 5 contacts ranks above the one with 2, which makes it item 0 of the
            // frequent list.
            raw.put("times_contacted", name.equals("Bob") ? 5 : 2);
            long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, raw));
            ContentValues row = new ContentValues();
            row.put(Data.RAW_CONTACT_ID, id);
            row.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
            if (name.equals("Bob")) {
                // a restored contact: the provider makes its display name from the parts
                row.put(StructuredName.GIVEN_NAME, name);
                row.put(StructuredName.FAMILY_NAME, "Lee");
            } else {
                row.put(StructuredName.DISPLAY_NAME, name);
            }
            resolver.insert(Data.CONTENT_URI, row);
        }
        // Message type 1 is received and type 2 is sent, so these three rows give "2 sent, 1
        // received".
        for (int type : new int[] { 1, 2, 2 }) {
            ContentValues sms = new ContentValues();
            sms.put("address", "5550100");
            sms.put("body", "hi");
            sms.put("type", type);
            sms.put("date", then);
            resolver.insert(Uri.parse("content://sms"), sms);
        }
        // Each call lasts 60 s, so the two calls from last month give 2 calls and 2 minutes, one
        // made and one received.
        int[] callTypes = { Calls.INCOMING_TYPE, Calls.OUTGOING_TYPE, Calls.INCOMING_TYPE };
        for (int i = 0; i < callTypes.length; i++) {
            // the last call is this month's, outside the report
            call("5550100", callTypes[i], i == 2 ? System.currentTimeMillis() : then, 60);
        }
        // One history row dated last month, which the screen counts as "Backups so far: 1".
        ContentValues backup = new ContentValues();
        backup.put("st", then);
        backup.put("d1", 2);
        backup.put("d2", 3);
        backup.put("d3", 4);
        SyncHistoryProvider.insertHistory(HistoryContract.HISTORY_URI, backup, app);

        // the monthly alarm's intent, as UsageStatScheduler sets it
        Intent start = new Intent("com.daldato.contacts.intent.STAT_USAGE").setClass(app, UsageStatService.class);
        // Creating the service and then starting it with start id 1 runs it on the stat intent.
        // The notification appears later, so it is awaited.
        Robolectric.buildService(UsageStatService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(-3211263) != null);
        // Sending the notification's content intent records the activity it starts, which is then
        // built with that same intent.
        shadowOf(nm).getNotification(-3211263).contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        UsageSummaryActivity activity = Robolectric.buildActivity(UsageSummaryActivity.class, open).setup().get();

        // Two contacts in total, with the message and call figures counted only from last month's
        // rows.
        assertEquals("2", text(activity, R.id.total_contacts_icon));
        assertEquals("3 messages: 2 sent, 1 received", text(activity, R.id.usage_sms));
        assertEquals("2 calls, 2 minutes: 1 made, 1 received", text(activity, R.id.usage_call));
        assertEquals("Your 2 most contacted people", text(activity, R.id.freq_contacts_num));
        ContactInfo bob = (ContactInfo) activity.freqContactsAdapter.getItem(0);
        assertEquals("Bob Lee", bob.name);
        assertEquals("Backups so far: 1", text(activity, R.id.backup_num));

        // the star adds Bob to the favorites group, whose members the provider keeps starred
        ContentValues favorites = new ContentValues();
        favorites.put(Groups.TITLE, "Starred");
        favorites.put(Groups.FAVORITES, 1);
        resolver.insert(Groups.CONTENT_URI, favorites);
        ((ViewGroup) activity.findViewById(R.id.freq_contacts)).getChildAt(0)
                .findViewById(R.id.freq_contact_star).performClick();
        // The star's result is awaited on the adapter item first and then checked in the provider.
        await(() -> bob.starred);
        Cursor starred = resolver.query(Contacts.CONTENT_URI, new String[] { Contacts.DISPLAY_NAME },
                Contacts.STARRED + "=1", null, null);
        // Exactly one contact is starred, the one whose star was tapped, under its assembled
        // display name.
        assertEquals(1, starred.getCount());
        starred.moveToFirst();
        assertEquals("Bob Lee", starred.getString(0));
        starred.close();
    }
}
