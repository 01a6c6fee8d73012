/*
 * Holds one SMS message and converts it between a row from the SMS provider, a JSON object for the
 * sync server, and an insert operation for the SMS store. insertSms builds the insert from the
 * fields and passes it to BackupManager3 together with a content hash, remoteId and a numeric key.
 * The hash and key are both cached in fields the first time they are derived. fromJson fills
 * server-side fields such as remoteId, store and sim that the cursor constructor never sets, and
 * clear resets two of them.
 */
package com.daldato.sync.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.util.Log;

import com.daldato.contacts.telephony.Sms;
import com.daldato.sync.backup.BackupManager3;
import com.daldato.sync.util.HashUtils;
import com.daldato.sync.util.SyncHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * sms message info.
 *
 */
public class SmsRecord implements SyncItem {
    public int store;

    /**
     * Lazy cache for getHash. It stays null until the first call.
     */
    public String hash = null;

    /**
     * -1 means no preset key, so computeKey derives one from status, read and messageType.
     */
    public int key = -1;

    public long id;

    public long threadId;

    public long date;

    public int read;

    public int seen;

    public int status;

    public int messageType;

    public int locked;

    public int protocol;

    public String address;

    public String serviceCenter;

    public String body;

    public String remoteId;

    public String sim;

    public SmsRecord() {
    }

    /**
     * Reads the row at the cursor's current position. Only "seen" is looked up defensively,
     * because that column may be absent; every other column must exist.
     */
    public SmsRecord(Cursor cursor) {
        this.id = cursor.getLong(cursor.getColumnIndex("_id"));
        this.threadId = cursor.getLong(cursor.getColumnIndex("thread_id"));
        this.date = cursor.getLong(cursor.getColumnIndex("date"));
        this.read = cursor.getInt(cursor.getColumnIndex("read"));

        if (cursor.getColumnIndex("seen") >= 0) {
            this.seen = cursor.getInt(cursor.getColumnIndex("seen"));
        }

        this.status = cursor.getInt(cursor.getColumnIndex("status"));
        this.messageType = cursor.getInt(cursor.getColumnIndex("type"));
        this.locked = cursor.getInt(cursor.getColumnIndex("locked"));
        this.protocol = cursor.getInt(cursor.getColumnIndex("protocol"));
        this.address = cursor.getString(cursor.getColumnIndex("address"));

        this.body = cursor.getString(cursor.getColumnIndex("body"));

        this.serviceCenter = cursor.getString(cursor
                .getColumnIndex("service_center"));
    }

    /**
     * Hashes the concatenation of address and body, so address "123" with body "hi" hashes
     * "123hi". The result is cached, so later changes to address or body do not change what this
     * returns.
     */
    public String getHash() {
        if (hash != null) {
            return hash;
        } else {
            this.hash = HashUtils.hash(address + body);
            return hash;
        }
    }

    public void fromJson(JSONObject json) throws JSONException {
        if (json.has("lid")) {
            this.id = json.getLong("lid");
        }

        if (json.has("date")) {
            this.date = json.getLong("date");
        }

        // The server sends read as a boolean, which is stored as 1 or 0. A missing key marks the
        // message as read (1) rather than keeping the old value.
        if (json.has("read")) {
            if (json.getBoolean("read")) {
                this.read = 1;
            } else {
                this.read = 0;
            }
        } else {
            this.read = 1;
        }

        // Like read, seen defaults to 1 when the key is absent.
        if (json.has("seen")) {
            this.seen = json.getInt("seen");
        } else {
            this.seen = 1;
        }

        if (json.has("type")) {
            this.messageType = json.getInt("type");
        }

        if (json.has("status")) {
            this.status = json.getInt("status");
        }

        if (json.has("protocol")) {
            this.protocol = json.getInt("protocol");
        }

        if (json.has("address")) {
            this.address = json.getString("address");
        }

        if (json.has("body")) {
            this.body = json.getString("body");
        }

        if (json.has("store")) {
            this.store = json.getInt("store");
        }

        if (json.has("id")) {
            this.remoteId = json.getString("id");
        }

        if (json.has("sim")) {
            this.sim = json.getString("sim");
        }
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        builder.append(" ").append(id).append(" ").append(threadId).append(" ")
                .append(date).append(" ").append(read).append(" ").append(seen)
                .append(" ").append(status).append(" ").append(locked)
                .append(" ").append(protocol).append(" ").append(body)
                .append(" ").append(address).append(" ").append(serviceCenter)
                .append(" ").append(sim);

        return builder.toString();
    }

    /**
     * Sends only a subset of the fields. threadId, seen, locked, protocol and serviceCenter are
     * omitted, and store is always written as 0.
     */
    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("lid", id);
            json.put("store", 0);
            json.put("date", date);
            json.put("read", read);
            json.put("type", messageType);
            json.put("status", status);
            json.put("address", address);
            json.put("body", body);
            if (sim != null) {
                json.put("sim", sim);
            }

        } catch (JSONException e) {
            Log.e("MmsInfo", e.toString());
            json = null;
        }

        return json;
    }

    public int insertSms(Context cxt) {

        ContentProviderOperation.Builder insertBuilder = ContentProviderOperation
                .newInsert(Sms.CONTENT_URI);

        ContentValues values = new ContentValues();
        values.put("date", date);

        values.put("read", read);

        // seen is written only on API levels above 7 and only when SyncHelper reports that the
        // provider supports the column.
        if (Build.VERSION.SDK_INT > 7) {
            if (SyncHelper.isSeenColumnSupported(cxt)) {
                values.put("seen", seen);
            }
        }

        // out-of-range message types fall back to inbox
        if (messageType < 0 || messageType > 6) {
            // The field itself is changed, not just the inserted value, so computeKey and later
            // calls see the clamped type.
            messageType = 1;
        }
        values.put("type", messageType);
        values.put("status", status);
        values.put("protocol", protocol);
        values.put("address", address);
        values.put("body", body);
        insertBuilder.withValues(values);

        ContentProviderOperation operation = insertBuilder.build();

        // The hash and key are derived after messageType has been clamped, so the key always uses
        // a type between 0 and 6.
        String hash = getHash();
        int key = computeKey();

        BackupManager3.getInstance(cxt).addSmsOperation(operation, hash,
                remoteId, key);

        return 0;
    }

    /**
     * Returns a preset key when one exists. Otherwise it packs the values as ((status + 1) * 10 +
     * read) * 10 + messageType. For example, status 0, read 1 and type 2 give (1 * 10 + 1) * 10 +
     * 2 = 112. The result is not cached in key.
     */
    public int computeKey() {
        if (key != -1) {
            return key;
        } else {
            int type = status;
            type++;
            type *= 10;
            type += read;
            type *= 10;
            type += messageType;
            return type;
        }
    }

	@Override
	public String getRemoteId() {
		return remoteId;
	}

	/**
	 * Drops the server-side state that fromJson sets and keeps the message content.
	 */
	public void clear() {
		store = 0;
		remoteId = null;
	}
}
