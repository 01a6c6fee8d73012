/*
 * Unlike the platform's telephony provider, which keeps its messages in a database file of its
 * own, this one holds sms, mms and mms-sms in one in-memory SQLite database made anew at each
 * install, so nothing written in one test is there in the next.
 */
package standin;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Stands in for Android's SMS, MMS and MMS-SMS providers (authorities sms, mms and mms-sms, one
 * database), which Robolectric lacks: messages in their boxes (inbox, sent, draft(s), outbox,
 * failed, queued), MMS addresses and parts, conversation threads ("conversations", with or
 * without ?simple=true) and their canonical addresses, the thread id of a set of recipients as
 * Threads.getOrCreateThreadId asks for it ("threadID?recipient=..."), the messages of one thread,
 * drafts, locked messages and a search of message bodies. MMS parts other than text keep their
 * data in a file (mms/part/#, read and written through openFile). A message stored without a thread id
 * gets the thread of its address. Threads follow their messages: count, date, snippet, read,
 * error and attachment flag are recomputed after every change, and a thread whose messages are
 * all deleted goes.
 */
public class TelephonyProviderStandIn extends SqliteProvider {

    private static final List<String> SMS_BOXES =
            Arrays.asList("", "inbox", "sent", "draft", "outbox", "failed", "queued");
    private static final List<String> MMS_BOXES =
            Arrays.asList("", "inbox", "sent", "drafts", "outbox");

    /** Threads that no message refers to. */
    private static final String EMPTY = "_id NOT IN (SELECT thread_id FROM sms WHERE thread_id"
            + " IS NOT NULL UNION SELECT thread_id FROM pdu WHERE thread_id IS NOT NULL)";

    private static final String LATEST = " FROM messages m WHERE m.thread_id = threads._id";

    private static final String REFRESH = "UPDATE threads SET"
            + " message_count = (SELECT COUNT(*)" + LATEST + "),"
            + " date = COALESCE((SELECT MAX(normalized_date)" + LATEST + "), date),"
            + " snippet = (SELECT COALESCE(body, sub)" + LATEST
            + " ORDER BY normalized_date DESC LIMIT 1),"
            + " snippet_cs = COALESCE((SELECT sub_cs" + LATEST
            + " ORDER BY normalized_date DESC LIMIT 1), 0),"
            + " read = NOT EXISTS (SELECT 1" + LATEST + " AND m.read = 0),"
            + " error = EXISTS (SELECT 1 FROM sms WHERE thread_id = threads._id AND type = 5),"
            + " has_attachment = EXISTS (SELECT 1 FROM part JOIN pdu ON part.mid = pdu._id"
            + " WHERE pdu.thread_id = threads._id AND part.ct NOT IN ('text/plain',"
            + " 'application/smil'))";

    private static final String[] SCHEMA = {
        "CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
            + " address TEXT, person INTEGER, date INTEGER, date_sent INTEGER DEFAULT 0,"
            + " protocol INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0,"
            + " status INTEGER DEFAULT -1, type INTEGER, reply_path_present INTEGER,"
            + " subject TEXT, body TEXT, service_center TEXT, locked INTEGER DEFAULT 0,"
            + " error_code INTEGER DEFAULT 0, sub_id INTEGER DEFAULT -1,"
            + " sim_id INTEGER DEFAULT -1)",
        "CREATE TABLE pdu (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER,"
            + " date INTEGER, date_sent INTEGER DEFAULT 0, msg_box INTEGER,"
            + " read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, m_id TEXT, sub TEXT,"
            + " sub_cs INTEGER, ct_t TEXT, ct_l TEXT, exp INTEGER, m_cls TEXT, m_type INTEGER,"
            + " v INTEGER, m_size INTEGER, pri INTEGER, rr INTEGER, rpt_a INTEGER,"
            + " resp_st INTEGER, st INTEGER, tr_id TEXT, retr_st INTEGER, retr_txt TEXT,"
            + " retr_txt_cs INTEGER, read_status INTEGER, ct_cls INTEGER, resp_txt TEXT,"
            + " d_tm INTEGER, d_rpt INTEGER, locked INTEGER DEFAULT 0, text_only INTEGER DEFAULT 0,"
            + " sub_id INTEGER DEFAULT -1, sim_id INTEGER DEFAULT -1)",
        "CREATE TABLE addr (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id INTEGER,"
            + " contact_id INTEGER, address TEXT, type INTEGER, charset INTEGER)",
        "CREATE TABLE part (_id INTEGER PRIMARY KEY AUTOINCREMENT, mid INTEGER,"
            + " seq INTEGER DEFAULT 0, ct TEXT, name TEXT, chset INTEGER, cd TEXT, fn TEXT,"
            + " cid TEXT, cl TEXT, ctt_s INTEGER, ctt_t TEXT, _data TEXT, text TEXT)",
        "CREATE TABLE threads (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER DEFAULT 0,"
            + " message_count INTEGER DEFAULT 0, recipient_ids TEXT, snippet TEXT,"
            + " snippet_cs INTEGER DEFAULT 0, read INTEGER DEFAULT 1, type INTEGER DEFAULT 0,"
            + " error INTEGER DEFAULT 0, has_attachment INTEGER DEFAULT 0)",
        "CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " address TEXT)",
        "CREATE TRIGGER pdu_deleted AFTER DELETE ON pdu BEGIN"
            + " DELETE FROM addr WHERE msg_id = OLD._id; DELETE FROM part WHERE mid = OLD._id;"
            + " END",
        // The messages of the threads: SMS but drafts, and MMS sent, notified or received but
        // drafts. MMS dates are in seconds, so they are compared by normalized_date.
        "CREATE VIEW messages AS SELECT 'sms' AS transport_type, _id, thread_id, address,"
            + " body, date, date AS normalized_date, read, seen, type, status, locked,"
            + " error_code, sub_id, sim_id, NULL AS sub, NULL AS sub_cs, NULL AS m_type,"
            + " NULL AS msg_box, NULL AS d_rpt, NULL AS rr, NULL AS m_size, NULL AS exp,"
            + " NULL AS err_type FROM sms WHERE type != 3"
            + " UNION ALL SELECT 'mms', _id, thread_id, NULL, NULL, date, date * 1000, read,"
            + " seen, NULL, st, locked, NULL, sub_id, sim_id, sub, sub_cs, m_type, msg_box,"
            + " d_rpt, rr, m_size, exp, NULL FROM pdu"
            + " WHERE msg_box != 3 AND m_type IN (128, 130, 132)",
    };

    public TelephonyProviderStandIn() {
        super(SCHEMA, Uri.parse("content://mms-sms/"), Uri.parse("content://sms"),
                Uri.parse("content://sms/inbox"), Uri.parse("content://mms"),
                Uri.parse("content://mms-sms/conversations"));
    }

    @Override
    Target target(Uri uri) {
        List<String> s = uri.getPathSegments();
        String first = s.isEmpty() ? null : s.get(0);
        String id = s.size() > 1 ? s.get(1) : null;
        if (uri.getAuthority().equals("sms")) {
            return message("sms", "type", SMS_BOXES, first, id);
        } else if (uri.getAuthority().equals("mms")) {
            if ("addr".equals(id)) {
                return new Target("addr", "addr", "msg_id = ?", first).put("msg_id", first);
            } else if ("part".equals(id)) {
                return new Target("part", "part", "mid = ?", first).put("mid", first);
            } else if ("part".equals(first)) {
                return new Target("part", "part", "_id = ?", id);
            }
            return message("pdu", "msg_box", MMS_BOXES, first, id);
        }
        String thread = id == null ? null : "thread_id = ?";
        String[] args = id == null ? new String[0] : new String[] {id};
        switch (first == null ? "" : first) {
            case "conversations":
                // Without ?simple=true the platform answers conversations with the newest message
                // of each thread, in message columns such as transport_type; this stub gives the
                // rows of the threads table for both forms, newest first.
                return id == null ? new Target("threads", "threads", null).sort("date DESC")
                        : new Target("messages", null, thread, args).sort("normalized_date");
            case "canonical-addresses":
                return new Target("canonical_addresses", null, null);
            case "canonical-address":
                return new Target("canonical_addresses", null, "_id = ?", id);
            case "draft":
                return new Target("(SELECT _id, thread_id FROM sms WHERE type = 3 UNION ALL"
                        + " SELECT _id, thread_id FROM pdu WHERE msg_box = 3)", null, null);
            case "locked":
                return new Target("(SELECT _id, thread_id FROM sms WHERE locked = 1 UNION ALL"
                        + " SELECT _id, thread_id FROM pdu WHERE locked = 1)", null, thread, args);
            case "search":
                // The platform's search also finds the text of MMS parts through its word index;
                // this stub only matches SMS bodies, with LIKE on the pattern.
                return new Target("(SELECT _id, thread_id, address, body, date FROM sms)", null,
                        "body LIKE ?", "%" + uri.getQueryParameter("pattern") + "%")
                        .sort("thread_id, date DESC");
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** All messages, one message, one box (which an insert files the message in) or one in it. */
    private static Target message(String table, String boxColumn, List<String> boxes,
            String first, String id) {
        int box = first == null ? 0 : boxes.indexOf(first);
        Target t = box < 0 ? new Target(table, table, "_id = ?", first)
                : box == 0 ? new Target(table, table, null)
                : id == null ? new Target(table, table, boxColumn + " = ?", "" + box)
                : new Target(table, table, boxColumn + " = ? AND _id = ?", "" + box, id);
        if (box > 0) {
            t.put(boxColumn, "" + box);
        }
        return t.sort("date DESC");
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        if (uri.getAuthority().equals("mms-sms") && first.equals("threadID")) {
            String id = "" + threadId(uri.getQueryParameters("recipient"));
            return read("threads", projection, "_id = ?", new String[] {id}, null, null);
        } else if (uri.getAuthority().equals("mms-sms") && first.equals("locked")) {
            // Tells whether there is a locked message at all: the first one's id, if any.
            Target t = target(uri);
            return read(t.from, new String[] {"_id"}, and(t.where, selection),
                    join(t.args, selectionArgs), null, "1");
        }
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    long insert(String table, ContentValues row) {
        if (table.equals("sms")) {
            Long thread = row.getAsLong("thread_id");
            String address = row.getAsString("address");
            if ((thread == null || thread == 0) && address != null) {
                row.put("thread_id", threadId(Collections.singletonList(address)));
            }
            if (!row.containsKey("date")) {
                row.put("date", System.currentTimeMillis());
            }
        } else if (table.equals("pdu") && !row.containsKey("date")) {
            row.put("date", System.currentTimeMillis() / 1000);
        } else if (table.equals("part") && !row.containsKey("_data")
                && !Arrays.asList("text/plain", "application/smil").contains(row.getAsString("ct"))) {
            // The data file of a part goes in the calling app's own files directory, named PART_
            // plus System.nanoTime(), where the platform keeps part files in the telephony
            // provider's own storage.
            row.put("_data", new File(getContext().getFilesDir(), "PART_" + System.nanoTime()).getPath());
        }
        return super.insert(table, row);
    }

    @Override
    Uri inserted(Uri uri, String table, long id) {
        return table.equals("part") ? ContentUris.withAppendedId(Uri.parse("content://mms/part"), id)
                : table.equals("sms") ? ContentUris.withAppendedId(Uri.parse("content://sms"), id)
                : table.equals("pdu") ? ContentUris.withAppendedId(Uri.parse("content://mms"), id)
                : super.inserted(uri, table, id);
    }

    /**
     * Deleting conversations deletes the messages of the threads (all, or the one in the URI)
     * that the selection picks, then the threads left without messages.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        if (!uri.getAuthority().equals("mms-sms")) {
            return super.delete(uri, selection, selectionArgs);
        }
        Target t = target(uri);
        String where = and(t.where, selection);
        String[] args = join(t.args, selectionArgs);
        int count = db.delete("sms", where, args) + db.delete("pdu", where, args);
        db.delete("threads", and(t.where == null ? null : "_id = ?", EMPTY), t.args);
        changed(uri);
        return count;
    }

    /**
     * Updating conversations updates the messages of the threads (all, or the one in the URI)
     * that the selection picks, e.g. marking them read.
     */
    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        if (!uri.getAuthority().equals("mms-sms")) {
            return super.update(uri, values, selection, selectionArgs);
        }
        Target t = target(uri);
        String where = and(t.where, selection);
        String[] args = join(t.args, selectionArgs);
        int count = db.update("sms", values, where, args) + db.update("pdu", values, where, args);
        if (count > 0) {
            changed(uri);
        }
        return count;
    }

    /** The data file of an MMS part (mms/part/#). */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Cursor c = query(uri, new String[] {"_data"}, null, null, null);
        try {
            if (!uri.getAuthority().equals("mms") || !c.moveToFirst() || c.isNull(0)) {
                throw new FileNotFoundException(uri.toString());
            }
            return ParcelFileDescriptor.open(new File(c.getString(0)),
                    ParcelFileDescriptor.parseMode(mode));
        } finally {
            c.close();
        }
    }

    @Override
    void refresh() {
        db.delete("threads", "message_count > 0 AND " + EMPTY, null);
        db.execSQL(REFRESH);
    }

    /** The thread of exactly these recipients, made when there is none yet. */
    private synchronized long threadId(List<String> recipients) {
        TreeSet<Long> ids = new TreeSet<Long>();
        for (String address : recipients) {
            ids.add(addressId(address));
        }
        String key = TextUtils.join(" ", ids);
        Cursor c = db.query("threads", new String[] {"_id"}, "recipient_ids = ?",
                new String[] {key}, null, null, null);
        try {
            if (c.moveToFirst()) {
                return c.getLong(0);
            }
        } finally {
            c.close();
        }
        ContentValues row = new ContentValues();
        row.put("recipient_ids", key);
        row.put("date", System.currentTimeMillis());
        return db.insertOrThrow("threads", null, row);
    }

    /** The canonical address id of an address; phone numbers match in their loose form. */
    private long addressId(String address) {
        Cursor c = db.query("canonical_addresses", new String[] {"_id", "address"}, null, null,
                null, null, null);
        try {
            while (c.moveToNext()) {
                String known = c.getString(1);
                if (address.equals(known)
                        || !address.contains("@") && PhoneNumberUtils.compare(address, known)) {
                    return c.getLong(0);
                }
            }
        } finally {
            c.close();
        }
        ContentValues row = new ContentValues();
        row.put("address", address);
        return db.insertOrThrow("canonical_addresses", null, row);
    }
}
