/*
 * Uploads contacts, messages and call logs from the device to server slots through a
 * SlotBackupClient, and keeps cached lists of stored backups sorted newest first. A run registers
 * the slot with uploadSlotInfo to get a backup id, uploads each selected type in JSON pages of 100
 * under that id, and then calls fetchBackup for the id in a finally block. An id for which that
 * call does not report status 0 is saved per account, and fetchBackup is repeated for it at the
 * start of the next run. Other threads set pause and stop flags, which are polled between types
 * and pages. State and progress go to a Handler as Messages, and getInstance hands out the one
 * shared object.
 */
package com.daldato.sync.backup;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.daldato.contacts.util.SettingsUtils;
import com.daldato.contacts.util.SimCardUtils;
import com.daldato.sync.Providers.BackupStore;
import com.daldato.sync.Providers.contract.BackupContract;
import com.daldato.sync.model.CallLogRecord;
import com.daldato.sync.model.SmsRecord;
import com.daldato.sync.model.SyncDeviceInfo;
import com.daldato.sync.contact.ContactName;
import com.daldato.sync.contact.RawContact;
import com.daldato.sync.protocol.ResponseContent;
import com.daldato.sync.protocol.ServerResponse;
import com.daldato.sync.server.BaseApiClient;
import com.daldato.sync.server.DeviceKeyException;
import com.daldato.sync.server.NoSessionException;
import com.daldato.sync.server.SlotBackupClient;
import com.daldato.sync.util.SyncHelper;
import com.daldato.sync.util.SyncHistoryCounter;

/**
 * BACKUP_URI, used by saveBackups and hasBackupsForAccount, is not declared in this class and is
 * reached through BackupContract.
 */
public class BackupManager2 implements BackupContract {

    /**
     * Filled by fetchBackups(true) and fetchBackups(false), sorted by createAt with the largest
     * first, and null until a fetch yields at least one entry. getLatestBackup and
     * getLatestBackupInfo read index 0 as the newest entry.
     */
    SyncDeviceInfo[] primaryBackups;
    SyncDeviceInfo[] secondaryBackups;
    /**
     * Replaced by getInstance whenever a non-null context is passed, so it holds the context of
     * the last caller that supplied one.
     */
    Context context;

    private ContactsDataHandler localStore;
    /**
     * The last CursorLoadTask started by startTask, kept so that a second start is skipped while
     * it runs and so cancelTask can reach it.
     */
    private CursorLoadTask backupTask;

    /**
     * Opened lazily by checkAutoBackup and saveMonthlyRecord on the file "backup_preference_" with
     * no account suffix, unlike the per-account files used by the bakId and backup-time methods.
     */
    private SharedPreferences prefs;

    /**
     * Receives state messages (what 202), per-type start and end messages (what 10004) and
     * progress messages (what 4). It is replaced by getInstance and by every runBackup call.
     */
    private Handler handler;

    /**
     * Volatile so that a requestStop from another thread is seen by the upload loops. It is
     * checked before each type and each page, and reset to false in the finally of runBackup and
     * runSync, so a stop ends only the current run.
     */
    private volatile boolean stopRequested = false;

    /**
     * Volatile for the same reason as stopRequested; while it is true, waitWhilePaused and the
     * list loaders sleep in steps of 2 seconds.
     */
    private volatile boolean paused = false;

    private boolean inProgress = false;

    private SlotBackupClient protocol;

    private static BackupManager2 instance;

    /**
     * Private, so instances come only from getInstance. The cast requires
     * BaseApiClient.create(100, ...) to return a SlotBackupClient; any other type throws
     * ClassCastException here.
     */
    private BackupManager2(Context context, Handler mainActivityHandler) {
        this.context = context;
        this.handler = mainActivityHandler;
        this.localStore = ContactsDataHandler.getInstance(this.context);
        this.protocol = (SlotBackupClient) BaseApiClient.create(100, this.context);
    }

