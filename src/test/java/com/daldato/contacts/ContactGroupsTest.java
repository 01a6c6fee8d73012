/*
 * Walks a contact group through its life on the contacts list screen. The group list's row with id
 * -1 creates a group from a typed name, after which the member editor opens and a contact is
 * added. The group's long-press menu then renames it, starts an SMS to its members and deletes it.
 * open() stores the built activity and fragment in fields that groupRow and groupAction read, so
 * the test saves the first screen before opening the editor and puts it back afterwards. title()
 * reads the title straight from the provider to check each change.
 */
package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.contacts.ContactsFixture.add;
import static com.daldato.contacts.ContactsFixture.answer;
import static com.daldato.contacts.ContactsFixture.resolver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract.Groups;

import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.widget.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class ContactGroupsTest {

    /**
     * Set by open() and replaced each time another screen is opened; the helpers below always act
     * on these.
     */
    private ContactsListActivity activity;
    private ContactsListFragment fragment;

    @Before
    public void setUp() {
        StandIns.install();
    }

    private ContactsListFragment open(Intent intent) {
        activity = Robolectric.buildActivity(ContactsListActivity.class, intent).setup().get();
        fragment = (ContactsListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.contacts_list_fragment);
        return fragment;
    }

    /**
     * Scans the group adapter's cursor rows for one whose first column equals the id and returns
     * -1 when none matches; for the create row (id -1) that means it has not loaded yet.
     */
    private int groupRow(int groupId) {
        for (int i = 0; i < fragment.mGroupAdapter.getCount(); i++) {
            if (((Cursor) fragment.mGroupAdapter.getItem(i)).getInt(0) == groupId) {
                return i;
            }
        }
        return -1;
    }

    /** Picks an action from the group's long-press menu. */
    private void groupAction(int groupId, int label) {
        // all rows fit on the screen's height, so row i is child i
        fragment.mGroupListView.getChildAt(groupRow(groupId)).performLongClick();
        // The long press shows the menu as the app's own dialog class, whose list items are
        // compared to the label string.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < menu.getListView().getCount(); i++) {
            // Every row whose text equals the label is clicked; the loop does not stop at the
            // first match.
            if (activity.getString(label).equals(menu.getListView().getItemAtPosition(i))) {
                menu.getListView().performItemClick(null, i, 0);
            }
        }
    }

    private String title(int groupId) {
        Cursor c = resolver().query(Groups.CONTENT_URI, new String[] { Groups.TITLE }, Groups._ID + "=?",
                new String[] { String.valueOf(groupId) }, null);
        // Null when no group row has this id, as after deletion.
        String title = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return title;
    }

    @Test
    public void groupIsCreatedGivenMembersRenamedSentToAndDeleted() throws Exception {
        final long alice = add("Alice", "13800000001");
        add("Bob", "13800000003");
        open(new Intent());
        // Waits for the create row, id -1, to appear in the group list.
        await(() -> groupRow(-1) >= 0);
        fragment.mGroupListView.performItemClick(null, groupRow(-1), 0);
        answer("Runners");
        // the new group is selected and its member editor opens
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent edit = shadowOf(activity).getNextStartedActivity();
        // The editor intent carries the new group's id; 0 would mean the extra was missing.
        final int groupId = edit.getIntExtra("group_id", 0);
        assertEquals("Runners", title(groupId));
        assertEquals(groupId, fragment.mGroupId);

        // open() overwrites the fields, so the tab's screen is kept to switch back to after
        // editing members.
        ContactsListActivity tab = activity;
        ContactsListFragment tabFragment = fragment;
        open(edit);
        await(() -> fragment.mContactsAdapter.getCount() == 3);
        // Clicking row 1 adds a contact; the wait below confirms by id that it is Alice.
        fragment.getListView().performItemClick(null, 1, 0);
        await(() -> GroupUtils.isInGroup(activity, groupId, (int) alice));
        // Both adapters refresh once the member is added, each then holding two rows.
        await(() -> fragment.mListAdapterForGroupEdit.getCount() == 2 && fragment.mContactsAdapter.getCount() == 2);

        activity = tab;
        fragment = tabFragment;
        groupAction(groupId, R.string.group_modify_name);
        answer("Joggers");
        assertEquals("Joggers", title(groupId));

        groupAction(groupId, R.string.group_sms);
        // Alice is the only member, so the SMS intent is addressed to her number alone.
        assertEquals("13800000001", shadowOf(activity).getNextStartedActivity().getStringExtra("address"));

        groupAction(groupId, R.string.group_delete);
        // Deleting removes the row from the list and the group from the provider.
        await(() -> groupRow(groupId) < 0);
        assertNull(title(groupId));
    }
}
