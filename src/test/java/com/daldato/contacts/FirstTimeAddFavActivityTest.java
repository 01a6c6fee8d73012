/*
 * Tests the first-run favourites wizard. Contacts are added through ContactsFixture, given contact
 * counts by updating TIMES_CONTACTED, and indexed through indexed(n) before the wizard is built.
 * The wizard preselects the contacted contacts, most contacted first, and the chosen ones are
 * checked for membership in group 1000000 through GroupUtils. The second test adds a contact to
 * that group before the first index and checks that it is still in the group afterwards.
 */
package com.daldato.contacts;

import static com.daldato.contacts.ContactsFixture.add;
import static com.daldato.contacts.ContactsFixture.indexed;
import static com.daldato.contacts.ContactsFixture.resolver;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.ContactsContract.Contacts;
import android.view.ViewGroup;
import android.widget.GridView;

import com.daldato.contacts.matchv2.GroupUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class FirstTimeAddFavActivityTest {

    @Before
    public void setUp() {
        StandIns.install();
    }

    /**
     * Sets TIMES_CONTACTED on the aggregate contact row whose _ID matches, which orders the
     * wizard's recommendations.
     */
    private static void contacted(long id, int times) {
        ContentValues values = new ContentValues();
        values.put(Contacts.TIMES_CONTACTED, times);
        resolver().update(Contacts.CONTENT_URI, values, Contacts._ID + "=?", new String[] { String.valueOf(id) });
    }

    /** The frequent contacts come preselected; unticking one leaves it out of the favourites. */
    @Test
    public void wizardAddsTheChosenContactsToTheFavourites() throws Exception {
        long alice = add("Alice", "13800000001");
        long bob = add("Bob", "13800000003");
        add("Carol", "13800000005");
        contacted(alice, 5);
        contacted(bob, 2);
        // Indexing is called after all three contacts exist and their counts are set, and before
        // the wizard is built.
        indexed(3);
        FirstTimeAddFavActivity activity = Robolectric.buildActivity(FirstTimeAddFavActivity.class).setup().get();
        // Only the two contacted contacts are recommended, the one with 5 contacts ahead of the
        // one with 2; the third, never contacted, is left out.
        assertEquals(2, activity.recommendedContacts.size());
        assertEquals("Alice", ((FavoriteEntry) activity.recommendedContacts.get(0)).getName());

        GridView grid = (GridView) activity.findViewById(R.id.frequent_contact_grid_view);
        ((ViewGroup) grid.getAdapter().getView(1, null, grid)).getChildAt(0).performClick();
        assertEquals(activity.getString(R.string.button_ok) + "(1)", activity.confirmAddButton.getText().toString());
        // Confirming and then pressing finish adds only the contact still ticked to the group and
        // finishes the wizard.
        activity.confirmAddButton.performClick();
        activity.findViewById(R.id.finish_btn).performClick();

        assertTrue(activity.isFinishing());
        assertTrue(GroupUtils.isInGroup(activity, 1000000, (int) alice));
        assertFalse(GroupUtils.isInGroup(activity, 1000000, (int) bob));
    }

    /** A favourite added before the contacts were first indexed is one once they are. */
    @Test
    public void favouriteAddedBeforeTheFirstIndexIsKept() throws Exception {
        long alice = add("Alice", "13800000001");
        // The contact joins the group before indexed(1) runs, and must still be a member once
        // indexing is done.
        GroupUtils.addToGroup(RuntimeEnvironment.getApplication(), 1000000, (int) alice, null);
        indexed(1);
        assertTrue(GroupUtils.isInGroup(RuntimeEnvironment.getApplication(), 1000000, (int) alice));
    }
}
