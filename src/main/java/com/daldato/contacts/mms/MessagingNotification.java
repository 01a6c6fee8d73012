package com.daldato.contacts.mms;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.daldato.contacts.R;
import com.daldato.contacts.telephony.Mms;
import com.daldato.contacts.telephony.Sms;
import com.daldato.contacts.util.PrefsFileStore;
import com.daldato.contacts.util.SettingsUtils;

import java.util.HashSet;
import java.util.TreeSet;

/**
 * The status bar notifications of unread messages and of messages that failed to send.
 */
public class MessagingNotification {
    static final int NEW_MESSAGE_ID = 123;
    static final int ERROR_ID = 789;

    /**
     * The new-message and the failed-message notifications.
     */
    public static void updateNotification(Context context) {
        updateNewMessageNotification(context, false, false);
        updateErrorNotification(context);
    }

    /**
     * Shows the newest unread incoming message and how many there are; isNew also rings and
     * vibrates as the settings say. A status message is shown as a toast instead.
     */
    public static void updateNewMessageNotification(Context context, boolean isNew,
            boolean isStatusMessage) {
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        TreeSet<NotificationInfo> unread = new TreeSet<NotificationInfo>(new ReverseTimeComparator());
        addUnreadSms(context, unread);
        addUnreadMms(context, unread);
        if (unread.isEmpty() || !PrefsFileStore.getBoolean(context,
                MmsPreferenceActivity.KEY_NOTIFICATION, true)) {
            nm.cancel(NEW_MESSAGE_ID);
            return;
        }
        NotificationInfo newest = unread.first();
        String from = ContactInfo.getOrLoad(newest.address, true).getDisplayName();
        if (isStatusMessage) {
            new DeliveryToastRunnable(context, from + ": " + newest.text).run();
            return;
        }
        HashSet<Long> threads = new HashSet<Long>();
        for (NotificationInfo info : unread) {
            threads.add(info.threadId);
        }
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setWhen(newest.getTimestamp())
                .setContentTitle(from)
                .setContentText(newest.text)
                .setNumber(unread.size())
                .setAutoCancel(true)
                .setContentIntent(threadIntent(context, threads.size() == 1 ? newest.threadId : 0));
        if (isNew) {
            builder.setTicker(from + ": " + newest.text);
            String ringtone = SettingsUtils.getStringPref(context, MmsPreferenceActivity.KEY_RINGTONE, null);
            if (!TextUtils.isEmpty(ringtone)) {
                builder.setSound(Uri.parse(ringtone));
            }
            if ("always".equals(SettingsUtils.getStringPref(context, MmsPreferenceActivity.KEY_VIBRATE, ""))) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        }
        nm.notify(NEW_MESSAGE_ID, builder.getNotification());
    }

    private static void addUnreadSms(Context context, TreeSet<NotificationInfo> unread) {
        Cursor c = context.getContentResolver().query(Sms.CONTENT_URI,
                new String[] { "thread_id", "date", "address", "body" }, "type=1 AND read=0", null,
                null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                unread.add(new NotificationInfo(c.getLong(0), c.getString(2), c.getString(3), c.getLong(1)));
            }
        } finally {
            c.close();
        }
    }

    private static void addUnreadMms(Context context, TreeSet<NotificationInfo> unread) {
        Cursor c = context.getContentResolver().query(Mms.CONTENT_URI,
                new String[] { "thread_id", "date", "_id", "sub", "sub_cs" },
                "msg_box=1 AND read=0 AND (m_type=130 OR m_type=132)", null, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                String from = MmsAddressHelper.getSenderAddress(context,
                        ContentUris.withAppendedId(Mms.CONTENT_URI, c.getLong(2)));
                String subject = com.daldato.contacts.mms.ui.MessageUtils.getDecodedString(c, 3, 4);
                if (TextUtils.isEmpty(subject)) {
                    subject = context.getString(R.string.multimedia_message);
                }
                unread.add(new NotificationInfo(c.getLong(0), from, subject, c.getLong(1) * 1000L));
            }
        } finally {
            c.close();
        }
    }

    /**
     * Notifies of the messages that failed to send, or clears that notification when none did.
     */
    public static void updateErrorNotification(Context context) {
        showErrorNotification(context, "type=5", null);
    }

    /**
     * The failed-message notification, raised when this thread holds a failed message.
     */
    public static void updateThreadNotification(Context context, long threadId) {
        showErrorNotification(context, "type=5 AND thread_id=?", new String[] { String.valueOf(threadId) });
    }

    private static void showErrorNotification(Context context, String selection, String[] args) {
        NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE);
        HashSet<Long> threads = new HashSet<Long>();
        Cursor c = context.getContentResolver().query(Sms.CONTENT_URI, new String[] { "thread_id" },
                selection, args, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    threads.add(c.getLong(0));
                }
            } finally {
                c.close();
            }
        }
        if (threads.isEmpty()) {
            nm.cancel(ERROR_ID);
            return;
        }
        String text = context.getString(R.string.cannot_send_message);
        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(android.R.drawable.stat_notify_error)
                .setTicker(text)
                .setContentTitle(text)
                .setContentText(context.getString(R.string.sms_type_failed))
                .setAutoCancel(true)
                .setContentIntent(threadIntent(context, threads.size() == 1 ? threads.iterator().next() : 0));
        nm.notify(ERROR_ID, builder.getNotification());
    }

    /**
     * Opens the thread, or the conversation list for thread id 0.
     */
    private static PendingIntent threadIntent(Context context, long threadId) {
        Intent intent = threadId > 0 ? ComposeMessageActivity.createIntent(context, threadId)
                : new Intent(context, ConversationList.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
