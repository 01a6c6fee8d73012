package com.daldato.contacts;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.daldato.contacts.matchv2.ContactsConfig;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Contacts for the contacts screens' tests, and waiting for the app's background work. */
final class ContactsFixture {

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A contact with a name and numbers; values with '@' are e-mails. Returns its contact id. */
    static long add(String name, String... data) throws Exception {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.STARRED, 0).build());
        ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                .withValue(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE)
                .withValue(StructuredName.DISPLAY_NAME, name).build());
        for (String value : data) {
            boolean email = value.contains("@");
            ops.add(ContentProviderOperation.newInsert(Data.CONTENT_URI).withValueBackReference(Data.RAW_CONTACT_ID, 0)
                    .withValue(Data.MIMETYPE, email ? Email.CONTENT_ITEM_TYPE : Phone.CONTENT_ITEM_TYPE)
                    .withValue(Data.DATA2, email ? Email.TYPE_HOME : Phone.TYPE_MOBILE)
                    .withValue(Data.DATA1, value).build());
        }
        long raw = ContentUris.parseId(resolver().applyBatch(ContactsContract.AUTHORITY, ops)[0].uri);
        Cursor c = resolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.CONTACT_ID },
                RawContacts._ID + "=" + raw, null, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    /** Waits until the search engine lists count contacts, as it does once a tab has shown them. */
    static void indexed(int count) throws Exception {
        waitFor(() -> {
            Cursor c = resolver().query(ContactsConfig.CONTENTS_URI, new String[] { "_id" }, null, null, null);
            int n = c == null ? -1 : c.getCount();
            if (c != null) {
                c.close();
            }
            return n == count;
        });
    }

    /** Runs the main looper until the condition holds (at most 10 s). */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    private ContactsFixture() {
    }
}
