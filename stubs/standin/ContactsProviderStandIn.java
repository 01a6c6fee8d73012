package standin;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

import java.util.List;

/**
 * Stands in for Android's contacts provider (authority com.android.contacts), which Robolectric
 * lacks: contacts, raw contacts, data rows of every MIME type, raw contact entities, groups and
 * phone lookup. Each raw contact is its own contact (same id); a contact's display name, photo id
 * and has_phone_number come from its data rows, and deleting a contact or raw contact removes its
 * data rows.
 */
public class ContactsProviderStandIn extends SqliteProvider {

    private static final String NAME = "'vnd.android.cursor.item/name'";
    private static final String PHONE = "'vnd.android.cursor.item/phone_v2'";
    private static final String PHOTO = "'vnd.android.cursor.item/photo'";
    private static final String MEMBERSHIP = "'vnd.android.cursor.item/group_membership'";

    /**
     * The lookup column here is only the raw contact id as text, and contact_presence and
     * contact_status are always NULL, unlike the Android contacts provider, whose lookup keys are
     * encoded strings and whose presence and status come from status updates.
     */
    private static final String[] SCHEMA = {
        "CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
            + " account_type TEXT, sourceid TEXT, version INTEGER DEFAULT 1,"
            + " dirty INTEGER DEFAULT 1, deleted INTEGER DEFAULT 0,"
            + " aggregation_mode INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,"
            + " times_contacted INTEGER DEFAULT 0, last_time_contacted INTEGER,"
            + " custom_ringtone TEXT, send_to_voicemail INTEGER DEFAULT 0,"
            + " is_restricted INTEGER DEFAULT 0, name_verified INTEGER DEFAULT 0,"
            + " sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
        "CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " raw_contact_id INTEGER NOT NULL, mimetype TEXT NOT NULL, res_package TEXT,"
            + " is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0,"
            + " data_version INTEGER DEFAULT 0, data1 TEXT, data2 TEXT, data3 TEXT,"
            + " data4 TEXT, data5 TEXT, data6 TEXT, data7 TEXT, data8 TEXT, data9 TEXT,"
            + " data10 TEXT, data11 TEXT, data12 TEXT, data13 TEXT, data14 TEXT, data15 TEXT,"
            + " data_sync1 TEXT, data_sync2 TEXT, data_sync3 TEXT, data_sync4 TEXT)",
        "CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_name TEXT,"
            + " account_type TEXT, sourceid TEXT, version INTEGER DEFAULT 1,"
            + " dirty INTEGER DEFAULT 1, title TEXT, notes TEXT, system_id TEXT,"
            + " deleted INTEGER DEFAULT 0, group_visible INTEGER DEFAULT 0,"
            + " favorites INTEGER DEFAULT 0, should_sync INTEGER DEFAULT 1, sync1 TEXT, sync2 TEXT, sync3 TEXT, sync4 TEXT)",
        "CREATE TABLE phone_lookup (data_id INTEGER PRIMARY KEY, raw_contact_id INTEGER,"
            + " normalized_number TEXT, min_match TEXT)",
        "CREATE TRIGGER raw_contact_deleted AFTER DELETE ON raw_contacts BEGIN"
            + " DELETE FROM data WHERE raw_contact_id = OLD._id; END",
        "CREATE TRIGGER group_deleted AFTER DELETE ON groups BEGIN"
            + " DELETE FROM data WHERE mimetype = " + MEMBERSHIP + " AND data1 = OLD._id; END",
        // Members of a favorites group are starred.
        "CREATE TRIGGER favorite_added AFTER INSERT ON data WHEN NEW.mimetype = " + MEMBERSHIP
            + " AND NEW.data1 IN (SELECT _id FROM groups WHERE favorites) BEGIN"
            + " UPDATE raw_contacts SET starred = 1 WHERE _id = NEW.raw_contact_id; END",
        "CREATE TRIGGER favorite_removed AFTER DELETE ON data WHEN OLD.mimetype = " + MEMBERSHIP
            + " AND OLD.data1 IN (SELECT _id FROM groups WHERE favorites) BEGIN"
            + " UPDATE raw_contacts SET starred = 0 WHERE _id = OLD.raw_contact_id; END",
        "CREATE VIEW view_contacts AS SELECT r.*, r._id AS contact_id,"
            + " r._id AS name_raw_contact_id, CAST(r._id AS TEXT) AS lookup,"
            + " (SELECT data1 FROM data WHERE raw_contact_id = r._id AND data1 IS NOT NULL"
            + " AND mimetype IN (" + NAME + ", 'vnd.android.cursor.item/nickname',"
            + " 'vnd.android.cursor.item/organization', " + PHONE + ","
            + " 'vnd.android.cursor.item/email_v2') ORDER BY CASE mimetype WHEN " + NAME
            + " THEN 0 WHEN 'vnd.android.cursor.item/nickname' THEN 1"
            + " WHEN 'vnd.android.cursor.item/organization' THEN 2 WHEN " + PHONE
            + " THEN 3 ELSE 4 END, _id LIMIT 1) AS display_name,"
            + " (SELECT _id FROM data WHERE raw_contact_id = r._id AND mimetype = " + PHOTO
            + " AND data15 IS NOT NULL ORDER BY _id LIMIT 1) AS photo_id,"
            + " EXISTS (SELECT 1 FROM data WHERE raw_contact_id = r._id AND mimetype = " + PHONE
            + ") AS has_phone_number, NULL AS contact_presence, NULL AS contact_status"
            + " FROM raw_contacts r",
        "CREATE VIEW view_data AS SELECT d.*, c.contact_id, c.account_name, c.account_type,"
            + " c.display_name, c.photo_id, c.starred, c.times_contacted,"
            + " c.last_time_contacted, c.lookup, c.has_phone_number, c.contact_presence,"
            + " c.contact_status, (SELECT sourceid FROM groups WHERE d.mimetype = " + MEMBERSHIP
            + " AND groups._id = d.data1) AS group_sourceid"
            + " FROM data d JOIN view_contacts c ON c._id = d.raw_contact_id",
        "CREATE VIEW view_entities AS SELECT c.*, d._id AS data_id, d.* FROM view_contacts c"
            + " LEFT JOIN view_data d ON d.raw_contact_id = c._id",
        "CREATE VIEW view_phone_lookup AS SELECT d.contact_id AS _id, d._id AS data_id,"
            + " d.display_name, d.data1 AS number, d.data2 AS type, d.data3 AS label,"
            + " d.photo_id, d.starred, d.times_contacted, d.last_time_contacted, d.lookup,"
            + " d.has_phone_number, l.normalized_number, l.min_match"
            + " FROM view_data d JOIN phone_lookup l ON l.data_id = d._id",
    };

