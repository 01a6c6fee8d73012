package com.daldato.contacts.matchv2;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.contacts.ContactsFixture.add;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.CallLog;

import com.daldato.contacts.matchv2.core.CoreJNI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class MatchProvider2Test {
    private static final String[] SEARCH = {"display_name", "data1", "display_name_match_detail",
            "phone_match_detail", "display_addition_string", "display_addition_match_detail"};
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private void insert(Uri uri, Object... pairs) {
        ContentValues v = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
        }
        resolver.insert(uri, v);
    }

    private String rows(Uri uri, String... columns) {
        Cursor c = resolver.query(uri, columns, null, null, null);
        StringBuilder sb = new StringBuilder();
        while (c != null && c.moveToNext()) {
            for (int k = 0; k < columns.length; k++) {
                sb.append(c.getString(k)).append(k + 1 < columns.length ? "," : ";");
            }
        }
        Bundle index = c == null ? Bundle.EMPTY : c.getExtras();
        if (uri.getQueryParameter("filter") == null && index.containsKey("address_book_index_titles")) {
            sb.append(String.join("", index.getStringArray("address_book_index_titles")))
                    .append(java.util.Arrays.toString(index.getIntArray("address_book_index_counts")));
        }
        if (c != null) {
            c.close();
        }
        return sb.toString();
    }

    /** The index is built on background threads after each change, so ask until it has caught up. */
    private void assertRows(String expected, Uri uri, String... columns) throws InterruptedException {
        String[] got = new String[1];
        try {
            await(() -> expected.equals(got[0] = rows(uri, columns)));
        } finally {
            assertEquals(expected, got[0]);
        }
    }

    private Uri search(String filter, boolean digits) {
        Uri.Builder b = ContactsConfig.CONTENTS_URI.buildUpon().appendQueryParameter("list_by_phone", "yes")
                .appendQueryParameter("filter", filter);
        return (digits ? b.appendQueryParameter("match_by_digits", "yes") : b).build();
    }

    @Test
    public void searchesContactsCallsAndGroups() throws Exception {
        StandIns.install();
        rows(ContactsConfig.CONTENTS_URI, "_id");
        add("张三", "13800138000");
        add("Anna Brown", "13916001234");
        add("李四", "010-62345678");
        insert(CallLog.Calls.CONTENT_URI, "number", "13916001234", "type", 2, "date", 1000);
        insert(CallLog.Calls.CONTENT_URI, "number", "13800138000", "type", 3, "date", 2000);
        insert(CallLog.Calls.CONTENT_URI, "number", "13800138000", "type", 3, "date", 3000);

        // The whole list in A-Z sections; the dialer's T9 "94" (z-h) finds 张三 by its pinyin.
        assertRows("Anna Brown;李四;张三;ALZ[1, 1, 1]", ContactsConfig.CONTENTS_URI, "display_name");
        assertRows("张三,13800138000,10,00000000000,zhang san,110000000;", search("94", true), SEARCH);
        assertRows("李四,010-62345678,00,000011110000,li si,00000;", search("6234", true), SEARCH);
        assertRows("李四,010-62345678,11,000000000000,li si,10010;", search("ls", false), SEARCH);
        assertRows("", search("xyz", false), SEARCH);

        // Calls: the two missed calls of one number are one row of two.
        assertRows("13800138000,3,2;13916001234,2,1;", CallLogUris.CALLS_URI, "number", "type", "group_times");
        assertRows("13800138000,3;", CallLogUris.CALLS_URI.buildUpon()
                .appendQueryParameter("missed_type", "yes").build(), "number", "type");
        // With the calls known, of two numbers that start with 13 the one called last comes first.
        assertRows("张三;Anna Brown;", search("13", true), "display_name");

        // Groups: the default groups are made on first use; a member shows in its group.
        assertRows("0,All contacts;1,Family;2,Friends;3,Coworkers;", GroupUtils.GROUPS_URI.buildUpon()
                .appendQueryParameter("has_all", "yes").build(), "_id", "title");
        GroupUtils.addToGroup(RuntimeEnvironment.getApplication(), 1, 3, null);
        assertRows("李四;L[1]", ContactsConfig.CONTENTS_URI.buildUpon()
                .appendQueryParameter("group_id", "1").build(), "display_name");
    }

    /** Whether a thread of the index's load is alive (and in the given state). */
    private static boolean loading(Thread.State state) {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof TaskThread && (state == null || t.getState() == state)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void findsAContactAddedWhileTheIndexLoads() throws Exception {
        StandIns.install();
        synchronized (CoreJNI.class) {
            // The load has read the (empty) contacts and waits for the engine when a contact is added.
            rows(ContactsConfig.CONTENTS_URI, "_id");
            await(() -> loading(Thread.State.BLOCKED));
            add("Anna Brown", "13916001234");
            shadowOf(Looper.getMainLooper()).idle();
        }
        // No query until that load has ended: the change must outlive it.
        await(() -> !loading(null));
        assertRows("Anna Brown;", search("anna", false), "display_name");
    }
}