    /**
     * Synchronized so that two first calls cannot build two instances. Null arguments leave the
     * stored context and handler as they are, which lets loadSmsList and loadCallLogList call
     * getInstance(null, null) just to reach the pause and stop flags.
     */
    public static synchronized BackupManager2 getInstance(Context context, Handler h) {
        if (instance == null) {
            instance = new BackupManager2(context, h);
        }
        if (context != null) {
            instance.setContext(context);
        }
        if (h != null) {
            instance.setHandler(h);
        }
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setHandler(Handler h) {
        this.handler = h;
    }

    /**
     * Type 0 maps to countRawContacts, 1 to countCallLogRows and 2 to countCallLogs of the local
     * store. Any other type, and any exception, gives 0, so runSync treats a failing count as
     * having no data.
     */
    public int queryStatus(int type) {
        try {
            switch (type) {
                case 0:
                    return this.localStore.countRawContacts();
                case 1:
                    return this.localStore.countCallLogRows();
                case 2:
                    return this.localStore.countCallLogs();
            }
            return 0;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Fills counts with the server's record counts for one slot: counts[0] contacts, counts[1]
     * call logs and counts[2] messages. It returns 0 on success and -9 when counts has fewer than
     * 3 cells. It returns -1 on a server error or a missing contact count, -2 or -3 for a missing
     * message or call log count, -4 without a session and -5 on a device key error.
     */
    public int queryBackupInfo(int backupType, int slotId, int[] counts) {
        if (counts.length < 3) {
            return -9;
        }

        try {
            notifyStart();
            // A saved id above 0 marks a backup whose final fetchBackup did not succeed. The call
            // is repeated here and the mark reset to -1 before the new request; runBackup and
            // runSync do the same.
            int lastBak = loadLastBakId();
            if (lastBak > 0) {
                protocol.fetchBackup(lastBak);
                saveLastBakId(-1);
            }

            String response = protocol.fetchSlot(slotId, backupType);
            ServerResponse res = new ServerResponse(response, 101);
            if (res.getStatusCode() != 0) {
                // resultInfo may be null, so it is checked before errcode is read. The 455 case is
                // only logged and still returns -1.
                if (res.resultInfo != null && res.resultInfo.errcode.equals("455")) {
                    Log.d("DXSyncBackupOperationHandler", " error !  wrong  slot or type! ");
                }
                return -1;
            }
            ResponseContent content = res.getContent();
            // backupType is a bit mask: bit 0 contacts, bit 1 messages, bit 2 call logs. For 6,
            // 6%2 is 0, (6>>1)%2 is 1 and (6>>2)%2 is 1, so messages and call logs are selected.
            boolean contactBackup = backupType % 2 > 0;
            boolean smsBackup = (backupType >> 1) % 2 > 0;
            boolean callLogBackup = (backupType >> 2) % 2 > 0;

            // A negative count fails only for a selected type. The cells are written in order, so
            // an early return leaves the earlier cells set; a -2 return, for example, already has
            // counts[0] filled.
            if (contactBackup && content.contactCount < 0) {
                return -1;
            }
            counts[0] = content.contactCount;
            if (smsBackup && content.smsCount < 0) {
                return -2;
            }
            counts[2] = content.smsCount;
            if (callLogBackup && content.callLogCount < 0) {
                return -3;
            }
            counts[1] = content.callLogCount;
            if (res != null) {
                res.clear();
            }
            return 0;
        } catch (NoSessionException e) {
            e.printStackTrace();
            return -4;
        } catch (DeviceKeyException e) {
            e.printStackTrace();
            return -5;
        } finally {
            // Pairs with notifyStart at the top of the try. The -9 return comes before the try, so
            // it sends neither message.
            notifyEnd();
        }
    }

    private void notifyStart() {
        sendStateMessage(9);
    }

    /**
     * Sends what 202 with the state in arg1 and arg2 set to 1; notifyEnd sends the same what with
     * arg1 9 and arg2 0. Nothing is sent when no handler is set.
     */
    private void sendStateMessage(int state) {
        if (this.handler != null) {
            Message msg = new Message();
            msg.what = 202;
            msg.arg1 = state;
            msg.arg2 = 1;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Also sent by each upload method as it begins loading local data.
     */
    private void notifyEnd() {
        if (this.handler != null) {
            Message msg = new Message();
            msg.what = 202;
            msg.arg1 = 9;
            msg.arg2 = 0;
            this.handler.sendMessage(msg);
        }
    }

    /**
     * Same as runBackup with deleteEmailInfo false.
     */
    public int startBackup(int backupType, int slotId, String phoneNumber, Handler h) {
        int retValue = runBackup(backupType, slotId, phoneNumber, h, false);
        return retValue;
    }

    /**
     * Returns 1 when every selected type is uploaded, 2 when stopped before a type or page, and -2
     * when the server rejects the slot with error 451 or 452. Other failures give -1 or the upload
     * method's own result. The handler h replaces the stored one and must be non-null once any
     * type is selected, because the 10004 messages are sent without a null check.
     */
    public int runBackup(int backupType, int slotId, String phoneNumber, Handler h,
            boolean deleteEmailInfo) {
        this.handler = h;
        boolean contactBackup = false;
        boolean smsBackup = false;
        boolean callLogBackup = false;
        if (backupType % 2 > 0) {
            contactBackup = true;
        }

        if ((backupType >> 1) % 2 > 0) {
            smsBackup = true;
        }

        if ((backupType >> 2) % 2 > 0) {
            callLogBackup = true;
        }
        int bakId = -1;
        try {
            int lastBak = loadLastBakId();

            if (lastBak > 0) {
                protocol.fetchBackup(lastBak);
                saveLastBakId(-1);
            }

            // Photo presence is reported only for contact backups; otherwise countPhotos is never
            // called.
            boolean hasPhoto = contactBackup
                    && ContactsDataHandler.getInstance(this.context).countPhotos() > 0;

            // Registers the slot and the chosen types. The answer carries the bakId that every
            // page upload and the final fetchBackup use.
            String response = protocol.uploadSlotInfo(slotId, contactBackup, smsBackup,
                    callLogBackup, hasPhoto, false, phoneNumber, deleteEmailInfo);
            ServerResponse res = new ServerResponse(response, 100);
            if (res.getStatusCode() != 0) {
                String error = null;
                if (res.resultInfo != null) {
                    error = res.resultInfo.errcode;
                }
                if (error != null && (error.equals("451") || error.equals("452"))) {
                    return -2;
                }
                return -1;
            }

            ResponseContent content = res.getContent();
            bakId = content.bakId;
            // A negative id means no backup was opened, so the finally calls fetchSlotInfo(0)
            // instead of fetchBackup.
            if (bakId < 0) {
                return -1;
            }
            int result = -1;

            if (contactBackup) { // upload contacts

                // Pause and stop are checked between types. A stop here returns 2, and the finally
                // still runs fetchBackup for bakId and clears stopRequested.
                if (isPaused()) {
                    waitWhilePaused();
                }
                if (this.stopRequested) {
                    return 2;
                }

                // Each type is bracketed by what 10004 messages. arg1 is 0 for contacts, 2 for
                // messages and 1 for call logs. arg2 is 1 before the upload and 0 after it, and
                // the second message is sent even when the upload fails.
                Message startMsg = new Message();
                startMsg.what = 10004;
                startMsg.arg1 = 0;
                startMsg.arg2 = 1;
                handler.sendMessage(startMsg);

                result = uploadContacts(bakId, slotId);

                startMsg = new Message();
                startMsg.what = 10004;
                startMsg.arg1 = 0;
                startMsg.arg2 = 0;
                handler.sendMessage(startMsg);

                // Any result other than 1, such as 2 for a stop or -1 for a failure, ends the run
                // with that value and skips the later types.
                if (result != 1) {
                    return result;
                }
            }
            if (smsBackup) { // upload sms

                if (isPaused()) {
                    waitWhilePaused();
                }
                if (this.stopRequested) {
                    return 2;
                }

                Message startMsg = new Message();
                startMsg.what = 10004;
                startMsg.arg1 = 2;
                startMsg.arg2 = 1;
                handler.sendMessage(startMsg);

                result = uploadSms(bakId, slotId);

                startMsg = new Message();
                startMsg.what = 10004;
                startMsg.arg1 = 2;
                startMsg.arg2 = 0;
                handler.sendMessage(startMsg);

                if (result != 1) {
                    return result;
                }
            }
            if (callLogBackup) { // upload calllog

                if (isPaused()) {
                    waitWhilePaused();
                }
                if (this.stopRequested) {
                    return 2;
                }

                Message startMsg = new Message();
                startMsg.what = 10004;
                startMsg.arg1 = 1;
                startMsg.arg2 = 1;
                handler.sendMessage(startMsg);

                result = uploadCallLogs(bakId, slotId);

                startMsg = new Message();
                startMsg.what = 10004;
                startMsg.arg1 = 1;
                startMsg.arg2 = 0;
                handler.sendMessage(startMsg);

                if (result != 1) {
                    return result;
                }
            }

            if (res != null) {
                res.clear();
            }
        } catch (NoSessionException e) {
            return -1;
        } catch (DeviceKeyException e) {
            return -1;
        } catch (JSONException e) {
            return -1;
        } catch (Exception e) {
            // Runtime exceptions also end here as -1, including the one from a null handler when a
            // type is selected.
            return -1;
        } finally {
            try {
                if (bakId < 0) {
                    protocol.fetchSlotInfo(0);
                } else {
                    String response = protocol.fetchBackup(bakId);
                    ServerResponse res = new ServerResponse(response, 100);
                    if (res.getStatusCode() != 0) {
                        saveLastBakId(bakId);
                    }
                }
            } catch (NoSessionException e) {
                return -1;
            } catch (DeviceKeyException e) {
                return -1;
            }
            // Cleared here so that a stop request affects only one run, whether that run ended by
            // a stop, a failure or a success.
            stopRequested = false;
        }
        // Stats are recorded only when the method falls through, after full success. All early
        // returns skip it.
        DXStatsService.getInstance(0, this.context, null).putNewContactStats();
        return 1;
    }

    /**
     * Starts a RetryTask thread when automatic backup is on (the default is true), at least one of
     * ds-contacts, ds-sms and ds-call is set, and the month record is missing or passes the test
     * below. backupType uses the bit values runBackup decodes: contacts 1, messages 2, call logs
     * 4.
     */
    public void checkAutoBackup(int setting) {
        int backupType = 0;
        if (context != null) {
            SharedPreferences set = PreferenceManager.getDefaultSharedPreferences(context);
            boolean autoBackupOn = set.getBoolean("auto-backup", true);
            if (!autoBackupOn) {
                return;
            }
            boolean cb = set.getBoolean("ds-contacts", false);
            if (cb) {
                backupType++;
            }
            boolean sb = set.getBoolean("ds-sms", false);
            if (sb)
                backupType += 2;
            boolean lb = set.getBoolean("ds-call", false);
            if (lb)
                backupType += 4;
        }
        long time = System.currentTimeMillis();
        Date d = new Date(time);
        // Date.getYear gives years since 1900 and getMonth a month from 0 to 11, the same encoding
        // saveMonthlyRecord stores.
        int year = d.getYear();
        int month = d.getMonth();

        if (prefs == null) {
            prefs = context.getSharedPreferences("backup_preference_", Context.MODE_PRIVATE);
        }
        int last = prefs.getInt("monthly_latest_successed", -1);
        boolean needBackup = false;
        if (last < 0) {
            needBackup = true;
        } else {
            // The stored value is year*100+month, so 703 splits into year 7 and month 3. A backup
            // is needed when the stored year is smaller, or when the stored month is smaller
            // whatever the year. With 703 stored, year 7 month 3 gives no backup and year 7 month
            // 4 gives one.
            int last_y = last / 100;
            int last_m = last % 100;
            if (last_y < year || last_m < month) {
                needBackup = true;
            } else {
                needBackup = false;
            }
        }
        if (needBackup && backupType != 0) {
            // setting and month are passed on unchanged, and the work runs off the calling thread.
            new Thread(new RetryTask(this, setting, backupType, month)).start();
        }
    }

    /**
     * Stores the current month as year*100+month after a successful runSync; year 7 and month 3
     * store 703, which checkAutoBackup later reads. SimCardUtils.updateNewContactCount is called
     * first, with false.
     */
    private void saveMonthlyRecord() {

        SimCardUtils.updateNewContactCount(this.context, false);

        if (prefs == null) {
            prefs = context.getSharedPreferences("backup_preference_", Context.MODE_PRIVATE);
        }
        long time = System.currentTimeMillis();
        Date d = new Date(time);
        int last = d.getYear() * 100 + d.getMonth();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("monthly_latest_successed", last);
        editor.commit();
    }

    /**
     * Same flow as runBackup, but with no handler messages and no pause or stop checks between
     * types; the upload methods still check per page. The monthly record takes the place of the
     * stats call. Types whose local count is below 1 are removed from the mask before the slot is
     * registered.
     */
    public int runSync(int backupType, int slotId, boolean deleteEmailInfo) {
        boolean contactBackup = false;
        boolean smsBackup = false;
        boolean callLogBackup = false;

        if (backupType % 2 > 0) {
            contactBackup = true;
        }

        if ((backupType >> 1) % 2 > 0) {
            smsBackup = true;
        }

        if ((backupType >> 2) % 2 > 0) {
            callLogBackup = true;
        }

        // a type without local data is skipped
        int contactCount = queryStatus(0);
        if (contactCount < 1) {
            contactBackup = false;
        }
        int smsCount = queryStatus(2);
        if (smsCount < 1) {
            smsBackup = false;
        }
        int callLogCount = queryStatus(1);
        if (callLogCount < 1) {
            callLogBackup = false;
        }
        int bakId = -1;
        boolean hasPhoto = false;
        try {
            int lastBak = loadLastBakId();
            if (lastBak > 0) {
                protocol.fetchBackup(lastBak);
                saveLastBakId(-1);
            }
            hasPhoto = contactBackup
                    && ContactsDataHandler.getInstance(this.context).countPhotos() > 0;
            // The slot id is offset by 100, so slot 2 becomes 102. That value is sent as the slot
            // to uploadSlotInfo and passed as bakType to the upload methods, and the phone number
            // is sent empty.
            int pendingBackupType = slotId + 100;
            String response = protocol.uploadSlotInfo(pendingBackupType, contactBackup, smsBackup,
                    callLogBackup, hasPhoto, false, "", deleteEmailInfo);
            ServerResponse res = new ServerResponse(response, 100);
            if (res.getStatusCode() != 0) {
                String error = null;
                if (res.resultInfo != null) {
                    error = res.resultInfo.errcode;
                }
                if (error != null && (error.equals("451") || error.equals("452"))) {
                    return -2;
                }
                return -1;
            }

            ResponseContent content = res.getContent();
            bakId = content.bakId;

            // Only a non-negative id leads to uploads. saveMonthlyRecord runs only after every
            // selected type returned 1.
            if (bakId >= 0) {
                int result;
                if (contactBackup) { // upload contacts
                    result = uploadContacts(bakId, pendingBackupType);
                    if (result != 1) {
                        return result;
                    }
                }
                if (smsBackup) { // upload sms
                    result = uploadSms(bakId, pendingBackupType);
                    if (result != 1) {
                        return result;
                    }
                }
                if (callLogBackup) {
                    result = uploadCallLogs(bakId, pendingBackupType);
                    if (result != 1) {
                        return result;
                    }
                }
                // save sync monthly record
                saveMonthlyRecord();

                if (res != null) {
                    res.clear();
                }
            } else {
                return -1;
            }
            // Also reached when all three types were removed for lack of local data: the slot is
            // still registered, nothing is uploaded and the month is recorded.
            return 1;

        } catch (NoSessionException e) {
            // Unlike runBackup, there is no catch for Exception here, so a runtime exception
            // leaves the method once the finally has run.
            return -1;
        } catch (DeviceKeyException e) {
            return -1;
        } catch (JSONException e) {
            return -1;
        } finally {
            // Same fetchBackup step as in runBackup, and a return from here likewise overrides the
            // try's result.
            try {
                if (bakId < 0) {
                    protocol.fetchSlotInfo(0);
                } else {
                    String response = protocol.fetchBackup(bakId);
                    ServerResponse res = new ServerResponse(response, 100);
                    if (res.getStatusCode() != 0) {
                        saveLastBakId(bakId);
                    }
                }
            } catch (NoSessionException e) {
                return -1;
            } catch (DeviceKeyException e) {
                return -1;
            }
            stopRequested = false;
        }
    }

    /**
     * Sets the flag read by the upload loops and the list loaders. It takes effect at their next
     * check, not during a server call already in progress.
     */
    public void requestStop() {
        this.stopRequested = true;
    }

    public boolean isStopRequested() {
        return this.stopRequested;
    }

    /**
     * While the flag is set, uploads and list loading wait at their next check instead of
     * proceeding.
     */
    public void pause() {
        this.paused = true;
    }

    public boolean isPaused() {
        return this.paused;
    }

    /**
     * Waiting loops see the cleared flag within about 2 seconds.
     */
    public void resume() {
        this.paused = false;
    }

    /**
     * Polls every 2 seconds until resume clears the flag. Interrupts are ignored and the loop
     * continues, so only resume ends the wait.
     */
    private void waitWhilePaused() {
        while (this.paused) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * Server upload of contacts with pause, stop and progress handling enabled (localBak false).
     */
    private int uploadContacts(int bakId, int bakType) {
        return uploadContactsBatched(bakId, bakType, false);
    }

    /**
     * Turns each raw contact from the local cursor into JSON and sends the contacts to bakId as
     * type 1 in pages of 100. Contact photos go out in groups through uploadRecords. Returns 1
     * once the last page is acknowledged, 2 when stopped and -1 on any mismatch or exception. With
     * localBak true, the pause and stop checks and progress messages are skipped.
     */
    private int uploadContactsBatched(int bakId, int bakType, boolean localBak) {
        int batchCount = 0;
        int totalCount = 0;
        int ret = -1;
        String response = null;
        JSONArray contacts = new JSONArray();
        JSONArray arrPhoto = new JSONArray();
        JSONObject localPhoto = null;

        notifyEnd();
        Cursor c = queryContactsCursor();

        if (c == null) {
            return ret;
        }
        // size is fixed before the loop and serves both as the page test bound and as the progress
        // total.
        int size = c.getCount();
        boolean fetchNext = true;
        try {
            c.moveToFirst();

            while (!c.isAfterLast()) {
                RawContact cs = new RawContact();
                cs.readFromCursor(c);
                cs.loadRows(this.context);
                contacts.put(cs.toJson());

                // for upload photo
                cs.loadPhoto(this.context);
                if (cs.photo != null) {
                    ContactPhotoRecord photo;
                    // The photo record is built through the BackupManager singleton and stored in
                    // its mPending field before being read back, so this step writes state on that
                    // shared object. The resulting JSON is keyed by the contact's localId.
                    BackupManager ac = BackupManager.getInstance(this.context);
                    ac.mPending = new ContactPhotoRecord(ac, 0L, null, cs.photo.getRowId(), 0);
                    photo = ac.mPending;
                    localPhoto = photo.toJson(cs.localId);
                } else {
                    localPhoto = null;
                }
                // The cursor is advanced before the page test, so c.isAfterLast reflects whether
                // contacts remain after this one.
                c.moveToNext();

                batchCount += 1;
                totalCount += 1;
                // With 250 contacts, pages leave when totalCount reaches 100 and 200, and the last
                // 50 are sent after the loop with fetchNext false. With exactly 200, the second
                // hundred is not sent here because totalCount equals size, so it becomes the final
                // page.
                if (batchCount == 100 && totalCount < size) {

                    if (!localBak) {
                        if (isPaused()) {
                            waitWhilePaused();
                        }
                        if (this.stopRequested) {
                            return 2;
                        }
                    }

                    // This branch runs only while totalCount is below size, so rows remain and
                    // fetchNext is set to true.
                    if (c.isAfterLast()) // is last batch
                        fetchNext = false;
                    else
                        fetchNext = true;
                    if (batchCount > 0 || !fetchNext)
                        response = protocol.uploadContactsPage(bakId, 1, batchCount, contacts,
                                fetchNext);
                    ServerResponse pageRes = new ServerResponse(response, 100);
                    if (pageRes.getStatusCode() != 0) {

                        return -1;
                    }
                    ResponseContent pageContent = pageRes.getContent();
                    // Each page must echo bakId, type 1 and a received count equal to the page
                    // size; any difference aborts with -1.
                    if (pageContent.bakId != bakId || pageContent.type != 1
                            || pageContent.receivedCount != batchCount) {

                        return -1;
                    }
                    contacts = new JSONArray();
                    batchCount = 0;
                }
                // Photos are queued in arrPhoto after the page test. Once five or more are queued
                // and the current contact has a photo, the queue is sent with the true flag and
                // emptied before that photo is added, so the sixth photo triggers sending the
                // first five. Progress type 0 follows each group.
                if (arrPhoto != null && arrPhoto.length() > 4 && localPhoto != null) {
                    response = protocol.uploadRecords(bakId, arrPhoto, true);
                    arrPhoto = new JSONArray();
                    if (!localBak && this.handler != null) {
                        Message msg = new Message();
                        msg.what = 4;
                        Bundle bundle = new Bundle();
                        bundle.putInt("progress_current", totalCount);
                        bundle.putInt("progress_total", size);
                        bundle.putInt("progress_type", 0);
                        msg.setData(bundle);
                        this.handler.sendMessage(msg);
                    }
                }

                if (localPhoto != null) {
                    arrPhoto.put(localPhoto);
                }
            }

            if (!localBak) {
                if (isPaused()) {
                    waitWhilePaused();
                }
                if (this.stopRequested) {
                    return 2;
                }
            }
            // The final page is sent with flag false. With an empty cursor, contacts is empty
            // here, so a single entry with display name "fake" is added and sent with a count of
            // 0.
            if (fetchNext) {
                if (contacts.length() == 0) {
                    RawContact cs = new RawContact();
                    ContactName n = new ContactName();
                    n.displayName = "fake";
                    cs.name = n;
                    contacts.put(cs.toJson());
                }
                response = protocol.uploadContactsPage(bakId, 1, batchCount, contacts, false);

            }

            ServerResponse res = new ServerResponse(response, 100);
            if (res.getStatusCode() != 0) {

                return -1;
            }
            ResponseContent content = res.getContent();
            // The remaining photos are sent with the false flag only after the final page is
            // acknowledged. Progress type 1 then reports completion.
            if (content.bakId == bakId && content.type == 1 && content.receivedCount == batchCount) {

                protocol.uploadRecords(bakId, arrPhoto, false);

                if (!localBak && this.handler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress_current", totalCount);
                    bundle.putInt("progress_total", size);
                    bundle.putInt("progress_type", 1);
                    msg.setData(bundle);
                    this.handler.sendMessage(msg);
                }

                if (res != null) {
                    res.clear();
                }
                ret = 1;
            } else {
                ret = -1;
            }

        }

        catch (NoSessionException e) {
            ret = -1;
        } catch (DeviceKeyException e) {
            ret = -1;
        } catch (JSONException e) {
            ret = -1;
        } catch (Exception e) {

            ret = -1;
        } finally {
            // Closes the cursor on every path out of the try, including the returns of 2 and -1
            // inside it.
            c.close();

        }
        // Only a successful run adds size to SyncHistoryCounter.
        if (ret == 1) {
            SyncHistoryCounter.getInstance().recordCount(100, 100, 1, size);
        }
        return ret;
    }

    /**
     * Returns the local store's raw contact cursor, or null. The caller owns the cursor and must
     * close it.
     */
    public Cursor queryContactsCursor() {
        Cursor c = this.localStore.queryRawContacts();
        if (c == null) {
            return null;
        }
        return c;// contacts
    }

    private int uploadSms(int bakId, int bakType) {
        return uploadSmsBatched(bakId, bakType, false);
    }

    /**
     * Loads every record through loadSmsList into memory, then sends them to bakId as type 2 in
     * pages of 100. A stop during loading returns 2 and a null list returns -1. Every failure
     * returns directly, so SyncHistoryCounter is reached only after the final page is
     * acknowledged.
     */
    private int uploadSmsBatched(int bakId, int bakType, boolean localBak) {
        int batchCount = 0;
        int total = -1;
        int ret = -1;
        String response = null;
        ArrayList<SmsRecord> records = new ArrayList<SmsRecord>();
        ArrayList<SmsRecord> smsList = null;

        try {
            smsList = loadSmsList();
        } catch (BackupException e) {

            return 2;
        } finally {
            // notifyEnd is sent whether loading succeeded, failed or was stopped.
            notifyEnd();
        }
        if (smsList == null) {

            return -1;
        }

        total = smsList.size();
        JSONArray smsJsonList = new JSONArray();
        try {

            // batch count
            for (int i = 0; i < total; i++) {
                boolean loadNext = true;
                SmsRecord sms = smsList.get(i);
                smsJsonList.put(sms.toJson());
                batchCount += 1;
                // A page leaves only when it is full and more records follow (i < total - 1). With
                // 250 records, pages leave at i 99 and 199 and the last 50 are sent after the
                // loop. With exactly 100 records, none leaves here and all 100 form the final
                // page.
                if (batchCount == 100 && i < total - 1) {

                    if (!localBak) {
                        if (isPaused()) {
                            waitWhilePaused();
                        }
                        if (this.stopRequested) {
                            return 2;
                        }
                    }

                    response = protocol.uploadContactsPage(bakId, 2, batchCount, smsJsonList,
                            loadNext);
                    ServerResponse pageRes = new ServerResponse(response, 100);
                    if (pageRes.getStatusCode() != 0) {

                        return -1;
                    }
                    ResponseContent pageContent = pageRes.getContent();
                    // Each page must echo bakId, type 2 and the page size, or the upload aborts
                    // with -1.
                    if (pageContent.bakId != bakId || pageContent.type != 2
                            || pageContent.receivedCount != batchCount) {

                        return -1;
                    }
                    smsJsonList = new JSONArray();
                    if (!localBak && this.handler != null) {
                        Message msg = new Message();
                        msg.what = 4;
                        Bundle bundle = new Bundle();
                        // i + 1 is the number of records sent so far, for example 200 after the
                        // second page.
                        bundle.putInt("progress_current", i + 1);
                        bundle.putInt("progress_total", total);
                        bundle.putInt("progress_type", 2);
                        msg.setData(bundle);
                        this.handler.sendMessage(msg);
                    }
                    batchCount = 0;
                }

            }

            if (!localBak) {
                if (isPaused()) {
                    waitWhilePaused();
                }
                if (this.stopRequested) {
                    return 2;
                }
            }

            // The final page is sent even when empty: with no records, a count of 0 and an empty
            // array go out with flag false.
            response = protocol.uploadContactsPage(bakId, 2, batchCount, smsJsonList, false);
            ServerResponse res = new ServerResponse(response, 100);
            if (res.getStatusCode() != 0) {

                return -1;
            }
            ResponseContent content = res.getContent();
            if (content.bakId == bakId && content.type == 2 && content.receivedCount == batchCount) {

                if (!localBak && this.handler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress_current", total);
                    bundle.putInt("progress_total", total);
                    bundle.putInt("progress_type", 2);
                    msg.setData(bundle);
                    this.handler.sendMessage(msg);
                }
                if (res != null) {
                    res.clear();
                }

                ret = 1;

            } else {
                return -1;

            }
        }

        catch (NoSessionException e) {
            return -1;

        } catch (DeviceKeyException e) {
            return -1;

        } catch (JSONException e) {
            return -1;

        } catch (Exception e) {
            return -1;
        }
        SyncHistoryCounter.getInstance().recordCount(100, 100, 3, total);
        return ret;
    }

    /**
     * Reads every row of localStore.queryCallLogs into SmsRecord objects and returns null when the
     * cursor is null. Between rows it waits while paused; on a stop request it closes the cursor
     * and throws BackupException. A row whose constructor throws is logged and left out, so the
     * list can be shorter than the cursor.
     */
    public ArrayList<SmsRecord> loadSmsList() throws BackupException {
        ArrayList<SmsRecord> smsList = new ArrayList<SmsRecord>();
        Cursor c = this.localStore.queryCallLogs();
        if (c == null) {
            smsList = null;
        } else {
            c.moveToFirst();

            c.moveToFirst();
            SmsRecord smsRecord = null;
            // Reaches the shared instance without replacing its context or handler, so the flags
            // read are the ones requestStop and pause set.
            BackupManager2 bm = BackupManager2.getInstance(null, null);
            while (!c.isAfterLast()) {

                while (bm.isPaused()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }
                if (bm.isStopRequested()) {
                    c.close();
                    throw new BackupException(this);
                }
                smsRecord = null;
                try {
                    smsRecord = new SmsRecord(c);

                } catch (Exception e) {
                    Log.w("DXSyncBackupOperationHandler", e);
                }

                if (null != smsRecord) {
                    smsList.add(smsRecord);
                }
                c.moveToNext();

            }
        }
        if (c != null) {
            c.close();
        }
        return smsList;
    }

    private int uploadCallLogs(int bakId, int bakType) {
        return uploadCallLogsBatched(bakId, bakType, false);
    }

    /**
     * Same paging and checks as uploadSmsBatched, applied to loadCallLogList records with type 4.
     * Pages report progress type 1 and the final message type 4, and success records the total
     * with code 2.
     */
    private int uploadCallLogsBatched(int bakId, int bakType, boolean localBak) {
        int batchCount = 0;
        int total = -1;
        int ret = -1;
        String response = null;
        ArrayList<CallLogRecord> callLogList = new ArrayList<CallLogRecord>();
        try {
            callLogList = loadCallLogList();
        } catch (BackupException e) {

            return 2;
        } finally {
            notifyEnd();
        }
        if (callLogList == null) {

            return -1;
        }
        total = callLogList.size();

        JSONArray callogsJsonList = new JSONArray();
        try {
            // batch count
            for (int i = 0; i < total; i++) {
                boolean loadNext = true;

                CallLogRecord callLog = callLogList.get(i);
                callogsJsonList.put(callLog.toJson());
                batchCount += 1;
                if (batchCount == 100 && i < total - 1) {
                    if (!localBak) {
                        if (isPaused()) {
                            waitWhilePaused();
                        }
                        if (this.stopRequested) {
                            return 2;
                        }
                    }

                    response = protocol.uploadContactsPage(bakId, 4, batchCount, callogsJsonList,
                            loadNext);
                    ServerResponse pageRes = new ServerResponse(response, 100);
                    if (pageRes.getStatusCode() != 0) {

                        return -1;
                    }
                    ResponseContent pageContent = pageRes.getContent();
                    if (pageContent.bakId != bakId || pageContent.type != 4
                            || pageContent.receivedCount != batchCount) {

                        return -1;
                    }
                    callogsJsonList = new JSONArray();
                    if (!localBak && this.handler != null) {
                        Message msg = new Message();
                        msg.what = 4;
                        Bundle bundle = new Bundle();
                        bundle.putInt("progress_current", i + 1);
                        bundle.putInt("progress_total", total);
                        bundle.putInt("progress_type", 1);
                        msg.setData(bundle);
                        this.handler.sendMessage(msg);
                    }
                    batchCount = 0;
                }
            }

            if (!localBak) {
                if (isPaused()) {
                    waitWhilePaused();
                }
                if (this.stopRequested) {
                    return 2;
                }
            }
            response = protocol.uploadContactsPage(bakId, 4, batchCount, callogsJsonList, false);
            ServerResponse res = new ServerResponse(response, 100);
            if (res.getStatusCode() != 0) {

                return -1;
            }
            ResponseContent content = res.getContent();
            if (content.bakId == bakId && content.type == 4
                    && content.receivedCount == batchCount) {
                if (!localBak && this.handler != null) {
                    Message msg = new Message();
                    msg.what = 4;
                    Bundle bundle = new Bundle();
                    bundle.putInt("progress_current", total);
                    bundle.putInt("progress_total", total);
                    bundle.putInt("progress_type", 4);
                    msg.setData(bundle);
                    this.handler.sendMessage(msg);
                }

                if (res != null) {
                    res.clear();
                }
                ret = 1;
            } else {
                return -1;
            }
        }

        catch (NoSessionException e) {
            return -1;

        } catch (DeviceKeyException e) {
            return -1;

        } catch (JSONException e) {
            return -1;

        } catch (Exception e) {
            return -1;
        }
        SyncHistoryCounter.getInstance().recordCount(100, 100, 2, total);
        return ret;
    }

    /**
     * Reads every column of the system call log, ordered by _id from highest to lowest. A null
     * cursor makes loadCallLogList return null.
     */
    private Cursor queryCallLog() {
        return context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null,
                null, null, "_id DESC");
    }

    /**
     * Works like loadSmsList, but a row whose CallLogRecord constructor throws is dropped without
     * logging.
     */
    public ArrayList<CallLogRecord> loadCallLogList() throws BackupException {
        ArrayList<CallLogRecord> records = new ArrayList<CallLogRecord>();
        Cursor c = queryCallLog();
        if (c == null) {
            records = null;
        } else {
            c.moveToFirst();

            c.moveToFirst();
            CallLogRecord callLogRecord = null;
            BackupManager2 bm = BackupManager2.getInstance(null, null);
            while (!c.isAfterLast()) {
                while (bm.isPaused()) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                    }
                }
                if (bm.isStopRequested()) {
                    c.close();
                    throw new BackupException(this);
                }
                callLogRecord = null;
                try {
                    callLogRecord = new CallLogRecord(c);
                } catch (Exception e) {
                }
                if (null != callLogRecord) {
                    records.add(callLogRecord);
                }

                c.moveToNext();

            }
        }
        if (c != null) {
            c.close();
        }
        return records;
    }

    /**
     * Returns the lowest slot from 1 to 5 not used in the cached primary list; 3 when slots 1, 2
     * and 4 are taken. Returns -1 when all five are used and 1 when no list is cached.
     */
    public int nextFreeSlot() {
        int last = -1;
        if (this.primaryBackups != null) {
            HashSet<Integer> set = new HashSet<Integer>();
            for (int i = 0; i < this.primaryBackups.length; i++) {
                set.add(this.primaryBackups[i].slotId);
            }
            for (int slot = 1; slot <= 5; slot++) {
                if (!set.contains(slot)) {
                    last = slot;
                    break;
                }
            }
        } else {
            last = 1;
        }
        return last;
    }

    /**
     * Returns a copy of the cached primary list. With no cache, it starts a ListLoaderThread for
     * handler h and returns an empty list at once.
     */
    public ArrayList<SyncDeviceInfo> getPrimaryBackups(Handler h) {
        ArrayList<SyncDeviceInfo> l = new ArrayList<SyncDeviceInfo>();
        if (this.primaryBackups != null) {
            for (int i = 0; i < this.primaryBackups.length; i++) {
                l.add(this.primaryBackups[i]);
            }
        } else {
            fetchBackupsAsync(h, true);
        }
        return l;
    }

    /**
     * Same as getPrimaryBackups for the secondary list.
     */
    public ArrayList<SyncDeviceInfo> getSecondaryBackups(Handler h) {
        ArrayList<SyncDeviceInfo> l = new ArrayList<SyncDeviceInfo>();
        if (this.secondaryBackups != null) {
            for (int i = 0; i < this.secondaryBackups.length; i++) {
                l.add(this.secondaryBackups[i]);
            }
        } else {
            fetchBackupsAsync(h, false);
        }
        return l;
    }

    /**
     * Returns the newer of the first primary and first secondary entries, each the newest of its
     * list after sortByTime. With block true, the cache is ignored, a fetch is always started and
     * null is returned. With block false, a fetch starts only when nothing is cached.
     */
    public SyncDeviceInfo getLatestBackup(Handler h, boolean block) {
        SyncDeviceInfo info = null;
        if (!block) {
            if (this.secondaryBackups != null)
                info = this.secondaryBackups[0];
            if (this.primaryBackups != null
                    && (info == null || info.createAt < this.primaryBackups[0].createAt)) {
                info = this.primaryBackups[0];
            }
        }
        if (info == null) {
            startFetch(h, true, true);
        }

        return info;
    }

    /**
     * Same comparison without starting a fetch, and null when neither list is cached. On equal
     * createAt the secondary entry is kept, since the test is strict.
     */
    public SyncDeviceInfo getLatestBackupInfo() {
        SyncDeviceInfo info = null;
        if (this.secondaryBackups != null)
            info = this.secondaryBackups[0];
        if (this.primaryBackups != null
                && (info == null || info.createAt < this.primaryBackups[0].createAt)) {
            info = this.primaryBackups[0];
        }
        return info;
    }

    /**
     * True once either list has been cached by fetchBackups.
     */
    public boolean hasBackups() {
        return this.secondaryBackups != null || this.primaryBackups != null;
    }

    /**
     * Returns the slotId of the last entry in the sorted primary list, which has the smallest
     * createAt, or 1 when no list is cached.
     */
    public int getLatestBakId() {
        int bakId = 1;
        if (this.primaryBackups != null) {
            for (int i = 0; i < this.primaryBackups.length; i++) {
            }
            bakId = this.primaryBackups[this.primaryBackups.length - 1].slotId;
        }
        return bakId;
    }

    /**
     * The cached array is returned unless forceRefresh is set. A leading record with slotId 0 is
     * skipped, so 3 records starting with slot 0 give 2 entries. When no entries remain, null is
     * returned and the cache keeps its old value. Server and session errors become
     * BackupListException.
     */
    public SyncDeviceInfo[] fetchBackups(boolean primary, boolean forceRefresh)
            throws BackupListException {
        SyncDeviceInfo backups[] = null;
        SyncDeviceInfo oldBackups[] = null;
        if (!forceRefresh) {
            if (primary)
                oldBackups = this.primaryBackups;
            else
                oldBackups = this.secondaryBackups;
            if (oldBackups != null) {
                return oldBackups;
            }
        }

        try {
            // The primary flag selects which list the server returns. A non-zero status, like the
            // session and device key errors below, becomes BackupListException.
            String response = this.protocol.fetchStatus(primary);
            ServerResponse res = new ServerResponse(response, 100);
            if (res.getStatusCode() != 0) {
                throw new BackupListException(this);
            }
            ResponseContent content = res.getContent();

            int count = content.slotCount;
            if (count < 1) {

                return null;
            }

            int offset = 0;
            if (content.getNote(0).slotId == 0) {
                offset = 1;
            }
            backups = new SyncDeviceInfo[count - offset];
            if (backups.length < 1) {
                return null;
            }

            for (int i = 0; i < count - offset; i++) {
                SyncDeviceInfo note = content.getNote(i + offset);
                backups[i] = note;
            }
            // Sorting before caching makes index 0 the newest entry, which getLatestBackup relies
            // on.
            sortByTime(backups);

            if (res != null)
                res.clear();
            // The cache changes only here, after a complete parse; early null returns leave it
            // untouched.
            if (primary)
                this.primaryBackups = backups;
            else
                this.secondaryBackups = backups;

        } catch (NoSessionException e) {
            throw new BackupListException(this);
        } catch (DeviceKeyException e) {
            throw new BackupListException(this);
        }
        return backups;
    }

    /**
     * Selection sort by createAt, largest first: each pass finds the largest createAt among the
     * remaining entries and swaps it to position i, so [5, 9, 7] becomes [9, 7, 5]. When no
     * remaining entry has createAt above 0, position i is left as it is.
     */
    private void sortByTime(SyncDeviceInfo[] backups) {
        SyncDeviceInfo tmp = new SyncDeviceInfo();
        int k = 0;
        long time = 0;
        for (int i = 0; i < backups.length; i++) {
            time = 0;
            k = i;
            for (int j = i; j < backups.length; j++) {
                if (backups[j].createAt > time) {
                    time = backups[j].createAt;
                    k = j;
                }
            }
            tmp = backups[i];
            backups[i] = backups[k];
            backups[k] = tmp;
        }
    }

    /**
     * Replaces the local rows of the signed-in account. All rows with that account name are
     * deleted first, then each entry is inserted with the name in column "an"; a null name is
     * stored as the empty string.
     */
    public void saveBackups(SyncDeviceInfo[] infs) {
        String accountName = SettingsUtils.getAccountName(context);
        if (accountName == null) {
            accountName = "";
        }
        String where = "an=?";
        String[] whereArgs = new String[] {
                accountName
        };
        BackupStore.getInstance(context)
                .delete(BACKUP_URI, where, whereArgs);
        for (int i = 0; i < infs.length; i++) {
            ContentValues values = infs[i].toContentValues();
            values.put("an", accountName);
            BackupStore.getInstance(context).insert(
                    BACKUP_URI,
                    values);
        }
    }

    /**
     * True when the local table holds at least one row with deleted=0 for the account. False when
     * the query returns null or no rows. Only the row count is used, not the projected columns.
     */
    public boolean hasBackupsForAccount() {
        boolean has = true;
        String accountName = SettingsUtils.getAccountName(context);
        if (accountName == null) {
            accountName = "";
        }
        String[] bp = new String[] { "_id", "bs", "bc",
                "bu", "bt", "bcon", "bmms", "bcal", "bn", "bl", "bdk", };
        String where = "deleted=0 AND " + "an" + " =?";
        String[] whereArgs = new String[] {
                accountName
        };
        String order = "bc DESC";
        Cursor cursor = BackupStore.getInstance(context).query(BACKUP_URI, bp, where,
                whereArgs, order);
        if (cursor == null) {
            return false;
        }
        int amount = cursor.getCount();
        cursor.close();
        if (amount == 0) {
            has = false;
        } else {
            has = true;
        }
        return has;
    }

    /**
     * Returns 1 when fetchLabel's answer has status 0 and -1 otherwise. Session and device key
     * exceptions are swallowed and also give -1.
     */
    public int verifyBackup(int bakId, String label) {
        int ret = -1;
        try {
            String res = this.protocol.fetchLabel(bakId, label);
            ServerResponse slotVrfyResp = new ServerResponse(res, 100);
            if (slotVrfyResp.getStatusCode() != 0) {

                ret = -1;
            } else {
                ret = 1;
            }
        } catch (NoSessionException e) {
        } catch (DeviceKeyException e) {
        }
        return ret;
    }

    /**
     * Saves the largest createAt in the primary list, or 0 when none is above 0. Nothing is saved
     * when no list is cached.
     */
    public void updateLastBackupTime() {
        long time = 0;
        if (this.primaryBackups != null) {
            for (int i = 0; i < this.primaryBackups.length; i++) {
                if (time < this.primaryBackups[i].createAt) {
                    time = this.primaryBackups[i].createAt;
                }
            }
            saveLastBackupTime(time);
        }
    }

    /**
     * A null account name makes the file name end in "null", through string concatenation.
     */
    public void saveLastBackupTime(long time) {
        String accountName = SettingsUtils.getAccountName(context);
        // Here and in the two bakId methods each account has its own file, opened for the account
        // signed in now; checkAutoBackup and saveMonthlyRecord share prefs, without the name.
        SharedPreferences prefs = context.getSharedPreferences("backup_preference_" + accountName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong("backup_last_backup", time);
        editor.commit();
    }

    /**
     * Stores the id of a backup whose final fetchBackup failed, and -1 clears it. loadLastBakId
     * reads it back, and any value above 0 makes the next run repeat fetchBackup for it.
     */
    private void saveLastBakId(int id) {
        String accountName = SettingsUtils.getAccountName(context);
        SharedPreferences prefs = context.getSharedPreferences("backup_preference_" + accountName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("backup_last_bakid", id);
        editor.commit();
    }

    /**
     * Returns -1 when nothing has been saved for the account.
     */
    private int loadLastBakId() {
        String accountName = SettingsUtils.getAccountName(context);
        SharedPreferences prefs = context.getSharedPreferences("backup_preference_" + accountName,
                Context.MODE_PRIVATE);
        return prefs.getInt("backup_last_bakid", -1);
    }

    /**
     * Always passes true as the third argument of startFetch.
     */
    public void fetchBackupsAsync(Handler handler, boolean isPrimary) {
        startFetch(handler, isPrimary, true);
    }

    /**
     * Each call creates and starts a new ListLoaderThread; calls are not merged, so two loaders
     * can run at once.
     */
    public void startFetch(Handler handler, boolean primary, boolean sync) {
        ListLoaderThread loader = new ListLoaderThread(this, primary, sync, handler);
        loader.start();
    }

    /**
     * A new CursorLoadTask is created and executed only when SyncHelper.isTaskRunning reports the
     * previous one as not running.
     */
    public void startTask(Handler handler) {
        if (!SyncHelper.isTaskRunning(backupTask)) {
            backupTask = new CursorLoadTask(this, handler);
            backupTask.execute();
        }
    }

    public void cancelTask() {
        SyncHelper.cancelTask(backupTask);
    }

    /**
     * Writes the cached primary list to the local table through saveBackups, and does nothing when
     * no list is cached.
     */
    public void saveCurrentBackups() {
        if (this.primaryBackups != null) {
            saveBackups(this.primaryBackups);
        }
    }

}