    private static final String CONTACTS = "view_contacts";
    private static final String DATA = "view_data AS data";

    public ContactsProviderStandIn() {
        super(SCHEMA, ContactsContract.AUTHORITY_URI, ContactsContract.Contacts.CONTENT_URI);
    }

    @Override
    Target target(Uri uri) {
        List<String> s = uri.getPathSegments();
        String id = s.size() > 1 ? s.get(1) : null;
        String sub = s.size() > 2 ? s.get(2) : null;
        switch (s.isEmpty() ? "" : s.get(0)) {
            case "contacts":
            case "raw_contacts":
                if (id == null) {
                    return new Target(CONTACTS, "raw_contacts", null);
                } else if (sub == null) {
                    return new Target(CONTACTS, "raw_contacts", "_id = ?", id);
                } else if ("photo".equals(sub)) {
                    return new Target(DATA, "data", "contact_id = ? AND _id = photo_id", id);
                }
                return new Target(DATA, "data", "raw_contact_id = ?", id)
                        .put("raw_contact_id", id);
            case "raw_contact_entities":
                return new Target("view_entities", null, null).sort("_id, data_id");
            case "data":
                if (id == null) {
                    return new Target(DATA, "data", null);
                } else if ("phones".equals(id)) {
                    return sub == null ? new Target(DATA, "data", "mimetype = " + PHONE)
                            : new Target(DATA, "data", "mimetype = " + PHONE + " AND _id = ?", sub);
                }
                return new Target(DATA, "data", "_id = ?", id);
            case "groups":
                return id == null ? new Target("groups", "groups", null)
                        : new Target("groups", "groups", "_id = ?", id);
            case "phone_lookup":
                // A stored number matches when one of the two normalized numbers ends the other.
                String n = PhoneNumberUtils.normalizeNumber(id);
                return new Target("view_phone_lookup", null, "min_match = ? AND"
                        + " (substr(?, -length(normalized_number)) = normalized_number"
                        + " OR substr(normalized_number, -length(?)) = ?)",
                        PhoneNumberUtils.toCallerIDMinMatch(n), n, n, n);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    /** A raw contact's display name is the provider's own, made from its data rows. */
    @Override
    long insert(String table, ContentValues row) {
        if ("raw_contacts".equals(table)) {
            row.remove("display_name");
        }
        return super.insert(table, row);
    }

    /** The types the editor tells contacts and raw contacts apart by. */
    @Override
    public String getType(Uri uri) {
        List<String> s = uri.getPathSegments();
        String kind = s.get(0).equals("contacts") ? "contact"
                : s.get(0).equals("raw_contacts") ? "raw_contact" : null;
        // Only the contacts and raw_contacts directory and item URIs get a type in this stub;
        // data, groups and the other URIs get null here, though the Android provider gives them
        // types too.
        return kind == null || s.size() > 2 ? null
                : (s.size() == 2 ? "vnd.android.cursor.item/" : "vnd.android.cursor.dir/") + kind;
    }

    /**
     * Keeps phone_lookup in step with the phone rows, and gives a name row without a display name
     * one made from its parts (prefix, given, middle, family, suffix; family first for Chinese), and
     * splits a display name that comes alone into given, middle and family names as the platform does.
     */
    @Override
    void refresh() {
        Cursor d = db.query("data", new String[] {"_id", "data1"}, "mimetype = " + NAME
                + " AND data1 IS NOT NULL AND COALESCE(data2, data3, data4, data5, data6) IS NULL", null, null, null, null);
        try {
            while (d.moveToNext()) {
                String name = d.getString(1).trim();
                String[] words = name.split("\\s+");
                ContentValues row = new ContentValues();
                // Han names are split by position alone: the first character is always the family
                // name and the rest the given name.
                if (name.matches("\\p{IsHan}+")) {
                    row.put("data3", name.substring(0, 1));
                    row.put("data2", name.length() > 1 ? name.substring(1) : null);
                } else {
                    // Western names are also split by position alone: the first word is the given
                    // name, the last word the family name, and any words between are the middle
                    // name. Unlike the platform's name splitter, this stub does not recognise
                    // prefixes such as "Dr." or suffixes such as "Jr.", so they end up in the
                    // given or family name.
                    row.put("data2", words[0]);
                    row.put("data5", words.length > 2 ? name.substring(words[0].length(),
                            name.length() - words[words.length - 1].length()).trim() : null);
                    row.put("data3", words.length > 1 ? words[words.length - 1] : null);
                }
                db.update("data", row, "_id = ?", new String[] {d.getString(0)});
            }
        } finally {
            d.close();
        }
        Cursor c = db.query("data", new String[] {"_id", "data4", "data2", "data5", "data3", "data6"},
                "mimetype = " + NAME + " AND data1 IS NULL", null, null, null, null);
        try {
            while (c.moveToNext()) {
                String[] parts = {c.getString(1), c.getString(2), c.getString(3), c.getString(4),
                        c.getString(5)};
                boolean chinese = TextUtils.join("", parts).matches(".*\\p{IsHan}.*");
                StringBuilder name = new StringBuilder();
                for (int i : chinese ? new int[] {0, 3, 2, 1, 4} : new int[] {0, 1, 2, 3, 4}) {
                    if (!TextUtils.isEmpty(parts[i])) {
                        name.append(chinese || name.length() == 0 ? "" : " ").append(parts[i]);
                    }
                }
                if (name.length() > 0) {
                    ContentValues row = new ContentValues();
                    row.put("data1", name.toString());
                    db.update("data", row, "_id = ?", new String[] {c.getString(0)});
                }
            }
        } finally {
            c.close();
        }
        db.delete("phone_lookup", null, null);
        c = db.query("data", new String[] {"_id", "raw_contact_id", "data1"},
                "mimetype = " + PHONE + " AND data1 IS NOT NULL", null, null, null, null);
        try {
            while (c.moveToNext()) {
                String n = PhoneNumberUtils.normalizeNumber(c.getString(2));
                ContentValues row = new ContentValues();
                row.put("data_id", c.getLong(0));
                row.put("raw_contact_id", c.getLong(1));
                row.put("normalized_number", n);
                row.put("min_match", PhoneNumberUtils.toCallerIDMinMatch(n));
                db.insert("phone_lookup", null, row);
            }
        } finally {
            c.close();
        }
    }
}
