package com.daldato.contacts.sync;

import android.content.Context;

import com.daldato.contacts.match.core.MatchCollection;
import com.daldato.contacts.model.ProgressReporter;
import com.daldato.contacts.sync.SyncModels.SyncContactsObject;
import com.daldato.contacts.sync.SyncModels.SyncIdValues;
import com.daldato.contacts.sync.SyncModels.SyncSmsObject;
import com.daldato.contacts.util.SettingsUtils;

import java.util.ArrayList;

/**
 * Client of the backup server (BackupUrls: the contacts backup in slot 1) and of the sync server
 * (RawContactUrls: the contacts of a restore; SmsUrls: SMS sync). The session is the account's auth
 * token (sid), the device key its access token.
 */
public class SyncServerConnector {
    private static final int PAGE_SIZE = 100;
    private static final int TYPE_CONTACTS = 1;
    private static SyncServerConnector instance;
    private final Context context;

    private SyncServerConnector(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SyncServerConnector getInstance(Context context) {
        if (instance == null) {
            instance = new SyncServerConnector(context);
        }
        return instance;
    }

    /**
     * The backup in slot 1 as list.json gives it; kept as a string in pref key_last_backup_info.
     */
    public static class BackupListInfo extends MatchCollection.SerializableObject {
        private static final long serialVersionUID = 4005327853361370313L;
        private final int contactsCount;
        private final long createdTime;
        private final long backupId;

        public BackupListInfo(int contactsCount, long createdTime, long backupId) {
            this.contactsCount = contactsCount;
            this.createdTime = createdTime;
            this.backupId = backupId;
        }

        /** False when the slot holds no backup or no count of contacts. */
        public boolean hasBackupInfo() {
            return backupId != -1 && contactsCount >= 0;
        }

        public int getContactsCount() {
            return contactsCount;
        }

        public long getCreatedTime() {
            return createdTime;
        }
    }

    /** Null when the server can't be asked (no session, no network, a refusal). */
    public BackupListInfo getBackupListInfo() {
        BackupListResponse list = BackupListResponse.parseBackupList(HttpUtil.httpGet(
                BackupUrls.buildListUrl(SettingsUtils.getAccessToken(context), SettingsUtils.getAuthToken(context))));
        return list == null ? null : list.getSlotOneInfo();
    }

    /**
     * Has the server ready the backup of slot 1 (restore.json) and fetches its contacts from the
     * sync server page by page. Null on failure.
     */
    public ArrayList<SyncContactsObject> downloadContacts(ProgressReporter progress) {
        String sid = SettingsUtils.getAuthToken(context);
        ApiResponse restore = ApiResponse.parse(HttpUtil.httpGet(
                BackupUrls.buildRestoreUrl(SettingsUtils.getAccessToken(context), sid, TYPE_CONTACTS)));
        JsonObjectWrapper versions = restore == null || !restore.isOk() ? null
                : JsonObjectWrapper.fromAny(restore.getContent());
        if (versions == null || versions.getLong("CONTACT", -1L) < 0) {
            return null;
        }
        SyncVersionResponse version = SyncVersionResponse.parseVersion(
                HttpUtil.httpGet(RawContactUrls.buildVersionUrl(sid, true)));
        SyncVersionInfo info = version == null ? null : version.getVersionInfo();
        if (info == null) {
            return null;
        }
        ArrayList<SyncContactsObject> contacts = new ArrayList<SyncContactsObject>();
        String lastId = null;
        SyncContactsResponse page;
        do {
            page = SyncContactsResponse.parseContacts(
                    HttpUtil.httpGet(RawContactUrls.buildChangesUrl(sid, PAGE_SIZE, lastId)));
            ArrayList items = page == null ? null : page.getContacts();
            if (items == null) {
                return null;
            }
            contacts.addAll(items);
            progress.advance(contacts.size(), info.getContactsCount());
            lastId = page.getLastServerId();
        } while (page.hasNextPage());
        return contacts;
    }

    /**
     * Backs the contacts up into slot 1: init.json opens a backup, backup.json takes the pages
     * (morePage=false on the last), del.json closes it, which files it in the slot.
     */
    public boolean uploadContacts(ArrayList<SyncContactsObject> contacts, ProgressReporter progress) {
        String key = SettingsUtils.getAccessToken(context);
        String sid = SettingsUtils.getAuthToken(context);
        BackupResponse init = BackupResponse.parseBackup(
                HttpUtil.httpPost(BackupUrls.buildInitUrl(key, sid), "{\"hasContact\":true}"));
        long bakId = init == null ? -1L : init.getBakId();
        if (bakId < 0) {
            return false;
        }
        boolean sent = true;
        int done = 0;
        do {
            int end = Math.min(done + PAGE_SIZE, contacts.size());
            JsonObjectWrapper body = JsonObjectWrapper.createEmpty();
            body.put("count", Integer.valueOf(end - done));
            body.put("datas", JsonArrayWrapper.fromCollection(contacts.subList(done, end)));
            ApiResponse reply = ApiResponse.parse(HttpUtil.httpPost(BackupUrls.buildBackupUrl(key, sid,
                    bakId, TYPE_CONTACTS, end < contacts.size()), body.toJsonString()));
            sent = reply != null && reply.isOk();
            done = end;
            progress.advance(done, contacts.size());
        } while (sent && done < contacts.size());
        ApiResponse closed = ApiResponse.parse(HttpUtil.httpGet(BackupUrls.buildDelUrl(key, sid, bakId)));
        return sent && closed != null && closed.isOk();
    }

    /** Starts an SMS sync when SMS sync is on (key_enable_sms_change). */
    public void sync() {
        if (SettingsUtils.getBooleanPref(context, "key_enable_sms_change", false)) {
            SyncStateManager.getInstance(context).refreshIds();
        }
    }

    /**
     * Uploads the SMS of values that are new or changed since last; a server that holds no SMS of
     * the user yet (version 0) gets them all.
     */
    boolean uploadSms(SyncIdValues values, SyncIdValues last) {
        String key = SettingsUtils.getAccessToken(context);
        String sid = SettingsUtils.getAuthToken(context);
        SyncVersionResponse version = SyncVersionResponse.parseVersion(
                HttpUtil.httpGet(SmsUrls.buildVersionUrl(key, sid)));
        SyncVersionInfo info = version == null ? null : version.getVersionInfo();
        if (info == null) {
            return false;
        }
        ArrayList<SyncSmsObject> changed = new ArrayList<SyncSmsObject>();
        for (SyncIdEntry entry : values.getChanges(info.getSyncVersion() > 0 ? last : null)) {
            SyncSmsObject sms = SyncSmsObject.fromSyncSmsId(context, entry.time);
            if (sms != null) {
                changed.add(sms);
            }
        }
        if (changed.isEmpty()) {
            return true;
        }
        JsonObjectWrapper body = JsonObjectWrapper.createEmpty();
        body.put("datas", JsonArrayWrapper.fromCollection(changed));
        ApiResponse reply = ApiResponse.parse(
                HttpUtil.httpPost(SmsUrls.buildUpdateUrl(key, sid), body.toJsonString()));
        return reply != null && reply.isOk();
    }
}
