/*
 * Polls the SMS and MMS providers for the newest unseen incoming message and opens
 * NewMessageActivity with its details, once per message id until reset. One shared instance holds
 * the context, the pause and mute flags, and two sets of ids already shown. checkNewSms and
 * checkNewMms each look only at the newest matching row, so when several messages arrive between
 * calls only the latest is shown. Both methods reread the preferences on every call, and the SIM
 * column is requested only when PluginChecker reports an M9 device.
 */
package com.daldato.contacts.mms;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.text.TextUtils;

import com.daldato.contacts.mms.pdu.EncodedString;
import com.daldato.contacts.mms.pdu.MessageLoader;
import com.daldato.contacts.mms.ui.NewMessageActivity;
import com.daldato.contacts.telephony.Mms;
import com.daldato.contacts.telephony.Sms;
import com.daldato.contacts.util.PluginChecker;
import com.daldato.contacts.util.PrefsFileStore;

import java.util.HashSet;

public class MessageNotifier {
    /**
     * checkNewMms reads by index: thread_id 0, date 1, _id 2, sub 3, sub_cs 4, m_size 5, exp 6,
     * and sim_id 7 in the SIM variant, so reordering breaks those reads.
     */
    private static final String[] MMS_PROJECTION;
    private static final String[] MMS_PROJECTION_SIM;
    /**
     * checkNewSms reads by index: thread_id 0, date 1, address 2, body 3, _id 4, and sim_id 5 in
     * the SIM variant.
     */
    private static final String[] SMS_PROJECTION;
    private static final String[] SMS_PROJECTION_SIM;
    private static MessageNotifier instance;
    private Context context;
    /**
     * Ids already shown, boxed as Long, so a row still unseen on a later poll is not shown again;
     * the sets grow until reset.
     */
    private HashSet notifiedMmsIds;
    private HashSet notifiedSmsIds;
    /**
     * muted or paused makes both check methods return without querying; notificationsEnabled is
     * rewritten from preferences on each check.
     */
    public boolean muted;
    public boolean notificationsEnabled;
    public boolean paused;
    
    static {
        SMS_PROJECTION_SIM = new String[] { "thread_id", "date", "address", "body", "_id", "sim_id" };
        SMS_PROJECTION = new String[] { "thread_id", "date", "address", "body", "_id" };
        MMS_PROJECTION_SIM = new String[] { "thread_id", "date", "_id", "sub", "sub_cs", "m_size", "exp", "sim_id" };
        MMS_PROJECTION = new String[] { "thread_id", "date", "_id", "sub", "sub_cs", "m_size", "exp" };
    }
    
    private MessageNotifier(final Context context) {
        this.paused = false;
        this.muted = false;
        this.notificationsEnabled = false;
        this.context = context;
        this.notifiedSmsIds = new HashSet();
        this.notifiedMmsIds = new HashSet();
    }
    
    /**
     * Lazily creates the single instance; later calls with a non-null context replace the stored
     * one, so the latest caller's context is used for queries and startActivity.
     */
    public static MessageNotifier getInstance(final Context context) {
        if (MessageNotifier.instance == null) {
            MessageNotifier.instance = new MessageNotifier(context);
        }
        else if (context != null) {
            MessageNotifier.instance.context = context;
        }
        return MessageNotifier.instance;
    }
    
