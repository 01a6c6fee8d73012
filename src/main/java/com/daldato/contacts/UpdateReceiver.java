/*
 * Posts a status-bar notification for a new-update broadcast whose priority extra is above zero;
 * tapping it opens UpdateActivity, which runs an update check.
 */
package com.daldato.contacts;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

/**
 * 升级消息处理
 */
public class UpdateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing update-pri extra defaults to 0, so such broadcasts are ignored.
        if ("com.daldato.appupdate.intent.NEW_UPDATE".equals(intent.getAction()) &&
                intent.getIntExtra("update-pri", 0) > 0) {
            // 消息通知
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent webviewIntent = new Intent(context, UpdateActivity.class);
            // NEW_TASK is required to start an activity from a non-activity context such as a
            // receiver.
            webviewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            PendingIntent contentIntent = PendingIntent.getActivity(context, 0, webviewIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            long when = System.currentTimeMillis();
            Notification notification = new Notification(android.R.drawable.stat_sys_download,
                            context.getText(R.string.message_new_update), when);
            notification.setLatestEventInfo(context, context.getText(R.string.message_new_update),
                    context.getText(R.string.message_download_update), contentIntent);
            // Assigned rather than OR-ed, so this is the only flag, and the notification clears
            // itself when tapped.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Fixed id 1, so each new notice replaces the previous one instead of stacking.
            manager.notify(1, notification);
        }
    }
}
