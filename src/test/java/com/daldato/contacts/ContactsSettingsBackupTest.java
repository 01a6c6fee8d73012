/*
 * Drives a full contacts backup from the settings screen and checks that the records screen lists
 * it. The test inserts one raw contact that has one phone row. The left backup-advice button opens
 * BackupMainActivity, the test waits for the local count to read 1, starts a backup, and waits for
 * the server count to read 1. The right button then opens the records screen, and the test waits
 * until its list holds exactly one record whose contactCount is 1. The settings activity stays
 * alive throughout, so both launches are taken in turn from its shadow's started-activity queue.
 */
package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.account.activity.AccountJobsTest.signInNewAccount;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.sync.backup.BackupAndRestoreActivity;
import com.daldato.sync.backup.BackupMainActivity;
import com.daldato.sync.model.SyncDeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;
import standin.TlsTestRunner;

@RunWith(TlsTestRunner.class)
public class ContactsSettingsBackupTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        // Each test starts signed in to a fresh account through signInNewAccount, run after
        // StandIns.install().
        signInNewAccount();
    }

    /** The settings' backup row backs contacts up; the records row lists that backup. */
    @Test
    public void backupRowBacksUpAndRecordsRowListsIt() throws Exception {
        // Inserts a raw contact with no values and takes its id from the returned URI. The phone
        // row below links to it through RAW_CONTACT_ID, so the device holds exactly one contact
        // for the counts to report.
        long raw = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
                new ContentValues()));
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, raw);
        // The MIMETYPE marks this data row as a phone number.
        phone.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
        phone.put(Data.DATA1, "13800138000");
        app.getContentResolver().insert(Data.CONTENT_URI, phone);

        ContactsSettingsActivity settings = Robolectric.buildActivity(ContactsSettingsActivity.class).setup().get();
        settings.findViewById(R.id.account_backup_advise_left_button).performClick();
        // Takes the intent the click started from the settings shadow. The intent is checked to
        // target BackupMainActivity and is then passed to buildActivity, so the screen is built
        // from the very launch intent.
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(BackupMainActivity.class.getName(), open.getComponent().getClassName());
        BackupMainActivity backup = Robolectric.buildActivity(BackupMainActivity.class, open).setup().get();
        TextView local = backup.findViewById(R.id.backup_contacts_local_count);
        // The count text is filled in later, so it is polled with await rather than asserted at
        // once; "1" matches the single contact inserted above.
        await(() -> "1".equals(local.getText().toString()));
        // Selecting the contacts area and then pressing the left button starts the backup; the
        // server count becomes "1" only once the backup has been counted.
        backup.findViewById(R.id.backup_contacts_click_area).performClick();
        backup.findViewById(R.id.backup_datas_button_left).performClick();
        TextView server = backup.findViewById(R.id.backup_contacts_server_count);
        await(() -> "1".equals(server.getText().toString()));

        settings.findViewById(R.id.account_backup_advise_right_button).performClick();
        // The records screen is not read through this controller: its list is reached through the
        // static BackupAndRestoreActivity.getInstance().
        Robolectric.buildActivity(BackupMainActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        ListView records = BackupAndRestoreActivity.getInstance().getListView();
        // Waits both for an adapter to be set and for it to hold exactly one record before the
        // record is cast to SyncDeviceInfo and its contact count checked.
        await(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
        assertEquals(1, ((SyncDeviceInfo) records.getAdapter().getItem(0)).contactCount);
    }
}
