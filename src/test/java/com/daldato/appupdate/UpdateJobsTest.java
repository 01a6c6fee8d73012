/*
 * Runs the daily update check from device boot through to the install prompt, playing the system's
 * part by firing the scheduled alarms and building the services and activities the app starts.
 * setUp points UpdateManager at the update server first. The test then moves through boot
 * broadcast, alarm, AppUpdateService, notification, UpdateActivity, DownloadService and install
 * intent. Each stage consumes the start recorded by the stage before.
 */
package com.daldato.appupdate;

import static com.daldato.account.activity.AccountJobsTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daldato.contacts.UpdateActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.net.URL;

import standin.StandIns;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    /**
     * Set in setUp, so every helper and test uses the same application instance.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        app = RuntimeEnvironment.getApplication();
        // as DialtactsActivity.initServices does
        UpdateManager.getInstance(app).setServerUrl(new URL("http://push.appserver.example:9080/api/apps"));
    }

    /** Runs the next service the app started, as the system would. */
    private <T extends Service> void runStarted(Class<T> service) throws InterruptedException {
        // Boot also starts the app's other services (messages, ContactsService): skip those.
        Intent[] next = new Intent[1];
        await(() -> {
            // Each call removes one recorded service start, so starts of other services are
            // skipped and lost; the loop stops at the first match or when none are left.
            do {
                next[0] = shadowOf(app).getNextStartedService();
            } while (next[0] != null && !service.getName().equals(next[0].getComponent().getClassName()));
            return next[0] != null;
        });
        // Runs onCreate and then onStartCommand with flags 0 and start id 1, as a first start
        // would.
        Robolectric.buildService(service, next[0]).create().startCommand(0, 1);
    }

    @Test
    public void dailyCheckNotifiesAndTheNotificationDownloadsAndPromptsToInstall() throws Exception {
        // The update placed here is what the final versionCode check of 2 expects to have been
        // downloaded.
        UpdateServer.place(app.getPackageName(), 2, "2.0", "Faster search", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling lets the boot receivers run, so their alarms are scheduled before being read.
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            // Only alarms that start a service are fired; alarms for activities or broadcasts are
            // left alone.
            if (shadowOf(alarm.operation).isServiceIntent()) {
                alarm.operation.send();
            }
        }
        runStarted(AppUpdateService.class);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(1) != null);
        // The notification's content intent starts UpdateActivity, which is then built from that
        // recorded intent.
        shadowOf(nm).getNotification(1).contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(UpdateActivity.class, open).setup();
        // Building UpdateActivity is expected to have started DownloadService, which is run here.
        runStarted(DownloadService.class);

        Intent[] install = new Intent[1];
        await(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        // The install prompt is recognized by its package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(2, UpdateManager.getInstance(app).getDownloadedUpdateInfo().versionCode);
    }
}
