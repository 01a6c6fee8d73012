/*
 * Checks the call-log detail screen for one number. Three calls are written: two to that number,
 * two days apart, and one to another number. The screen opened for the first number lists only its
 * calls, under one date header per day. Clearing through the clear and confirm buttons finishes
 * the screen, deletes that number's rows and keeps the other number's call, which calls() confirms
 * by counting rows per number.
 */
package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.contacts.ContactsFixture.call;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.daldato.contacts.util.IntentHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class CallLogDetailActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts rows whose number column equals the given number exactly; 0 once they are deleted.
     */
    private int calls(String number) {
        Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number=?",
                new String[]{number}, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void showsTheNumbersCallsByDayAndClearsThem() throws Exception {
        StandIns.install();
        long now = System.currentTimeMillis();
        call("13917001234", CallLog.Calls.INCOMING_TYPE, now, 65);
        // Two days earlier (2 × 86,400,000 ms) puts the missed call under a second date header.
        call("13917001234", CallLog.Calls.MISSED_TYPE, now - 2 * 86400000L, 0);
        call("01062345678", CallLog.Calls.OUTGOING_TYPE, now, 10);

        ActivityController<CallLogDetailActivity> controller = Robolectric.buildActivity(CallLogDetailActivity.class,
                IntentHelper.callLogDetailIntent(context, "13917001234")).setup();
        CallLogDetailActivity activity = controller.get();
        ListAdapter adapter = ((ListView) activity.findViewById(android.R.id.list)).getAdapter();
        // The list loads in the background, so the count is checked only once it is non-zero.
        await(() -> adapter.getCount() > 0);
        // Two days, each with a date header and its call.
        assertEquals(4, adapter.getCount());
        // Rows go header then call, newest day first: row 1 is today's 65-second incoming call,
        // row 3 the older missed one.
        assertEquals(65, ((CallLogDetailItem) adapter.getItem(1)).getDuration());
        assertEquals(CallLog.Calls.MISSED_TYPE, ((CallLogDetailItem) adapter.getItem(3)).getType());

        activity.findViewById(R.id.call_detail_clear).performClick();
        // Lets main-looper work due within one second run before the confirm button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.call_detail_confirm_clear).performClick();
        await(activity::isFinishing);
        assertEquals(0, calls("13917001234"));
        assertEquals(1, calls("01062345678"));
    }
}
