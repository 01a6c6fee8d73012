package com.daldato.contacts;

import static com.daldato.account.activity.AccountJobsTest.await;
import static com.daldato.contacts.ContactsFixture.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.daldato.contacts.matchv2.MatchProvider2;
import com.daldato.contacts.util.PrefsFileStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class ContactsServiceTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private TelephonyManager telephony;

    @Before
    public void startService() {
        StandIns.install();
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Creating and starting the service before each test makes it listen before any call state
        // is set.
        Robolectric.buildService(ContactsService.class).create().startCommand(0, 1);
    }

    @Test
    public void unansweredCallGetsItsRingTime() throws Exception {
        long start = System.currentTimeMillis();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13917001234");
        // A short ring, so the measured time is above zero and well under a second.
        Thread.sleep(30);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        // For example, rang = 35 ms gives (35 + 999) / 1000 = 1, so the stored duration must then
        // be exactly 1 second.
        long rang = System.currentTimeMillis() - start;
        // The phone app writes the missed call afterwards.
        call("13917001234", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);

        // A one-element array lets the lambda hand the read duration out to the assertion below.
        int[] duration = new int[1];
        await(() -> {
            Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.DURATION}, "type=3 AND new=1", null, null);
            c.moveToFirst();
            duration[0] = c.getInt(0);
            // Asserted on each poll: exactly one new missed row may match.
            assertEquals(1, c.getCount());
            c.close();
            return duration[0] != 0;
        });
        // The ring time in whole seconds, rounded up.
        assertTrue(duration[0] >= 1 && duration[0] <= (rang + 999) / 1000);

        // The app (its receivers start with its search provider) counts the new missed call and opens recent calls.
        context.getContentResolver().acquireContentProviderClient(MatchProvider2.AUTHORITY_URI.getAuthority());
        // Idling the main looper delivers the broadcast and runs the receiver that starts the
        // missed-call screen.
        context.sendBroadcast(new Intent("com.daldato.contacts.intent.ACTION_RECENT_CALLS"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent remove = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MissedCallRemoveActivity.class.getName(), remove.getComponent().getClassName());
        // Setting up that screen starts the phone's recent-calls action.
        MissedCallRemoveActivity activity = Robolectric.buildActivity(MissedCallRemoveActivity.class, remove).setup().get();
        assertEquals("com.android.phone.action.RECENT_CALLS", shadowOf(activity).getNextStartedActivity().getAction());
        // A new process starts with it unset.
        MissedCallRemoveActivity.sRecentCallsOpened = false;
    }

    @Test
    public void missedCallWithNoRingSeenKeepsItsDuration() throws Exception {
        // Listening started on an idle line; a call missed before that is written now.
        call("13917001234", CallLog.Calls.MISSED_TYPE, System.currentTimeMillis(), 0);
        shadowOf(Looper.getMainLooper()).idle();
        // Joins every live CallDurationUpdateThread, so the duration is read only after any update
        // the service started has ended.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof CallDurationUpdateThread) {
                thread.join();
            }
        }
        Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.DURATION}, null, null, null);
        c.moveToFirst();
        // No ring was seen, so the row keeps the 0 it was written with.
        assertEquals(0, c.getInt(0));
        c.close();
    }

    @Test
    public void pickUpVibratesOnlyWhenSetTo() {
        ShadowVibrator vibrator = shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE));
        // With the preference off, ringing then off-hook, a pick-up, must not vibrate.
        PrefsFileStore.putBoolean(context, "key_vibrate_on_pick_up", false);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13917001234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13917001234");
        assertFalse(vibrator.isVibrating());
        PrefsFileStore.putBoolean(context, "key_vibrate_on_pick_up", true);
        // The same pick-up with the preference on starts the vibrator.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13917001234");
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "13917001234");
        assertTrue(vibrator.isVibrating());
    }

    @Test
    public void outgoingCallShowsTheLocationLabel() {
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        context.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "13917001234"));
        shadowOf(Looper.getMainLooper()).idle();

        // The label is the newest view added through the window manager, so the last view in its
        // list is read.
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertEquals("上海移动", ((TextView) views.get(views.size() - 1)).getText().toString());
    }
}
