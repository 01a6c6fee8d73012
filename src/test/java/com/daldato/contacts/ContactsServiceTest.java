package com.daldato.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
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
        Robolectric.buildService(ContactsService.class).create().startCommand(0, 1);
    }

    @Test
    public void unansweredCallGetsItsRingTime() throws Exception {
        long start = System.currentTimeMillis();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "13917001234");
        Thread.sleep(30);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
        long rang = System.currentTimeMillis() - start;
        // The phone app writes the missed call afterwards.
        ContentValues call = new ContentValues();
        call.put(CallLog.Calls.NUMBER, "13917001234");
        call.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        call.put(CallLog.Calls.DATE, System.currentTimeMillis());
        call.put(CallLog.Calls.DURATION, 0);
        context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);

        int duration = 0;
        for (int i = 0; i < 50 && duration == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            Cursor c = context.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                    new String[]{CallLog.Calls.DURATION}, "type=3 AND new=1", null, null);
            c.moveToFirst();
            duration = c.getInt(0);
            assertEquals(1, c.getCount());
            c.close();
        }
        // The ring time in whole seconds, rounded up.
        assertTrue(duration >= 1 && duration <= (rang + 999) / 1000);
    }

    @Test
    public void outgoingCallShowsTheLocationLabel() {
        shadowOf(telephony).setSimState(TelephonyManager.SIM_STATE_READY);
        context.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL)
                .putExtra(Intent.EXTRA_PHONE_NUMBER, "13917001234"));
        shadowOf(Looper.getMainLooper()).idle();

        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE))).getViews();
        assertEquals("上海移动", ((TextView) views.get(views.size() - 1)).getText().toString());
    }
}
