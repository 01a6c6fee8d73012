/*
 * Describes one backup slot held for a device: timing, backup type, per-category item counts,
 * label, lock state and device identity. It is filled from a local database cursor or from server
 * JSON, and toContentValues writes it back using the same short column names the cursor
 * constructor reads. Fields start at -1 or "" so callers can tell a value that was never supplied
 * from a real one. The two readers fill different subsets: only the cursor sets id, deleted and
 * accountName, and only JSON sets sid.
 */
package com.daldato.sync.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.daldato.sync.Providers.contract.BackupContract;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sync device info.
 *
 */
public class SyncDeviceInfo implements BackupContract {
    //basic info
    public long id = -1;

    //backup server id
    public String sid = "";

    /**
     * -1 marks every numeric field below that has not been loaded; only deleted defaults to 0.
     */
    public int slotId = -1;

    public long createAt = -1;

    public long lastUpload = -1;

    public int type = -1;

    //res info
    public int contactCount = -1;

    public int smsCount = -1;

    public int callLogCount = -1;

    public String label = "";

    public int deleted = 0;

    public int locked = -1;

    public String accountName = "";

    //device info
    public String deviceKey = "";

    public String deviceDesc = "";

    public SyncDeviceInfo() {

    }

    /**
     * Each column is optional. A missing column leaves the field at its default, so partial
     * projections are accepted.
     */
    public SyncDeviceInfo(Cursor cursor) {
        int index;

        index = cursor.getColumnIndex("_id");
        if (index >= 0) {
            id = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("bs");
        if (index >= 0) {
            slotId = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("bc");
        if (index >= 0) {
            createAt = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("bu");
        if (index >= 0) {
            lastUpload = cursor.getLong(index);
        }

        index = cursor.getColumnIndex("bt");
        if (index >= 0) {
            type = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("bcon");
        if (index >= 0) {
            contactCount = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("bmms");
        if (index >= 0) {
            smsCount = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("bcal");
        if (index >= 0) {
            callLogCount = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("bn");
        if (index >= 0) {
            label = cursor.getString(index);
        }

        index = cursor.getColumnIndex("bl");
        if (index >= 0) {
            locked = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("bdk");
        if (index >= 0) {
            deviceKey = cursor.getString(index);
        }

        index = cursor.getColumnIndex("bdes");
        if (index >= 0) {
            deviceDesc = cursor.getString(index);
        }

        index = cursor.getColumnIndex("deleted");
        if (index >= 0) {
            this.deleted = cursor.getInt(index);
        }

        index = cursor.getColumnIndex("an");
        if (index >= 0) {
            this.accountName = cursor.getString(index);
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append("slotid: ");
        builder.append(slotId);
        builder.append("  count: ");
        builder.append(contactCount);
        builder.append(" - ");
        builder.append(smsCount);
        builder.append(" - ");
        builder.append(callLogCount);

        builder.append("  create: " + createAt);

        return builder.toString();
    }

    /**
     * Writes every persisted field except id and sid. Unloaded fields are stored with their
     * sentinel values (-1 or ""), not omitted.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put("bs", slotId);

        values.put("bc", createAt);

        values.put("bu", lastUpload);

        values.put("bt", type);

        values.put("bcon", contactCount);

        values.put("bmms", smsCount);

        values.put("bcal", callLogCount);

        values.put("bn", label);

        values.put("bl", locked);

        values.put("bdk", deviceKey);

        values.put("bdes", deviceDesc);

        values.put("deleted", this.deleted);

        values.put("an", this.accountName);
        return values;
    }

    /**
     * Only keys that are present overwrite fields, so calling this on a cursor-loaded object
     * merges server data over local data. For example, {"slotId":2,"typeCount":{"SMS":40}} sets
     * slotId to 2 and smsCount to 40 and leaves everything else unchanged.
     */
    public void fromJson(JSONObject json) throws JSONException {
        if (json.has(TAGSID)) {
            sid = json.getString(TAGSID);
        }

        if (json.has(TAG_BACKUP_SLOTID)) {
            slotId = json.getInt(TAG_BACKUP_SLOTID);
        }

        if (json.has(TAG_BACKUP_CREATETIME)) {
            createAt = json.getLong(TAG_BACKUP_CREATETIME);
        }

        if (json.has(TAG_BACKUP_LASTUPLOADTIME)) {
            lastUpload = json.getLong(TAG_BACKUP_LASTUPLOADTIME);
        }

        if (json.has(TAG_BACKUP_TYPE)) {
            type = json.getInt(TAG_BACKUP_TYPE);
        }

        // The counts arrive nested under typeCount, keyed by category. A category absent from that
        // object keeps its current count.
        if (json.has(TAG_TYPE_COUNT)) {
            JSONObject typeCounts = json.getJSONObject(TAG_TYPE_COUNT);

            if (typeCounts.has(TAG_CONTACT)) {
                contactCount = typeCounts.getInt(TAG_CONTACT);
            }

            if (typeCounts.has(TAG_SMS)) {
                smsCount = typeCounts.getInt(TAG_SMS);
            }

            if (typeCounts.has(TAG_CALLLOG)) {
                callLogCount = typeCounts.getInt(TAG_CALLLOG);
            }
        }

        if (json.has(TAG_BACKUP_LABEL)) {
            label = json.getString(TAG_BACKUP_LABEL);
        }

        // The boolean lock flag is stored as 1 or 0. If the key is absent, locked keeps its
        // current value, which is -1 on a new object.
        if (json.has(TAG_LOCKED)) {
            if (json.getBoolean(TAG_LOCKED)) {
                locked = 1;
            } else {
                locked = 0;
            }
        }

        if (json.has(TAG_BACKUP_DEVICE_KEY)) {
            deviceKey = json.getString(TAG_BACKUP_DEVICE_KEY);
        }

        if (json.has(TAG_BACKUP_DEVICE_DESC)) {
            deviceDesc = json.getString(TAG_BACKUP_DEVICE_DESC);
        }
    }

    /**
     * JSON keys used by fromJson. They differ from the database column names used by the cursor
     * constructor and toContentValues.
     */
    static final String TAGSID = "sid";

    static final String TAG_CONTACT = "CONTACT";

    static final String TAG_SMS = "SMS";

    static final String TAG_CALLLOG = "CALLLOG";

    static final String TAG_BACKUP_SLOTID = "slotId";

    static final String TAG_BACKUP_CREATETIME = "createAt";

    static final String TAG_BACKUP_LASTUPLOADTIME = "lastUpload";

    static final String TAG_BACKUP_TYPE = "type";

    static final String TAG_TYPE_COUNT = "typeCount";

    static final String TAG_BACKUP_LABEL = "label";

    static final String TAG_BACKUP_DEVICE_KEY = "deviceKey";

    static final String TAG_BACKUP_DEVICE_DESC = "deviceDesc";

	static final String TAG_LOCKED = "locked";
}
