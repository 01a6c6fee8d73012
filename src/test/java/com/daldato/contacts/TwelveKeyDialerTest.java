/*
 * Tests the dialer screen against one saved contact and three call log entries inserted before
 * each test, with ShadowPostedAsyncQueryHandler in place so that queries complete once settle()
 * runs. Typing digits switches the fragment from its call log list, list 0, to a matching list,
 * list 1, which finds the contact by the keypad letters of its name or by its number. Deleting
 * every digit returns to the call log. The other tests cover the log's type filter, an expanded
 * row's detail button, clearing the log, and a context menu item that is left to its intent.
 */
package com.daldato.contacts;

import static com.daldato.contacts.ContactsFixture.add;
import static com.daldato.contacts.ContactsFixture.call;
import static com.daldato.contacts.ContactsFixture.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldato.contacts.util.PrefsFileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import standin.ShadowPostedAsyncQueryHandler;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPostedAsyncQueryHandler.class)
public class TwelveKeyDialerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TwelveKeyDialer activity;
    private TwelveKeyDialerFragment fragment;

    @Before
    public void openDialer() throws Exception {
        StandIns.install();
        add("Alice Wong", "13917001234");
        // Entry i is dated i minutes ago and lasts 30 s; the missed entry and the outgoing entry
        // are the ones the filters pick out later.
        int[] types = {CallLog.Calls.INCOMING_TYPE, CallLog.Calls.MISSED_TYPE, CallLog.Calls.OUTGOING_TYPE};
        String[] numbers = {"13917001234", "13800138000", "01062345678"};
        for (int i = 0; i < 3; i++) {
            call(numbers[i], types[i], System.currentTimeMillis() - i * 60000, 30);
        }
        activity = Robolectric.buildActivity(TwelveKeyDialer.class).setup().get();
        fragment = (TwelveKeyDialerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.twelve_key_dialer_fragment);
        settle();
    }

    private void press(String digits) throws InterruptedException {
        for (char c : digits.toCharArray()) {
            // dialKeyIds is indexed by digit, so each character's offset from '0' selects its key
            // view; a non-digit character would fall outside the array.
            activity.findViewById(TwelveKeyDialerFragment.dialKeyIds[c - '0']).performClick();
        }
        // One settle after all the keys lets the queries started by the typing finish before the
        // list is read.
        settle();
    }

    private void key(int keyCode) throws InterruptedException {
        // Keys go through the activity's onKeyDown, the way keypad keys arrive.
        activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        settle();
    }

    private View row(int position) {
        ListView list = fragment.getCurrentListView();
        // The row is built fresh from the adapter, so it reflects the adapter's current state even
        // without a layout pass.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void digitsFindContactsByNameAndNumberAndCallWithTheIpPrefix() throws Exception {
        press("254");
        assertEquals(fragment.getListViews()[1], fragment.getCurrentListView());
        assertEquals(1, fragment.getCurrentListView().getCount());
        Spanned name = (Spanned) ((TextView) row(0).findViewById(R.id.call_name_text)).getText();
        assertEquals("Alice Wong", name.toString());
        assertEquals(3, name.getSpans(0, name.length(), ForegroundColorSpan.class).length);
        // The data line is the number, four spaces, and the label of the number's location.
        assertEquals("13917001234    上海移动", text(row(0), R.id.call_data_text));

        // Each DEL removes the last digit: 254 becomes 25, then 2, then empty, and with no digits
        // the call log list is back.
        key(KeyEvent.KEYCODE_DEL);
        assertEquals("25", fragment.getDigits());
        key(KeyEvent.KEYCODE_DEL);
        key(KeyEvent.KEYCODE_DEL);
        assertEquals(fragment.getListViews()[0], fragment.getCurrentListView());

        press("13917001234");
        assertEquals("Alice Wong", text(row(0), R.id.call_name_text));
        assertEquals("上海移动", ((TextView) activity.findViewById(R.id.number_address)).getText().toString());
        // With IP dialing on and prefix 17951, the dialed number becomes 17951 + 13917001234 =
        // 1795113917001234.
        PrefsFileStore.putBoolean(context, "key_enable_ip_dialer", true);
        PrefsFileStore.putString(context, "key_ip_dialer_prefix", "17951");
        PrefsFileStore.putString(context, "key_local_key_number", "13801001234");
        key(KeyEvent.KEYCODE_CALL);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("1795113917001234", call.getData().getSchemeSpecificPart());
        // The typed digits are cleared once the call is started.
        assertEquals("", fragment.getDigits());
    }

    @Test
    public void recentCallsFilterOpenTheirDetailsAndClear() throws Exception {
        assertEquals(3, fragment.getCurrentListView().getCount());
        // Each filter pick is preceded by a tap on the filter tool button, and a settle lets the
        // filtered query finish.
        activity.findViewById(R.id.call_log_filter_tool_btn).performClick();
        activity.findViewById(R.id.call_log_filter_miss).performClick();
        settle();
        assertEquals(1, fragment.getCurrentListView().getCount());
        assertEquals("13800138000", text(row(0), R.id.call_name_text));
        activity.findViewById(R.id.call_log_filter_tool_btn).performClick();
        activity.findViewById(R.id.call_log_filter_out).performClick();
        settle();
        assertEquals(1, fragment.getCurrentListView().getCount());
        assertEquals("01062345678", text(row(0), R.id.call_name_text));

        // Tapping the row expands it; the row is rebuilt from the adapter to show the extended
        // layout.
        fragment.getCurrentListView().performItemClick(row(0), 0, 0);
        View expanded = row(0);
        assertEquals(View.VISIBLE, expanded.findViewById(R.id.item_extend_layout).getVisibility());
        expanded.findViewById(R.id.item_btn_view_detail).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(CallLogDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("01062345678", detail.getStringExtra("number"));

        // Clearing the log asks for confirmation. The positive button empties the list, and the
        // empty view is then shown.
        shadowOf(activity).clickMenuItem(R.id.menu_clear_call_log);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(0, fragment.getCurrentListView().getCount());
        assertTrue(activity.findViewById(android.R.id.empty).isShown());
    }

    @Test
    public void sendMessageFromTheTypedDigitsMenuIsLeftToItsIntent() throws Exception {
        press("10086");
        // the digits field's menu items carry no adapter position
        assertFalse(fragment.onContextItemSelected(new RoboMenuItem(2)));
    }
}
