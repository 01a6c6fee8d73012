/*
 * Queues each start intent that has an action and handles the queued intents in arrival order on
 * one processor thread, which calls the matching PushClient method. onStartCommand only enqueues,
 * so the main thread never waits on that work. START_STICKY asks the system to recreate the
 * service after it is killed. Destroying the service interrupts the processor, which ends its
 * loop.
 */
package com.daldato.dc2dm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Carries out the client's alarms (AlarmScheduler's actions) one at a time on its processor
 * thread, off the main thread.
 */
public class ListenerService extends Service {
    private final BlockingDeque intents = new BlockingDeque();
    private Thread processor;

    @Override
    public void onCreate() {
        super.onCreate();
        processor = new ProcessorThreadFactory(this).newThread(new ProcessorThread(this));
        processor.start();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, which a sticky restart can deliver, is not queued, and neither is an
        // intent without an action.
        if (intent != null && intent.getAction() != null) {
            try {
                intents.putLast(intent);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        processor.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void process() {
        PushClient client = PushClient.getInstance(this);
        try {
            while (true) {
                // Blocks until an intent arrives; an action that matches none of AlarmScheduler's
                // is taken off the queue and ignored.
                String action = ((Intent) intents.takeFirst()).getAction();
                if (AlarmScheduler.CONNECT.equals(action)) {
                    // CONNECT first updates the connectivity state, then checks the network with
                    // true, unlike the plain CHECK_NETWORK alarm.
                    client.onConnectivityChanged();
                    client.checkNetwork(true);
                } else if (AlarmScheduler.RECONNECT.equals(action)) {
                    client.connect(false);
                } else if (AlarmScheduler.CHECK_NEW_MESSAGE.equals(action)) {
                    client.checkMessages();
                } else if (AlarmScheduler.CHECK_NETWORK.equals(action)) {
                    client.checkNetwork(false);
                } else if (AlarmScheduler.CHECK_DEVICE_INFO.equals(action)) {
                    client.sendDeviceInfo();
                }
            }
        } catch (InterruptedException e) {
            // destroyed
        }
    }
}
