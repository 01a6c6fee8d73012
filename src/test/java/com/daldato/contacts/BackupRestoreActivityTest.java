package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.TextView;

import com.daldato.account.activity.AccountJobsTest;
import com.daldato.contacts.sync.RawContactUrls;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;
import standin.TlsTestRunner;

@RunWith(TlsTestRunner.class)
public class BackupRestoreActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        AccountJobsTest.signInNewAccount();
    }

    /**
     * Reads DATA2 then DATA1 of every name and phone row, sorted by MIME type so the name row
     * comes before the phone row, and joins each pair as "a b;". For a phone row DATA2 is the type
     * and DATA1 the number, giving "2 13800138000;".
     */
    private String names() {
        Cursor c = app.getContentResolver().query(Data.CONTENT_URI, new String[] {Data.DATA2, Data.DATA1},
                Data.MIMETYPE + " IN (?, ?)", new String[] {StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE},
                Data.MIMETYPE);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            sb.append(c.getString(0)).append(' ').append(c.getString(1)).append(';');
        }
        c.close();
        return sb.toString();
    }

    /** A contact saved by its display name is backed up, listed with its count, and a restore brings it back by name. */
    @Test
    public void backsUpListsAndRestoresContacts() throws Exception {
        ContactsFixture.add("Ilse Varga", "13800138000");
        ContentResolver resolver = app.getContentResolver();
        // The fixture stores only the display name; the provider fills the given name "Ilse" ahead
        // of it, and the phone row carries type 2, mobile.
        String contact = "Ilse Ilse Varga;2 13800138000;";
        assertEquals(contact, names());

        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        TextView hint = screen.findViewById(R.id.backup_server_hint);
        String none = screen.getString(R.string.restore_no_content_hint);
        // A new account has no backup, so the hint must show the no-content text before backing
        // up.
        await(() -> none.equals(hint.getText().toString()));
        screen.findViewById(R.id.backup_btn_layout).performClick();
        TextView count = screen.findViewById(R.id.server_contacts_count);
        await(() -> "1".equals(count.getText().toString()));

        // Removing every raw contact leaves names() empty, so only the restore can bring the rows
        // back.
        resolver.delete(RawContactUrls.rawContactsUri, null, null);
        // The dialog shown at this point is remembered so the wait below can tell when the
        // restore's confirmation dialog has replaced it.
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.restore_btn_layout).performClick();
        await(() -> ShadowDialog.getLatestDialog() != progress);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The restore runs in the background; the wait passes once the rows match the original
        // string exactly.
        await(() -> contact.equals(names()));
    }
}
