/*
 * Schedules and cancels the client's alarms and broadcasts registration results to apps. Each
 * alarm is a PendingIntent that starts ListenerService with one of the action strings, and
 * ListenerService dispatches on that action. The intents differ only by action, so scheduling and
 * cancelling are matched per action.
 */
package com.daldato.dc2dm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The client's alarms, each an action for ListenerService, and the results it sends to apps.
 */
public final class AlarmScheduler {
    static final String CONNECT = "com.daldato.dc2dm.action.CONNECT";
    static final String RECONNECT = "com.daldato.dc2dm.action.RECONNECT";
    static final String CHECK_NEW_MESSAGE = "com.daldato.dc2dm.action.CHECK_NEW_MESSAGE";
    static final String CHECK_NETWORK = "com.daldato.dc2dm.action.CHECK_NETWORK";
    static final String CHECK_DEVICE_INFO = "com.daldato.dc2dm.action.CHECK_DEVICE_INFO";

    private AlarmScheduler() {
    }

    /** Replaces an alarm of the same action. */
    public static void scheduleAlarm(Context context, String action, long delayMs) {
        // ELAPSED_REALTIME_WAKEUP counts time since boot, including sleep, and wakes the device
        // when the alarm is due.
        alarmManager(context).set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + delayMs, operation(context, action));
    }

    /** Cancels the pending connect and reconnect. */
    public static void cancelAlarm(Context context) {
        cancel(context, CONNECT, RECONNECT);
    }

    /** Cancels every alarm of the client. */
    public static void reset(Context context) {
        cancel(context, CONNECT, RECONNECT, CHECK_NEW_MESSAGE, CHECK_NETWORK, CHECK_DEVICE_INFO);
    }

    /** Tells the app the outcome of its registration (100 when registered). */
    public static void sendResult(Context context, String pkgName, int code) {
        // setPackage limits delivery to pkgName; the code travels in the extra_result int extra.
        Intent i = new Intent("com.daldato.dc2dm.intent.REGISTRATION");
        i.putExtra("extra_result", code);
        i.setPackage(pkgName);
        context.sendBroadcast(i);
    }

    public static void onPackageRemoved(Context context, String pkgName) {
        PushClient.getInstance(context).unregister(pkgName);
    }

    private static void cancel(Context context, String... actions) {
        for (String action : actions) {
            // Builds the same PendingIntent that scheduleAlarm used for each action, which lets
            // AlarmManager match the alarm and cancel it.
            alarmManager(context).cancel(operation(context, action));
        }
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    private static PendingIntent operation(Context context, String action) {
        // Request code 0 and the component are the same for every alarm, so only the action tells
        // the alarms apart.
        Intent i = new Intent(action, null, context, ListenerService.class);
        return PendingIntent.getService(context, 0, i, 0);
    }
}
