/*
 * Drives the push client end to end against PushServer, whose received queue holds each line the
 * server gets, in order. The await helper takes lines off that queue until the wanted one appears,
 * failing after five silent seconds, so each test's awaits must follow the order in which the
 * server sees the lines. setUp empties the queue before each test and tearDown disconnects the
 * client that getInstance returns. register reuses the launcher test, so every later test begins
 * with a login and a register for this package.
 */
package com.daldato.dc2dm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.daldato.account.activity.AccountJobsTest;
import com.daldato.contacts.net.PushManagerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.PushServer;
import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final String pkg = app.getPackageName();

    @Before
    public void setUp() {
        StandIns.install();
        PushServer.received.clear();
    }

    @After
    public void tearDown() throws Exception {
        // getInstance returns the same client across calls in a test, so it is disconnected here
        // to end that test's connection.
        PushClient.getInstance(app).disconnect();
    }

    @Test
    public void launcherStartRegistersWithServer() throws Exception {
        // as DialtactsActivity.onResume starts it
        Intent intent = new Intent("com.daldato.contacts.intent.REGISTER_DC2DM");
        intent.setClass(app, PushManagerService.class);
        // startCommand(0, 1) passes flags 0 and start id 1, the values of a first ordinary start.
        Robolectric.buildService(PushManagerService.class, intent).create().startCommand(0, 1);
        // The login line has to come first. Lines that arrive between it and the register line are
        // dropped by await.
        await("login");
        await("register " + pkg);
        // The local registry is written after the server answers, so the test polls until the
        // package has a record.
        AccountJobsTest.await(() -> AppRegistry.getInstance(app).getRecord(pkg) != null);
    }

    @Test
    public void idleConnectionSendsHeartbeat() throws Exception {
        PushClient client = register();
        await("pull");
        AccountJobsTest.await(() -> client.deviceInfoSent); // the last reply of the login is in
        MessagePoller poller = client.connection;
        // Together with the interrupt, this makes the heartbeat task find the connection idle
        // right away instead of at the end of its wait.
        poller.lastActivity -= 60 * 60 * 1000; // idle for an hour; wake the task from its wait
        poller.heartbeat.interrupt();
        await("heartbeat");
    }

    @Test
    public void deliveredMessageReachesPackage() throws Exception {
        register();
        List<String> messages = new ArrayList<String>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                messages.add(intent.getStringExtra("message"));
            }
        }, new IntentFilter("com.daldato.dc2dm.intent.RECEIVE"));

        assertTrue(PushServer.deliver(pkg, "hello"));
        // The message_result line is what the client sends back for the package. Idling the main
        // looper afterwards lets the RECEIVE broadcast reach the receiver.
        await("message_result " + pkg);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one broadcast, carrying the message extra, is expected.
        assertEquals(List.of("hello"), messages);
    }

    @Test
    public void droppedConnectionReconnectsKeepingRegistration() throws Exception {
        register();
        await("pull");
        // Dropping every server-side connection should make the client schedule a reconnect alarm.
        PushServer.dropAll();

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        Intent[] reconnect = new Intent[1];
        // Polls the shadow alarm manager until an alarm's intent carries the RECONNECT action. The
        // list is copied on each scan because the client may still be scheduling alarms, and the
        // last match is kept.
        AccountJobsTest.await(() -> {
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                Intent i = shadowOf(alarm.operation).getSavedIntent();
                if (AlarmScheduler.RECONNECT.equals(i.getAction())) {
                    reconnect[0] = i;
                }
            }
            return reconnect[0] != null;
        });
        // Alarms do not fire by themselves here, so the saved intent is started on ListenerService
        // by hand, as if the alarm had gone off.
        Robolectric.buildService(ListenerService.class, reconnect[0]).create().startCommand(0, 1);

        await("login");
        await("pull");
        // The delivery succeeds after the second login without the test registering again.
        assertTrue(PushServer.deliver(pkg, "again"));
    }

    @Test
    public void signOutUnregisters() throws Exception {
        register();
        // as AccountManager.logout broadcasts it; AccountStateReceiver starts the service
        app.sendBroadcast(new Intent("com.daldato.account.intent.ACCOUNT_LOGOUT").setPackage(pkg));
        // The receiver runs on the main looper. Its startService call is recorded by the shadow
        // application instead of starting the service, so the test takes that intent and starts
        // the service itself.
        shadowOf(Looper.getMainLooper()).idle();
        Intent unregister = shadowOf(app).getNextStartedService();
        assertEquals("com.daldato.contacts.intent.UNREGISTER_DC2DM", unregister.getAction());
        Robolectric.buildService(PushManagerService.class, unregister).create().startCommand(0, 1);
        await("unregister " + pkg);
        // Polls until the package's registry record is gone.
        AccountJobsTest.await(() -> AppRegistry.getInstance(app).getRecord(pkg) == null);
    }

    private PushClient register() throws Exception {
        launcherStartRegistersWithServer();
        return PushClient.getInstance(app);
    }

    /**
     * Every line that does not match is consumed and lost, so a later await cannot find it. A null
     * from poll means five seconds passed with no line, and the assertion then names the missing
     * one.
     */
    private static void await(String line) throws InterruptedException {
        String got;
        do {
            got = PushServer.received.poll(5, TimeUnit.SECONDS);
            assertNotNull("server got no " + line, got);
        } while (!got.equals(line));
    }
}
