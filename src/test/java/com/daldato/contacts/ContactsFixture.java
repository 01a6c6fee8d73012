package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.daldato.contacts.matchv2.ContactsConfig;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Contacts, calls and dialog answers for the contacts screens' tests. */
public final class ContactsFixture {

    static ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    /** A contact with a name and numbers; values with '@' are e-mails. Returns its contact id. */
    public static long add(String name, String... data) throws Exception {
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
                RawContacts._ID + "=?", new String[] { String.valueOf(raw) }, null);
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    /** Waits until the search engine lists count contacts, as it does once a tab has shown them. */
    public static void indexed(int count) throws Exception {
        await(() -> {
            Cursor c = resolver().query(ContactsConfig.CONTENTS_URI, new String[] { "_id" }, null, null, null);
            int n = c == null ? -1 : c.getCount();
            if (c != null) {
                c.close();
            }
            return n == count;
        });
    }

    /** Lets the screens' background queries finish and shows their results. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 5; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A call-log row, as the phone app writes it after a call. */
    public static void call(String number, int type, long date, int duration) {
        ContentValues v = new ContentValues();
        v.put(CallLog.Calls.NUMBER, number);
        v.put(CallLog.Calls.TYPE, type);
        v.put(CallLog.Calls.DATE, date);
        v.put(CallLog.Calls.DURATION, duration);
        resolver().insert(CallLog.Calls.CONTENT_URI, v);
    }

    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Types into the latest dialog's field and confirms it. */
    static void answer(String text) {
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(text);
        confirm();
    }

    /** Presses the latest dialog's positive button. */
    public static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the dialog hands the click to its listener through the main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ContactsFixture() {
    }
}
