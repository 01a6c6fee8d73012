package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.widget.TextView;

import com.daldato.account.activity.AccountJobsTest;
import com.daldato.contacts.sync.RawContactUrls;

import java.util.ArrayList;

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

    /** A contact backed up to the server is listed with its count, and a restore brings it back. */
    @Test
    public void backsUpListsAndRestoresContacts() throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI).withValues(new ContentValues()).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE).withValue(StructuredName.GIVEN_NAME, "Ann").build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE).withValue(Phone.NUMBER, "13800138000")
                .withValue(Phone.TYPE, Phone.TYPE_MOBILE).build());
        ContentResolver resolver = app.getContentResolver();
        resolver.applyBatch(ContactsContract.AUTHORITY, ops);
        String contact = "Ann Ann;2 13800138000;";
        assertEquals(contact, names());

        BackupRestoreActivity screen = Robolectric.buildActivity(BackupRestoreActivity.class).setup().get();
        TextView hint = screen.findViewById(R.id.backup_server_hint);
        String none = screen.getString(R.string.restore_no_content_hint);
        await(() -> none.equals(hint.getText().toString()));
        screen.findViewById(R.id.backup_btn_layout).performClick();
        TextView count = screen.findViewById(R.id.server_contacts_count);
        await(() -> "1".equals(count.getText().toString()));

        resolver.delete(RawContactUrls.rawContactsUri, null, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        screen.findViewById(R.id.restore_btn_layout).performClick();
        await(() -> ShadowDialog.getLatestDialog() != progress);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> contact.equals(names()));
    }
}
