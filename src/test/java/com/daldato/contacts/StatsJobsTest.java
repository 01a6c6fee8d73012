package com.daldato.contacts;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

import standin.ReportServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class StatsJobsTest {
    @Before
    public void setUp() {
        StandIns.install();
    }

    /** After boot the daily alarm is set, and when it fires the alive report reaches the server. */
    @Test
    public void bootSchedulesTheDailyAliveReport() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // other receivers set boot alarms too (the new-year greetings): fire the alive one
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("com.daldato.contacts.REPORT_ALIVE".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                alarm.operation.send();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(ReportServer.await("/api/stats", "\"kind\":\"alive\""));
    }

    /** The launcher's session, from its start to its close, reaches the server. */
    @Test
    public void theLauncherReportsItsSession() throws Exception {
        ActivityController<DialtactsActivity> launcher = Robolectric.buildActivity(DialtactsActivity.class).setup();
        // the launcher starts its services (the stats session among them) 6 s after it opens
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        launcher.destroy();
        assertNotNull(ReportServer.await("/api/stats", "\"kind\":\"session\""));
    }

    /** The hidden screen lists the lifecycle counts of the activities opened, itself included. */
    @Test
    public void ccdfScreenListsActivityCounts() {
        CCDFActivity screen = Robolectric.buildActivity(CCDFActivity.class).setup().get();
        ListAdapter rows = screen.getListAdapter();
        boolean listed = false;
        for (int i = 0; i < rows.getCount(); i++) {
            listed |= ((ActivityStats) rows.getItem(i)).describe().startsWith(CCDFActivity.class.getName() + ":");
        }
        assertTrue(listed);
    }
}
