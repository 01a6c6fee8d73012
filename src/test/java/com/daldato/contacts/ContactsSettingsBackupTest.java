package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Data;
import android.view.View;
import android.widget.TextView;

import com.daldato.account.activity.AccountJobsTest;
import com.daldato.account.api.AccountApi;
import com.daldato.account.authenticator.AccountManagerHelper;
import com.daldato.contacts.sync.RawContactUrls;
import com.daldato.sync.backup.BackupMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ContactsSettingsBackupTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        String name = AccountJobsTest.newName();
        AccountApi api = AccountApi.getInstance(app);
        api.register(name, "secret1");
        AccountManagerHelper.addAccount(app, name, api.login(name, "secret1", app.getPackageName()).token, null);
    }

    private String phones() {
        Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.DATA1},
                Data.MIMETYPE + " = 'vnd.android.cursor.item/phone_v2'", null, null);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(c.getString(0)).append(';');
        }
        c.close();
        return sb.toString();
    }

    /** Contacts backed up from the settings screen's backup row are listed and restored. */
    @Test
    public void backupRowBacksUpListsAndRestores() throws Exception {
        long raw = ContentUris.parseId(app.getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI,
                new ContentValues()));
        ContentValues phone = new ContentValues();
        phone.put(Data.RAW_CONTACT_ID, raw);
        phone.put(Data.MIMETYPE, "vnd.android.cursor.item/phone_v2");
        phone.put(Data.DATA1, "13800138000");
        app.getContentResolver().insert(Data.CONTENT_URI, phone);

        ContactsSettingsActivity settings = Robolectric.buildActivity(ContactsSettingsActivity.class).setup().get();
        settings.findViewById(R.id.account_backup_advise_left_button).performClick();
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(BackupMainActivity.class.getName(), open.getComponent().getClassName());
        BackupMainActivity backup = Robolectric.buildActivity(BackupMainActivity.class, open).setup().get();
        TextView local = backup.findViewById(R.id.backup_contacts_local_count);
        await(() -> "1".equals(local.getText().toString()));
        backup.findViewById(R.id.backup_contacts_click_area).performClick();
        backup.findViewById(R.id.backup_datas_button_left).performClick();
        TextView server = backup.findViewById(R.id.backup_contacts_server_count);
        await(() -> "1".equals(server.getText().toString()));

        app.getContentResolver().delete(RawContactUrls.rawContactsUri, null, null);
        Dialog last = ShadowDialog.getLatestDialog();
        backup.findViewById(R.id.backup_datas_button_right).performClick();
        await(() -> ShadowDialog.getLatestDialog() != last);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // the backup's types to restore: contacts, confirmed
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.rlt_checkbox).performClick();
        choose.findViewById(R.id.btn_ok).performClick();
        await(() -> "13800138000;".equals(phones()));
        View buttons = backup.findViewById(R.id.bakcup_datas_buttons);
        await(buttons::isShown);
    }
}