    public void checkNewMms() {
        if (!this.paused && !this.muted) {
            // Both the enable-notifications and message-dialog preferences must be true, and each
            // counts as true when unset.
            this.notificationsEnabled = (PrefsFileStore.getBoolean(this.context, "pref_key_enable_notifications", true) && PrefsFileStore.getBoolean(this.context, "pref_key_message_dialog", true));
            if (this.notificationsEnabled) {
                final ContentResolver contentResolver = this.context.getContentResolver();
                // Filter on the "read" flag unless the "seen" column can be used
                final boolean useReadColumn = !(Build.VERSION.SDK_INT != 7 && MessageUtils.hasSeenColumn(this.context));
                // Example: on SDK 7 the read flag is used even if hasSeenColumn would report the
                // seen column.
                String selection;
                if (useReadColumn) {
                    selection = "(msg_box=1 AND read=0 AND (m_type=132))";
                }
                else {
                    selection = "(msg_box=1 AND seen = 0 AND (m_type=132))";
                }
                Cursor query = null;
                try {
                    String[] projection;
                    if (PluginChecker.isM9Device()) {
                        projection = MessageNotifier.MMS_PROJECTION_SIM;
                    }
                    else {
                        projection = MessageNotifier.MMS_PROJECTION;
                    }
                    // Sorted newest first; only the first row is examined below.
                    query = contentResolver.query(Mms.CONTENT_URI, projection, selection, null, "date desc");
                    if (query != null && query.moveToFirst()) {
                        final long messageId = query.getLong(2);
                        if (!this.notifiedMmsIds.contains(messageId)) {
                            this.notifiedMmsIds.add(messageId);
                            final String subject = query.getString(3);
                            // The projection has no address column, so the sender comes from a
                            // separate lookup on the message's own URI.
                            final String senderAddress = MmsAddressHelper.getSenderAddress(this.context, ContentUris.withAppendedId(Mms.CONTENT_URI, messageId));
                            final long threadId = query.getLong(0);
                            final long date = query.getLong(1);
                            final int size = query.getInt(5);
                            final int expiry = query.getInt(6);
                            int simId;
                            // getColumnIndex returns -1 when the projection lacks sim_id, the
                            // non-M9 case, and -1 is then passed on as the SIM id.
                            if (query.getColumnIndex("sim_id") > -1) {
                                simId = query.getInt(7);
                            }
                            else {
                                simId = -1;
                            }
                            String decodedSubject;
                            // Non-empty subjects are rebuilt as an EncodedString from the sub_cs
                            // value and the subject bytes; empty or null subjects pass through
                            // unchanged.
                            if (!TextUtils.isEmpty(subject)) {
                                decodedSubject = new EncodedString(query.getInt(4), MessageLoader.getBytes(subject)).getString();
                            }
                            else {
                                decodedSubject = subject;
                            }
                            this.showMmsNotification(date, senderAddress, decodedSubject, size, expiry, threadId, messageId, simId);
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    // The cursor is closed on every path, including when an exception is thrown
                    // after the query returns.
                    if (query != null) {
                        query.close();
                    }
                }
            }
        }
    }
    
    public void checkNewSms() {
        if (!this.paused && !this.muted) {
            this.notificationsEnabled = (PrefsFileStore.getBoolean(this.context, "pref_key_enable_notifications", true) && PrefsFileStore.getBoolean(this.context, "pref_key_message_dialog", true));
            // This flag is off by default and lets the query run while notifications are off, in
            // which case only the sender checked below gets a popup.
            final boolean newYearEnabled = PrefsFileStore.getBoolean(this.context, "happy_new_year_enable", false);
            if (this.notificationsEnabled || newYearEnabled) {
                final ContentResolver contentResolver = this.context.getContentResolver();
                // Filter on the "read" flag unless the "seen" column can be used
                final boolean useReadColumn = !(Build.VERSION.SDK_INT != 7 && MessageUtils.hasSeenColumn(this.context));
                String selection;
                if (useReadColumn) {
                    selection = "(type = 1 AND read = 0)";
                }
                else {
                    selection = "(type = 1 AND seen = 0)";
                }
                Cursor query = null;
                try {
                    String[] projection;
                    if (PluginChecker.isM9Device()) {
                        projection = MessageNotifier.SMS_PROJECTION_SIM;
                    }
                    else {
                        projection = MessageNotifier.SMS_PROJECTION;
                    }
                    query = contentResolver.query(Sms.CONTENT_URI, projection, selection, null, "date desc");
                    if (query != null && query.moveToFirst()) {
                        final long messageId = query.getLong(4);
                        if (!this.notifiedSmsIds.contains(messageId)) {
                            // The id is recorded before the sender check, so a message skipped
                            // while notifications are off stays skipped until reset.
                            this.notifiedSmsIds.add(messageId);
                            final String address = query.getString(2);
                            // Messages from this sender are shown even when notifications are off
                            if ("55501234".equals(address) || this.notificationsEnabled) {
                                final String body = query.getString(3);
                                final long threadId = query.getLong(0);
                                final long date = query.getLong(1);
                                int simId;
                                if (query.getColumnIndex("sim_id") > -1) {
                                    simId = query.getInt(5);
                                }
                                else {
                                    simId = -1;
                                }
                                this.showSmsNotification(date, address, body, threadId, messageId, simId);
                            }
                        }
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                finally {
                    if (query != null) {
                        query.close();
                    }
                }
            }
        }
    }
    
    /**
     * Fresh sets let the newest unseen message of each kind be shown again on the next check.
     */
    public void reset() {
        this.notifiedSmsIds = null;
        this.notifiedSmsIds = new HashSet();
        this.notifiedMmsIds = null;
        this.notifiedMmsIds = new HashSet();
    }
    
    public void setMuted(final boolean muted) {
        this.muted = muted;
    }
    
    public void setPaused(final boolean paused) {
        this.paused = paused;
    }
    
    /**
     * Extras use the provider's column names as keys; message_type is 1 here and 0 in
     * showSmsNotification, which is how the two kinds are told apart.
     */
    public void showMmsNotification(final long date, final String from, final String subject, final int size, final int expiry, final long threadId, final long messageId, final int simId) {
        final Intent intent = new Intent(this.context, NewMessageActivity.class);
        // startActivity needs FLAG_ACTIVITY_NEW_TASK when the context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message_type", 1);
        intent.putExtra("date", date);
        intent.putExtra("from", from);
        intent.putExtra("sub", subject);
        intent.putExtra("m_size", size);
        intent.putExtra("exp", expiry);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("_id", messageId);
        intent.putExtra("sim_id", simId);
        this.context.startActivity(intent);
    }
    
    /**
     * Same launch as showMmsNotification but with address and body instead of the MMS fields;
     * sim_id is -1 when the column was absent.
     */
    public void showSmsNotification(final long date, final String address, final String body, final long threadId, final long messageId, final int simId) {
        final Intent intent = new Intent(this.context, NewMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("message_type", 0);
        intent.putExtra("date", date);
        intent.putExtra("address", address);
        intent.putExtra("body", body);
        intent.putExtra("thread_id", threadId);
        intent.putExtra("_id", messageId);
        intent.putExtra("sim_id", simId);
        this.context.startActivity(intent);
    }
}
