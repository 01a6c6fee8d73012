/*
 * Drives ViewContactActivity under Robolectric, with StandIns.install() run before each test and
 * contacts added through ContactsFixture. Each test adds a contact and opens the detail screen
 * through IntentHelper.viewContactIntent. It then waits with await until the activity's
 * dataAdapter exists and checks the listed entries in adapter order. The first test also clicks
 * row buttons and menu items and reads the intents recorded by the shadow activity. It ends with a
 * delete that must empty the contacts table and finish the screen.
 */
package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.contacts.ContactsFixture.add;
import static com.daldato.contacts.ContactsFixture.confirm;
import static com.daldato.contacts.ContactsFixture.resolver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.view.View;

import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.util.IntentHelper;
import com.daldato.contacts.util.SimCardUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ViewContactActivityTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    /**
     * Counts every row of Contacts.CONTENT_URI with no projection or selection; the delete step
     * expects 0, which holds only because that test added a single contact.
     */
    private static int contacts() {
        Cursor c = resolver().query(Contacts.CONTENT_URI, null, null, null, null);
        int count = c.getCount();
        c.close();
        return count;
    }

    @Test
    public void showsNumbersAndEmailsAndCallsTextsSharesStarsDeletes() throws Exception {
        final long id = add("Alice", "alice@example.com", "13800000001");
        final ViewContactActivity activity = Robolectric.buildActivity(ViewContactActivity.class,
                IntentHelper.viewContactIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        // The adapter is filled asynchronously, so without this wait the assertions below would
        // race the load.
        await(() -> activity.dataAdapter != null);
        assertEquals("Alice", activity.titleView.getText().toString());
        // One phone row and one email row, with the phone at index 0 and the email at index 1.
        assertEquals(2, activity.dataAdapter.getCount());
        assertEquals("13800000001", ((ViewContactEntry) activity.dataAdapter.getItem(0)).getValue());
        assertEquals("alice@example.com", ((ViewContactEntry) activity.dataAdapter.getItem(1)).getValue());

        // The row view is built straight from the adapter, so its left and right buttons can be
        // clicked without laying out the list.
        View number = activity.dataAdapter.getView(0, null, activity.dataListView);
        number.findViewById(R.id.left_view).performClick();
        // getNextStartedActivity removes the intent it returns, so each later check sees only the
        // intent of its own click.
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800000001", call.getDataString());
        number.findViewById(R.id.right_view).performClick();
        assertEquals("sms:13800000001", shadowOf(activity).getNextStartedActivity().getDataString());

        shadowOf(activity).clickMenuItem(R.id.view_contact_share);
        // The share text is the name and the number joined by a newline, passed as the "sms_body"
        // extra.
        assertEquals("Alice\n13800000001", shadowOf(activity).getNextStartedActivity().getStringExtra("sms_body"));

        shadowOf(activity).clickMenuItem(R.id.view_contact_star);
        // Starring completes in the background; isFavorite turning true is the signal to check
        // group 1000000, with the contact id narrowed to int.
        await(() -> activity.isFavorite);
        assertTrue(GroupUtils.isInGroup(activity, 1000000, (int) id));

        shadowOf(activity).clickMenuItem(R.id.view_contact_delete);
        // confirm() answers the delete dialog; only after that is the contact removed and the
        // activity finishing.
        confirm();
        assertEquals(0, contacts());
        assertTrue(activity.isFinishing());
    }

    /** A birthday and a website saved by the edit screen are listed with their labels. */
    @Test
    public void showsBirthdayAndWebsite() throws Exception {
        long id = add("Bea");
        // Each row is {mimetype, DATA1 value, DATA2 type}, inserted on the contact's raw contact
        // as found by SimCardUtils.getRawContactId.
        for (String[] row : new String[][] {{Event.CONTENT_ITEM_TYPE, "1990-5-17", "3"}, {Website.CONTENT_ITEM_TYPE, "bea.example", "1"}}) {
            ContentValues v = new ContentValues();
            v.put(Data.RAW_CONTACT_ID, SimCardUtils.getRawContactId(resolver(), id));
            v.put(Data.MIMETYPE, row[0]);
            v.put(Data.DATA1, row[1]);
            v.put(Data.DATA2, row[2]);
            resolver().insert(Data.CONTENT_URI, v);
        }
        final ViewContactActivity activity = Robolectric.buildActivity(ViewContactActivity.class,
                IntentHelper.viewContactIntent(RuntimeEnvironment.getApplication(), id)).setup().get();
        await(() -> activity.dataAdapter != null);
        // Label and value of each entry are concatenated in adapter order, so the expected string
        // also fixes the birthday before the website.
        String shown = "";
        for (int i = 0; i < activity.dataAdapter.getCount(); i++) {
            ViewContactEntry entry = (ViewContactEntry) activity.dataAdapter.getItem(i);
            shown += entry.getLabel() + " " + entry.getValue() + ";";
        }
        assertEquals("Birthday 1990-5-17;Website bea.example;", shown);
    }
}
