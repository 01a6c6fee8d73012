package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.contacts.ContactsFixture.resolver;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.daldato.contacts.widget.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class SimContactImporterTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    private static void sim(String tag, String number) {
        ContentValues row = new ContentValues();
        row.put("tag", tag);
        row.put("number", number);
        resolver().insert(Uri.parse("content://icc/adn"), row);
    }

    private static String phones() {
        // Sorted by number so the expected string has a fixed order: 02012345678 sorts before
        // 13900000001.
        Cursor c = resolver().query(Phone.CONTENT_URI, new String[] { Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE },
                null, null, Phone.NUMBER);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext()) {
            // Each row becomes "name number type;", so the whole table compares as one string.
            rows.append(c.getString(0)).append(' ').append(c.getString(1)).append(' ').append(c.getInt(2)).append(';');
        }
        c.close();
        return rows.toString();
    }

    @Test
    public void contactsTabImportsEachSimContactOnce() throws Exception {
        sim("Ann", "13900000001");
        sim("Ben/H", "02012345678");
        ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.contacts_menu_import_export);
        AlertDialog choices = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the import/export dialog starts the SIM import.
        choices.getListView().performItemClick(null, 1, 0);

        // The "/H" suffix is gone from the name and sets TYPE_HOME; the plain tag gets
        // TYPE_MOBILE.
        String expected = "Ben 02012345678 " + Phone.TYPE_HOME + ";Ann 13900000001 " + Phone.TYPE_MOBILE + ";";
        await(() -> phones().equals(expected));
        // After the first match, a short wait and a second check would catch a repeated import
        // adding the same rows again.
        Thread.sleep(200);
        assertEquals(expected, phones());
    }
}
