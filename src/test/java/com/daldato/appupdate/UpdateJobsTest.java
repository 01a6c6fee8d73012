package com.daldato.appupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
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
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import standin.StandIns;
import standin.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateJobsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        StandIns.install();
        app = RuntimeEnvironment.getApplication();
        // as DialtactsActivity.initServices does
        UpdateManager.getInstance(app).setServerUrl(new URL("http://push.appserver.example:9080/api/apps"));
    }

    /** Runs the main looper until the value is there. */
    static <T> T await(Supplier<T> value) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            T t = value.get();
            if (t != null) {
                return t;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        fail("timed out");
        return null;
    }

    /** Runs the next service the app started, as the system would. */
    private <T extends Service> void runStarted(Class<T> service) throws InterruptedException {
        // Boot also starts the app's other services (messages, ContactsService): skip those.
        Intent intent = await(() -> {
            Intent next = shadowOf(app).getNextStartedService();
            while (next != null && !service.getName().equals(next.getComponent().getClassName())) {
                next = shadowOf(app).getNextStartedService();
            }
            return next;
        });
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    @Test
    public void dailyCheckNotifiesAndTheNotificationDownloadsAndPromptsToInstall() throws Exception {
        UpdateServer.place(app.getPackageName(), 2, "2.0", "Faster search", 1);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (shadowOf(alarm.operation).isServiceIntent()) {
                alarm.operation.send();
            }
        }
        runStarted(AppUpdateService.class);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = await(() -> shadowOf(nm).getNotification(1));
        notification.contentIntent.send();
        Intent open = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(UpdateActivity.class, open).setup();
        runStarted(DownloadService.class);

        Intent install = await(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(2, UpdateManager.getInstance(app).getDownloadedUpdateInfo().versionCode);
    }

    @Test
    public void sameVersionOffersNothing() throws Exception {
        UpdateServer.place(app.getPackageName(), 1, "1.0", "", 1);
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        UpdateManager.getInstance(app).checkUpdate(new UpdateCallback2() {
            public void onError() {
                answers.add("error");
            }

            public void onNoUpdate() {
                answers.add("none");
            }

            public void onNewVersion(int code, String name, String text, int priority, Map extras) {
                answers.add("new");
            }
        }, new UpdateRequest(new DeviceInfo(null), new ChannelInfo("default")));
        assertEquals("none", answers.poll(5, TimeUnit.SECONDS));
        assertNull(UpdateManager.getInstance(app).getLatestUpdateInfo());
    }
}
