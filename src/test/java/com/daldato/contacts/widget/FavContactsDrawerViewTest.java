/*
 * Drives the favourites drawer on the dialer tab of DialtactsActivity with real touch and key
 * events, then checks its state and the activities it starts. openDrawer taps the call log's
 * header bar at its right edge. Because the drawer animates by wall-clock time, settle interleaves
 * real sleeps with main-looper time after every step. The dialer is the current child activity of
 * the host's local activity manager, so the tests look up views and started intents there rather
 * than on the host. One test checks the empty hint and closing with back; the other adds two
 * grouped contacts and uses the first tile.
 */
package com.daldato.contacts.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.daldato.contacts.ContactsFixture;
import com.daldato.contacts.DialtactsActivity;
import com.daldato.contacts.R;
import com.daldato.contacts.matchv2.GroupUtils;
import com.daldato.contacts.mms.ComposeMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.ShadowPostedAsyncQueryHandler;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostedAsyncQueryHandler.class)
public class FavContactsDrawerViewTest {

    /** On the dialer a tap on the call log's header bar opens the drawer, with the hint while there are no favourites; back closes it. */
    @Test
    public void drawerOpensWithHintAndCloses() throws InterruptedException {
        StandIns.install();
        DialtactsActivity dialtacts = openDrawer();
        // Views and started intents belong to the dialer child activity, not to the host.
        Activity dialer = dialtacts.getLocalActivityManager().getCurrentActivity();
        FavContactsDrawerView drawer = (FavContactsDrawerView) dialer.findViewById(R.id.container);
        assertTrue(drawer.isOpen());
        assertEquals(View.VISIBLE, dialer.findViewById(R.id.fav_hint).getVisibility());

        // Back is sent to the host, which passes it on to the open drawer.
        dialtacts.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Closing animates, so time must pass before the state is checked.
        settle();
        assertFalse(drawer.isOpen());
        assertEquals(View.GONE, dialer.findViewById(R.id.fav_hidden).getVisibility());
    }

    /** On the dialer a tap on a favourite's tile dials its number; the tile's menu writes a message to it. */
    @Test
    public void favouriteTileCallsAndMessages() throws Exception {
        StandIns.install();
        // ContactsFixture.add returns the new contacts' ids, which are narrowed to int for the
        // group call.
        int[] ids = { (int) ContactsFixture.add("Ilse Varga", "5550101"), (int) ContactsFixture.add("Tomas Reyes", "5550102") };
        ContactsFixture.indexed(2);
        // Once both contacts are in group 1000000, the drawer shows them as tiles.
        GroupUtils.addAllToGroup(RuntimeEnvironment.getApplication(), 1000000, ids, null);
        Activity dialer = openDrawer().getLocalActivityManager().getCurrentActivity();
        // The first user_text view is Ilse's name; its grandparent is the clickable tile.
        View tile = (View) dialer.findViewById(R.id.viewflow).findViewById(R.id.user_text).getParent().getParent();
        tile.performClick();
        Intent call = shadowOf(dialer).getNextStartedActivity();
        // Action and data are joined into one string so a single assertion checks both.
        assertEquals(Intent.ACTION_CALL + " tel:5550101", call.getAction() + " " + call.getData());

        tile.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        Intent message = shadowOf(dialer).getNextStartedActivity();
        // The compose screen is addressed with an sms: URI holding the favourite's number.
        assertEquals(ComposeMessageActivity.class.getName() + " sms:5550101", message.getComponent().getClassName() + " " + message.getData());
    }

    /** Starts the app on the dialer and opens the drawer with a tap on the call log's header bar. */
    private static DialtactsActivity openDrawer() throws InterruptedException {
        // ACTION_DIAL makes the host open on the dialer tab.
        DialtactsActivity dialtacts = Robolectric.buildActivity(DialtactsActivity.class, new Intent(Intent.ACTION_DIAL)
                .setClass(RuntimeEnvironment.getApplication(), DialtactsActivity.class)).setup().get();
        // The tabs and child activity need time to lay out before the header bar has a position
        // and size.
        settle();
        View handle = dialtacts.getLocalActivityManager().getCurrentActivity().findViewById(R.id.call_log_header_bar);
        int[] at = new int[2];
        handle.getLocationInWindow(at);
        // The point is one pixel inside the bar's right edge and at its vertical centre; for
        // example, a bar at (0, 300) that is 480 by 40 gives (479, 320).
        float x = at[0] + handle.getWidth() - 1, y = at[1] + handle.getHeight() / 2f;
        // A down and an up at the same point make a tap, dispatched through the decor view so it
        // reaches the drawer's touch handling.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            dialtacts.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        settle();
        return dialtacts;
    }

    /** The drawer animates by wall-clock time, so real time has to pass between frames. */
    private static void settle() throws InterruptedException {
        // Each of the 100 rounds sleeps 5 ms of real time and then advances the looper by 20 ms,
        // so about half a second of real time and two seconds of looper time pass in all.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
