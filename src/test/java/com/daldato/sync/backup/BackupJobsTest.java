/*
 * Runs backup and restore flows through BackupMainActivity, BackupAndRestoreActivity,
 * BackupManager2 and RecordAdapter against PimServer under TlsTestRunner. Most tests sign in a new
 * account and fill the Robolectric providers through the helpers at the end: contacts with a name,
 * a phone and, for the first one, a photo; two calls; two SMS. They then click views and dialogs
 * and poll with AccountJobsTest.await until the asynchronous work shows up in the views, the
 * history provider or the provider rows. A restore is verified by wiping the providers with
 * deleteLocalData and reading them back with column.
 */
package com.daldato.sync.backup;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.account.activity.AccountJobsTest.signInNewAccount;
import static com.daldato.contacts.ContactsFixture.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.account.AccountManager;
import com.daldato.contacts.R;
import com.daldato.sync.model.SyncDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.PimServer;
import standin.StandIns;
import standin.TlsTestRunner;

@RunWith(TlsTestRunner.class)
public class BackupJobsTest {
    private static final Uri SMS = Uri.parse("content://sms");
    /**
     * A history provider in which each backup leaves a row. The first test reads its row with
     * sot=100 and expects column d1 to hold the contact count.
     */
    private static final Uri HISTORY = Uri.parse("content://com.dianxin.contacts.sync.his");

