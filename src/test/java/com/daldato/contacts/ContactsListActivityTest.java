/*
 * Checks the contacts tab. Three contacts are listed in order, with an index letter shown only on
 * the first row of each letter. Typing in the search field narrows the list and shows the empty
 * view when nothing matches. The import/export menu item opens a dialog whose first row reads the
 * SD-card import text. fragment() finds the list fragment in the activity, and header() renders
 * one row to read its letter.
 */
package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.contacts.ContactsFixture.add;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.contacts.widget.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ContactsListActivityTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    private static ContactsListFragment fragment(Activity activity) {
        return (ContactsListFragment) ((ContactsListActivity) activity).getSupportFragmentManager()
                .findFragmentById(R.id.contacts_list_fragment);
    }

    /**
     * Builds the row view for a position from the adapter and returns its header text if visible,
     * else "", so a row without its own letter compares equal to "".
     */
    private static String header(ContactsListFragment fragment, int position) {
        View row = fragment.mContactsAdapter.getView(position, null, fragment.getListView());
        TextView header = (TextView) row.findViewById(R.id.header_text);
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : "";
    }

    @Test
    public void contactsTabListsUnderIndexLettersAndSearchNarrows() throws Exception {
        add("Alice", "13800000001");
        add("Anna", "13800000002");
        add("Bob", "13800000003");
        ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        final ContactsListFragment fragment = fragment(activity);
        await(() -> fragment.mContactsAdapter.getCount() == 3);
        assertEquals("A", header(fragment, 0));
        // Anna shares Alice's letter, so only the first A row carries the header.
        assertEquals("", header(fragment, 1));
        assertEquals("B", header(fragment, 2));

        // Lowercase "bo" still matches "Bob", leaving one row, and the empty view stays hidden.
        fragment.mSearchEdit.setText("bo");
        await(() -> fragment.mContactsAdapter.getCount() == 1);
        assertEquals(View.GONE, activity.findViewById(android.R.id.empty).getVisibility());

        fragment.mSearchEdit.setText("zzz");
        await(() -> fragment.mContactsAdapter.getCount() == 0);
        // With no match the empty view becomes visible.
        assertEquals(View.VISIBLE, activity.findViewById(android.R.id.empty).getVisibility());
    }

    @Test
    public void importExportDialogShowsItsRowsText() {
        ContactsListActivity activity = Robolectric.buildActivity(ContactsListActivity.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.contacts_menu_import_export);
        ListView rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Renders the first row through the adapter to read its text.
        TextView row = (TextView) rows.getAdapter().getView(0, null, rows);
        assertEquals(activity.getString(R.string.import_from_sd_card), row.getText().toString());
    }
}
