package com.daldato.contacts.model;

import static org.junit.Assert.assertEquals;

import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.daldato.contacts.model.EntityDelta.ValuesDelta;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ContactsProviderStandIn;

@RunWith(RobolectricTestRunner.class)
public class EntitySetTest {

    private static ValuesDelta row(String mimetype, String data1) {
        // forData starts from empty values, so each put counts as a new value.
        ValuesDelta row = ValuesDelta.forData(new ContentValues());
        row.put(Data.MIMETYPE, mimetype);
        row.put(Data.DATA1, data1);
        return row;
    }

    @Test
    public void savesANewContactThenOnlyTheEditedRows() throws Exception {
        Robolectric.setupContentProvider(ContactsProviderStandIn.class, ContactsContract.AUTHORITY);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

        // A new contact as the editor builds it; its blank e-mail row is dropped on save.
        ContentValues account = new ContentValues();
        // Null account name and type give a local contact.
        account.putNull(RawContacts.ACCOUNT_NAME);
        account.putNull(RawContacts.ACCOUNT_TYPE);
        EntityDelta created = new EntityDelta(ValuesDelta.forData(account));
        created.addEntry(row(StructuredName.CONTENT_ITEM_TYPE, "Anna"));
        created.addEntry(row(Phone.CONTENT_ITEM_TYPE, "5550100"));
        created.addEntry(row(Phone.CONTENT_ITEM_TYPE, "5550111"));
        ValuesDelta blank = row(Email.CONTENT_ITEM_TYPE, "");
        created.addEntry(blank);
        // Deleting a row that was never saved removes it from the batch instead of producing a
        // delete.
        blank.markDeleted();
        ContentProviderResult[] results = resolver.applyBatch(ContactsContract.AUTHORITY,
                EntitySet.fromSingle(created).buildOperations());
        // Four results are one raw-contact insert plus three data inserts for the name and the two
        // phones.
        assertEquals(4, results.length);
        // The first result is the raw contact, and its contact id ties the reload and the final
        // query together.
        Cursor c = resolver.query(results[0].uri, new String[] {RawContacts.CONTACT_ID}, null, null, null);
        c.moveToFirst();
        String contactId = c.getString(0);
        c.close();

        // Edit: one number changed, the other deleted, an e-mail added, the name put unchanged.
        EntitySet edited = EntitySet.loadEntities(resolver, RawContacts.CONTACT_ID + "=?",
                new String[] {contactId}, null);
        EntityDelta entity = edited.get(0);
        // Putting back the same name leaves the row unchanged, so it adds no operation.
        entity.getMimeEntries(StructuredName.CONTENT_ITEM_TYPE).get(0).put(Data.DATA1, "Anna");
        entity.getMimeEntries(Phone.CONTENT_ITEM_TYPE).get(0).put(Phone.NUMBER, "5550199");
        entity.getMimeEntries(Phone.CONTENT_ITEM_TYPE).get(1).markDeleted();
        entity.addEntry(row(Email.CONTENT_ITEM_TYPE, "anna@mail.example"));
        // Three operations are one phone update, one phone delete and one e-mail insert.
        assertEquals(3, edited.buildOperations().size());
        resolver.applyBatch(ContactsContract.AUTHORITY, edited.buildOperations());

        ArrayList<String> rows = new ArrayList<String>();
        c = resolver.query(Data.CONTENT_URI, new String[] {Data.MIMETYPE, Data.DATA1},
                Data.CONTACT_ID + "=?", new String[] {contactId}, Data._ID);
        while (c.moveToNext()) {
            rows.add(c.getString(0) + " " + c.getString(1));
        }
        c.close();
        assertEquals("[" + StructuredName.CONTENT_ITEM_TYPE + " Anna, " + Phone.CONTENT_ITEM_TYPE
                + " 5550199, " + Email.CONTENT_ITEM_TYPE + " anna@mail.example]", rows.toString());
    }
}