    private Context app;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        // Clearing the server before each test keeps records from earlier tests out of the counts,
        // the record list and the slot numbers.
        PimServer.clear();
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
    }

    private BackupMainActivity open() {
        return Robolectric.buildActivity(BackupMainActivity.class).setup().get();
    }

    @Test
    public void backUpListLabelAndRestore() throws Exception {
        signInNewAccount();
        addContacts(3);
        addCallsAndSms();
        BackupMainActivity main = open();
        // Each of the three click areas is clicked once, and the later asserts expect server
        // counts for contacts, SMS and calls alike. The local contact count reaching 3 shows the
        // screen has finished counting.
        for (int area : new int[] {R.id.backup_contacts_click_area, R.id.backup_sms_click_area,
                R.id.backup_call_click_area}) {
            main.findViewById(area).performClick();
        }
        await(() -> text(main.getWindow().getDecorView(), R.id.backup_contacts_local_count).equals("3"));
        // The left button starts the backup. The server contact count turning to 3 marks it done,
        // after which the SMS and call counts are read without waiting.
        main.findViewById(R.id.backup_datas_button_left).performClick();
        await(() -> text(main.getWindow().getDecorView(), R.id.backup_contacts_server_count).equals("3"));
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.backup_sms_server_count));
        assertEquals("2", text(main.getWindow().getDecorView(), R.id.backup_call_server_count));
        try (Cursor history = resolver.query(HISTORY, null, "sot=100", null, null)) {
            assertTrue(history.moveToFirst());
            assertEquals(3, history.getInt(history.getColumnIndex("d1")));
        }

        // page 1: the record with its counts; its note
        main.gotoPage(1);
        // The list belongs to the page activity reached through its static getInstance, so it is
        // fetched after gotoPage(1).
        ListView list = BackupAndRestoreActivity.getInstance().getListView();
        // The list fills asynchronously. The single backup yields exactly one record row.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("3", text(row, R.id.backup_data_1_count));
        assertEquals("2", text(row, R.id.backup_data_2_count));
        assertEquals("2", text(row, R.id.backup_data_3_count));
        // The restore_button opens a dialog with a note field. After ok, the note becomes the
        // start of the record's label, followed by "@".
        row.findViewById(R.id.restore_button).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.dlg_add_note_edit_text) != null);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_add_note_edit_text))
                .setText("weekly");
        clickInLatestDialog(R.id.ok);
        // The test polls a field of the object the adapter holds, so the label must change on that
        // same object for the wait to end.
        SyncDeviceInfo record = (SyncDeviceInfo) list.getAdapter().getItem(0);
        await(() -> record.label.startsWith("weekly@"));

        // the local data goes, the record brings it back
        deleteLocalData();
        // Restore takes three dialogs in turn: an ok confirmation, then a dialog whose confirm
        // checkbox is ticked through rlt_checkbox before btn_ok. Each await makes sure the next
        // dialog is the latest one before clicking in it.
        row.findViewById(R.id.rlt_restore).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        clickInLatestDialog(R.id.ok);
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.checkbox_confirm) != null);
        clickInLatestDialog(R.id.rlt_checkbox);
        clickInLatestDialog(R.id.btn_ok);
        // Waiting for both calls to return comes first. The names then come back sorted, matching
        // what addContacts wrote.
        await(() -> column(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, null).size() == 2);
        assertEquals(List.of("Person 0", "Person 1", "Person 2"),
                column(Data.CONTENT_URI, "data1", "mimetype='vnd.android.cursor.item/name'"));
        assertEquals(List.of("message 0", "message 1"), column(SMS, "body", null));
        try (Cursor photo = resolver.query(Data.CONTENT_URI, new String[] {"data15"},
                "mimetype='vnd.android.cursor.item/photo'", null, null)) {
            assertTrue(photo.moveToFirst());
            // The three-byte photo of the first contact must survive the round trip unchanged.
            assertArrayEquals(new byte[] {1, 2, 3}, photo.getBlob(0));
        }
    }

    @Test
    public void nothingTickedOpensTheSettingDialog() throws Exception {
        signInNewAccount();
        open();
        // With only a fresh sign-in and no backup preferences written by the test, opening the
        // screen must leave a showing dialog that contains the auto backup setting view.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.tv_backup_auto_backup_setting) != null));
    }

    @Test
    public void unknownSessionIsRefused() throws Exception {
        AccountManager.getInstance(app).login(signInNewAccount(), "f00d"); // a session the server does not know
        addContacts(1);
        BackupMainActivity main = open();
        main.findViewById(R.id.backup_contacts_click_area).performClick();
        await(() -> text(main.getWindow().getDecorView(), R.id.backup_contacts_local_count).equals("1"));
        main.findViewById(R.id.backup_datas_button_left).performClick();
        // The refused session only shows as this toast, so the test polls the latest toast text.
        await(() -> app.getString(R.string.contacts_backup_failed_hint)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void monthlyBackupRunsWhenTheScreenOpens() throws Exception {
        signInNewAccount();
        addContacts(2);
        addCallsAndSms();
        // Only ds-contacts and ds-call are set. The resulting record therefore counts 2 contacts
        // and 2 calls, and gives -1 for SMS, which were left out.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("ds-contacts", true)
                .putBoolean("ds-call", true).commit();
        BackupMainActivity main = open();
        main.gotoPage(1);
        main.findViewById(R.id.radioBtnAudoBackUp).performClick();
        ListView list = BackupAndRestoreActivity.getInstance().getListView();
        // Each poll round clicks manual and then automatic again, so the automatic choice is
        // re-applied until the list shows the one backup it produced.
        await(() -> {
            main.findViewById(R.id.radioBtnManualBackUp).performClick();
            main.findViewById(R.id.radioBtnAudoBackUp).performClick();
            return list.getAdapter() != null && list.getAdapter().getCount() == 1;
        });
        SyncDeviceInfo record = (SyncDeviceInfo) list.getAdapter().getItem(0);
        assertEquals(2, record.contactCount);
        assertEquals(2, record.callLogCount);
        assertEquals(-1, record.smsCount);
    }

    @Test
    public void restoreFromTheFirstPage() throws Exception {
        signInNewAccount();
        addContacts(2);
        addCallsAndSms();
        // The backup is made straight through BackupManager2 into slot 1 before the screen opens,
        // so the first page can only find it on the server.
        BackupManager2.getInstance(app, null).runBackup(7, 1, "", new Handler(Looper.getMainLooper()), false);
        deleteLocalData();
        // With auto-backup off and all three ds- keys on, the first page shows the server contact
        // count and restores through the right button.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("auto-backup", false)
                .putBoolean("ds-contacts", true).putBoolean("ds-sms", true)
                .putBoolean("ds-call", true).commit();
        BackupMainActivity main = open();
        await(() -> text(main.getWindow().getDecorView(), R.id.backup_contacts_server_count).equals("2"));
        main.findViewById(R.id.backup_datas_button_right).performClick();
        // These are the same three dialogs as in the restore from the record list. Here they are
        // clicked without waiting, because each one is already the latest dialog when it is
        // clicked.
        clickInLatestDialog(R.id.ok);
        clickInLatestDialog(R.id.rlt_checkbox);
        clickInLatestDialog(R.id.btn_ok);
        await(() -> column(CallLog.Calls.CONTENT_URI, CallLog.Calls.NUMBER, null).size() == 2);
        assertEquals(List.of("Person 0", "Person 1"),
                column(Data.CONTENT_URI, "data1", "mimetype='vnd.android.cursor.item/name'"));
        assertEquals(List.of("message 0", "message 1"), column(SMS, "body", null));
    }

    @Test
    public void moreThanAHundredContactsGoUpInPages() throws Exception {
        signInNewAccount();
        addContacts(150);
        BackupManager2 manager = BackupManager2.getInstance(app, null);
        // 150 contacts are more than a hundred, as the test name says. runBackup answers 1 on a
        // successful run, and the server record must still count all 150.
        assertEquals(1, manager.runBackup(1, 1, "", new Handler(Looper.getMainLooper()), false));
        assertEquals(150, manager.fetchBackups(true, true)[0].contactCount);
    }

    @Test
    public void slotsFillFromOneThenTheOldestIsOverwritten() throws Exception {
        signInNewAccount();
        addContacts(1);
        BackupManager2 manager = BackupManager2.getInstance(app, null);
        Handler handler = new Handler(Looper.getMainLooper());
        // Round n expects nextFreeSlot to give n, backs up into it and refreshes the records with
        // fetchBackups. The short sleep spaces the backups apart in time.
        for (int slot = 1; slot <= 5; slot++) {
            assertEquals(slot, manager.nextFreeSlot());
            assertEquals(1, manager.runBackup(1, slot, "", handler, false));
            manager.fetchBackups(true, true);
            Thread.sleep(5);
        }
        // With slots 1 to 5 filled, nextFreeSlot gives -1 and getLatestBakId gives 1. Backing up
        // into slot 1 again keeps five records, puts slot 1 first in primaryBackups and moves
        // getLatestBakId to 2.
        assertEquals(-1, manager.nextFreeSlot());
        assertEquals(1, manager.getLatestBakId());
        assertEquals(1, manager.runBackup(1, 1, "", handler, false));
        assertEquals(5, manager.fetchBackups(true, true).length);
        assertEquals(1, manager.primaryBackups[0].slotId);
        assertEquals(2, manager.getLatestBakId());
    }

    @Test
    public void aRecycledRowShowsOnlyItsOwnLine() {
        ArrayList<SyncDeviceInfo> records = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            SyncDeviceInfo record = new SyncDeviceInfo();
            record.createAt = 1000L + i;
            records.add(record);
        }
        RecordAdapter adapter = new RecordAdapter(app, new Handler(Looper.getMainLooper()), 0, records);
        // The middle row reuses the first row's view, so anything the first row turned on has to
        // be reset. The middle row must show verticalView1 and must not show verticalView2.
        View first = adapter.getView(0, null, new ListView(app));
        View middle = adapter.getView(1, first, new ListView(app));
        assertEquals(View.VISIBLE, middle.findViewById(R.id.verticalView1).getVisibility());
        assertTrue(middle.findViewById(R.id.verticalView2).getVisibility() != View.VISIBLE);
    }

    /**
     * Each contact is a raw contact with a name row ("Person i" in data1) and a phone row of type
     * 2, which is mobile in Android. The phone numbers differ by the index, and only contact 0
     * gets the photo that the restore tests check.
     */
    private void addContacts(int n) {
        for (int i = 0; i < n; i++) {
            long id = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
            ContentValues name = new ContentValues();
            name.put(Data.RAW_CONTACT_ID, id);
            name.put(Data.MIMETYPE, "vnd.android.cursor.item/name");
            name.put("data1", "Person " + i);
            name.put("data2", "Person" + i);
            resolver.insert(Data.CONTENT_URI, name);
            ContentValues phone = new ContentValues();
            phone.put(Data.RAW_CONTACT_ID, id);
            phone.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
            phone.put("data1", "1380000" + (1000 + i));
            phone.put("data2", 2);
            resolver.insert(Data.CONTENT_URI, phone);
            if (i == 0) {
                ContentValues photo = new ContentValues();
                photo.put(Data.RAW_CONTACT_ID, id);
                photo.put(Data.MIMETYPE, "vnd.android.cursor.item/photo");
                photo.put("data15", new byte[] {1, 2, 3});
                resolver.insert(Data.CONTENT_URI, photo);
            }
        }
    }

    private void addCallsAndSms() {
        for (int i = 0; i < 2; i++) {
            // Two calls and two SMS. SMS types 1 and 2 are the Android inbox and sent types, so
            // one message of each is stored.
            call("1390000000" + i, 1 + i, 1000L + i, 30 + i);
            ContentValues sms = new ContentValues();
            sms.put("address", "1370000000" + i);
            sms.put("body", "message " + i);
            sms.put("date", 2000L + i);
            sms.put("type", 1 + i);
            sms.put("read", 1);
            resolver.insert(SMS, sms);
        }
    }

    private void deleteLocalData() {
        // caller_is_syncadapter=true asks the contacts provider to remove raw contacts outright
        // instead of only marking them deleted.
        resolver.delete(RawContacts.CONTENT_URI.buildUpon()
                .appendQueryParameter("caller_is_syncadapter", "true").build(), null, null);
        resolver.delete(CallLog.Calls.CONTENT_URI, null, null);
        resolver.delete(SMS, null, null);
    }

    private List<String> column(Uri uri, String column, String selection) {
        List<String> values = new ArrayList<>();
        // Sorting by the column itself gives a fixed order, so the result can be compared with a
        // list.
        try (Cursor c = resolver.query(uri, new String[] {column}, selection, null, column)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }

    /**
     * Fails with a clear assertion when no dialog has been shown yet, instead of a
     * NullPointerException on the click.
     */
    private static void clickInLatestDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.findViewById(id).performClick();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
