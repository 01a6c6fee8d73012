/*
 * Tests EditContactActivity against the contacts provider through the app's content resolver. The
 * helpers build the screen from an intent and address the rows of basic_info_list by index. They
 * also tap items of the latest list dialog and save, waiting until the screen finishes. The stored
 * data rows are read back in _ID order as "kind data1 data2 data3" strings, and onlyContact
 * asserts that exactly one raw contact exists. The tests cover creating a contact with every kind
 * of field, editing one number and deleting an e-mail, saving an empty form, insert intents, a
 * picker result without data, and built-in avatars.
 */
package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.contacts.ContactsFixture.answer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.daldato.contacts.header.HeaderPhotoManager;
import com.daldato.contacts.util.IntentHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class EditContactActivityTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        StandIns.install();
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    static EditContactActivity open(Intent intent) {
        return Robolectric.buildActivity(EditContactActivity.class, intent).setup().get();
    }

    /**
     * Row indexes follow basic_info_list order, where rows are grouped by kind; in the first test,
     * indexes 0 and 1 are the two phones and index 2 the e-mail.
     */
    private static View row(EditContactActivity screen, int index) {
        return ((ViewGroup) screen.findViewById(R.id.basic_info_list)).getChildAt(index);
    }

    private static void type(EditContactActivity screen, int index, String text) {
        ((EditText) row(screen, index).findViewById(R.id.edit_item_content)).setText(text);
    }

    /** Taps an item of the list dialog shown last. */
    private static void choose(int which) {
        // The latest dialog must be a platform AlertDialog with a list; the item click passes the
        // same index as position and id.
        ListView list = ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(list.getChildAt(which), which, which);
    }

    /** Confirms and waits for the save to finish the screen. */
    static void save(EditContactActivity screen) throws InterruptedException {
        screen.findViewById(R.id.confirm_edit).performClick();
        // The save completes later, so await polls until the activity is finishing.
        await(screen::isFinishing);
    }

    /** mimetype, data1, data2, data3 of each data row of the contact, in row order. */
    private List<String> rows(long contactId) {
        List<String> rows = new ArrayList<String>();
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] {Data.MIMETYPE, Data.DATA1, Data.DATA2, Data.DATA3},
                Data.CONTACT_ID + "=?", new String[] {String.valueOf(contactId)}, Data._ID);
        while (c.moveToNext()) {
            // Drops the mimetype up to and including its first '/', so
            // "vnd.android.cursor.item/phone_v2" becomes "phone_v2"; null columns print as "null".
            rows.add(c.getString(0).substring(c.getString(0).indexOf('/') + 1) + " " + c.getString(1)
                    + " " + c.getString(2) + " " + c.getString(3));
        }
        c.close();
        return rows;
    }

    static long onlyContact(ContentResolver resolver) {
        Cursor c = resolver.query(RawContacts.CONTENT_URI, new String[] {RawContacts.CONTACT_ID}, null, null, null);
        // Fails unless there is exactly one raw contact, then returns its aggregate CONTACT_ID,
        // which rows() filters on.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        long id = c.getLong(0);
        c.close();
        return id;
    }

    @Test
    public void newContactWithEveryKindOfFieldIsSavedAndReadsBackTheSame() throws Exception {
        EditContactActivity screen = open(IntentHelper.createContactIntent());
        // A second phone (added as Home) and a birthday; rows are grouped by kind.
        screen.findViewById(R.id.add_more_attribute).performClick();
        // Item 0 adds another phone row, stored with type 1 after the default phone's type 2; item
        // 3 adds a birthday and opens a DatePickerDialog.
        choose(0);
        screen.findViewById(R.id.add_more_attribute).performClick();
        choose(3);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 4 is May, and the event is stored as
        // "1990-5-17" with type 3.
        date.updateDate(1990, 4, 17);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) screen.findViewById(R.id.edit_contact_name)).setText("Anna Lee");
        type(screen, 0, "5550100");
        type(screen, 1, "5550111");
        type(screen, 2, "anna@mail.example");
        // A custom label on the e-mail.
        row(screen, 2).findViewById(R.id.left_part).performClick();
        choose(0);
        answer("Club");
        ((EditText) screen.findViewById(R.id.contact_note)).setText("Met at work");
        save(screen);

        // Expected order is both phones, the e-mail, the birthday, the structured name (empty
        // data2, with the name repeated in data3) and the note.
        assertEquals("[phone_v2 5550100 2 null, phone_v2 5550111 1 null, email_v2 anna@mail.example 0 Club, "
                + "contact_event 1990-5-17 3 null, name Anna Lee  Anna Lee, note Met at work null null]",
                rows(onlyContact(resolver)).toString());
    }

    @Test
    public void editingChangesOnlyTheEditedNumberAndTheRemovedEmail() throws Exception {
        // Builds the contact directly: a name, two phones and one e-mail. A null type is stored as
        // "" and DATA5 is set to "" on every row.
        long rawId = ContentUris.parseId(resolver.insert(RawContacts.CONTENT_URI, new ContentValues()));
        String[][] data = {{"name", "Bo", null, "Bo"}, {"phone_v2", "5550100", "2", null},
                {"phone_v2", "5550111", "1", null}, {"email_v2", "bo@mail.example", "1", null}};
        for (String[] d : data) {
            ContentValues v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, rawId);
            v.put(Data.MIMETYPE, "vnd.android.cursor.item/" + d[0]);
            v.put(Data.DATA1, d[1]);
            v.put(Data.DATA2, d[2] == null ? "" : d[2]);
            v.put(Data.DATA3, d[3]);
            v.put(Data.DATA5, "");
            resolver.insert(Data.CONTENT_URI, v);
        }
        long contactId = onlyContact(resolver);
        List<String> before = rows(contactId);

        EditContactActivity screen = open(IntentHelper.editContactIntent(rawId));
        // Waits until the three editable rows are loaded: the two phones and the e-mail, with the
        // name held elsewhere.
        await(() -> ((ViewGroup) screen.findViewById(R.id.basic_info_list)).getChildCount() == 3);
        type(screen, 1, "5550122");
        row(screen, 2).findViewById(R.id.delete_item).performClick();
        save(screen);

        // Index 0 of before is the name, so index 2 is the second phone, which is the one retyped,
        // and index 3 is the deleted e-mail; every other row must be unchanged.
        before.set(2, "phone_v2 5550122 1 null");
        before.remove(3);
        assertEquals(before, rows(contactId));
    }

    @Test
    public void savingWithEveryFieldEmptySavesNothing() throws Exception {
        EditContactActivity screen = open(IntentHelper.createContactIntent());
        // No await here: with every field empty the screen is already finishing right after the
        // click, and no raw contact is created.
        screen.findViewById(R.id.confirm_edit).performClick();
        assertTrue(screen.isFinishing());
        Cursor c = resolver.query(RawContacts.CONTENT_URI, null, null, null, null);
        assertEquals(0, c.getCount());
        c.close();
    }

    /** An insert from another app with an address and a job title (no company) keeps both. */
    @Test
    public void insertedAddressAndJobTitleAreSaved() throws Exception {
        EditContactActivity screen = open(IntentHelper.insertContactIntent("1 Main St", "postal")
                .putExtra("name", "Di").putExtra("job_title", "Chef"));
        // The address from the insert intent fills the first row before anything is typed.
        assertEquals("1 Main St", ((EditText) row(screen, 0).findViewById(R.id.edit_item_content)).getText().toString());
        save(screen);

        long contactId = onlyContact(resolver);
        // The address is stored as postal-address_v2 with type 1; the job title goes to DATA4
        // (Organization.TITLE) of an organization row even without a company.
        assertTrue(rows(contactId).contains("postal-address_v2 1 Main St 1 null"));
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] {Data.DATA4}, Data.CONTACT_ID + "=? AND "
                + Data.MIMETYPE + "=?", new String[] {String.valueOf(contactId), Organization.CONTENT_ITEM_TYPE}, null);
        assertTrue(c.moveToFirst());
        assertEquals("Chef", c.getString(0));
        c.close();
    }

    /** A picker that answers OK without data leaves the screen as it was. */
    @Test
    public void pickerAnsweringWithoutDataIsIgnored() {
        EditContactActivity screen = open(IntentHelper.createContactIntent());
        // A RESULT_OK with null data for this request code leaves the screen open.
        screen.onActivityResult(44132, Activity.RESULT_OK, null);
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void builtInAvatarBecomesTheContactsPhoto() throws Exception {
        EditContactActivity screen = open(IntentHelper.createContactIntent());
        ((EditText) screen.findViewById(R.id.edit_contact_name)).setText("Cy");
        // The icon's tag holds the Integer id of its built-in avatar; after the save, that id must
        // be the contact's recommended id.
        View icon = screen.findViewById(R.id.head_icon_two);
        icon.performClick();
        save(screen);

        long contactId = onlyContact(resolver);
        assertEquals((long) (Integer) icon.getTag(),
                HeaderPhotoManager.getInstance(screen).getRecommendId(contactId));
        Bitmap avatar = HeaderPhotoManager.getInstance(screen).loadAllPhotoBitmap((Integer) icon.getTag());
        Cursor c = resolver.query(Data.CONTENT_URI, new String[] {Photo.PHOTO}, Data.MIMETYPE + "=?",
                new String[] {Photo.CONTENT_ITEM_TYPE}, null);
        assertTrue(c.moveToFirst());
        Bitmap saved = BitmapFactory.decodeByteArray(c.getBlob(0), 0, c.getBlob(0).length);
        c.close();
        // The stored photo blob is decoded and compared with the avatar bitmap at the single pixel
        // (20, 20).
        assertEquals(avatar.getPixel(20, 20), saved.getPixel(20, 20));
    }
}
