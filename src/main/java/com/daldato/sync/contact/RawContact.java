/*
 * A sync item for one raw contact in the Android Contacts provider: the raw contact row's own
 * fields plus lists and single objects for its data rows. It is filled from the provider by
 * readFromCursor for the raw contact row, then loadRows, which hands each data row to parseRow to
 * be dispatched by mimetype. It can also be filled from JSON through fromJson/parseJson, which
 * normally resets state first. The same state goes out as JSON (toBasicJson/toJson), as a
 * comparison key (buildKey, cached after its first call), or as one batch of insert operations
 * queued through BackupManager3 in insertContact. In that batch every data-row insert
 * back-references the raw contact insert by its position in the pending batch.
 */
package com.daldato.sync.contact;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.util.Log;

import com.daldato.sync.backup.ContactColumns;
import com.daldato.sync.backup.BackupManager3;
import com.daldato.sync.backup.ContactsDataHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.daldato.sync.model.SyncItem;

/**
 * The contact person information object.
 * Stored data includes name, phone numbers, emails, addresses and the other
 * contact data rows. It is read from and applied to the Contacts database
 * and converted to and from JSON.
 */
public class RawContact implements SyncItem {

    /**
     * -1 means no local row; reset restores it, and parseJson overwrites it from "lid".
     */
    public long localId = -1;

    /**
     * Read from the JSON key "id", returned by getRemoteId, passed to addContactBatch, and cleared
     * by resetForInsert.
     */
    public String serverId = null;

    public String displayName = "";

    /**
     * Once set, buildKey returns it unchanged; neither reset nor parseJson clears it, so the key
     * reflects the state at the first buildKey call.
     */
    public String cachedKey = null; // cached result of buildKey().

    public String syncKey = null; // passed along when the contact batch is applied.

    /**
     * parseJson sets it to 1 for "isDeleted": true, but a "deleted" key read afterwards overrides
     * that value.
     */
    public int deleted = 0;

    int starred;

    /**
     * Read from the JSON key "op"; resetForInsert sets it to 1.
     */
    public int operation;

    public ContactName name;

    /**
     * These lists are untyped; each is expected to hold only its own element class, which
     * buildKey, putDetailsJson and insertContact cast to.
     */
    public ArrayList phones;

    ArrayList emails;

    ArrayList addresses;

    ArrayList groupMemberships;

    ArrayList companies;

    /**
     * Nickname, note, photo and name hold one row each; parseRow keeps the first such row and
     * returns false for any repeat.
     */
    Nickname nickname;

    Note note;

    /**
     * Unlike the other single rows, each contact_event row read by parseRow replaces the previous
     * event.
     */
    ContactEvent event;

    public ContactPhoto photo;

    ArrayList relations;

    ArrayList websites;

    ArrayList ims;

    int timesContacted;

    String accountName;

    String accountType;

    private boolean dirty = false;

    private int flags = 0;

    /**
     * Counts the recursive retries made in insertContact when addContactBatch returns -98; it is
     * never reset here, so the three-retry limit spans the object's lifetime.
     */
    private int retryCount = 0; // retry count after a failed batch.

    /**
     * insertContact flushes the pending batch while it already holds this many operations or more.
     */
    private int maxBatchSize = 490; // Max operations in one set.

    long lastTimeContacted;

    /**
     * Every list starts empty, not null, so buildKey and putDetailsJson can call size() without
     * null checks.
     */
    public RawContact() {
        addresses = new ArrayList(0);
        emails = new ArrayList(0);
        groupMemberships = new ArrayList(0);
        ims = new ArrayList(0);
        companies = new ArrayList(0);
        phones = new ArrayList(0);
        relations = new ArrayList(0);
        websites = new ArrayList(0);
    }

    /**
     * Expects a projection in a fixed column order: _id, deleted, account name, account type,
     * starred, times contacted, last contacted, and display name as column 7. Returns this so that
     * loadRows can be chained.
     */
    public RawContact readFromCursor(Cursor cursor) {
        this.localId = cursor.getLong(0);
        this.deleted = cursor.getInt(1);
        this.accountName = cursor.getString(2);
        this.accountType = cursor.getString(3);
        this.starred = cursor.getInt(4);
        this.timesContacted = cursor.getInt(5);
        this.lastTimeContacted = cursor.getLong(6);

        // On older platforms column 7 is not read and displayName keeps its current value, "" for
        // a fresh object.
        if (ContactColumns.isModernSdk) {
            this.displayName = cursor.getString(7);
        }

        return this;
    }

    /**
     * Query all rows of this raw contact.
     * 
     * @param context
     */
    public void loadRows(Context context) {
        Cursor cursor = ContactsDataHandler.getInstance(context)
                .queryDataOfContact(localId);
        if (cursor != null) {
            while (cursor.moveToNext())
                parseRow(cursor);
            cursor.close();
        }
    }

    /**
     * When Query all rows of a raw contact data, parse the row for the content.
     * 
     * @param cursor
     */
    public boolean parseRow(Cursor cursor) {
        boolean flag = true;

        final int columnMimeType = cursor
                .getColumnIndex("mimetype");
        String mimetype = cursor.getString(columnMimeType);
        if ("vnd.android.cursor.item/postal-address_v2".equals(mimetype)) {
            PostalAddress postalAddress = new PostalAddress();
            if (postalAddress.readCursor(cursor))
                this.addresses.add(postalAddress);
        } else if ("vnd.android.cursor.item/phone_v2".equals(mimetype)) {
            final PhoneNumber phoneNumber = new PhoneNumber();
            if (phoneNumber.loadFromCursor(cursor))
                this.phones.add(phoneNumber);
        } else if ("vnd.android.cursor.item/email_v2".equals(mimetype)) {
            final Email email = new Email();
            if (email.readCursor(cursor))
                this.emails.add(email);
        } else if ("vnd.android.cursor.item/organization".equals(mimetype)) {
            final Organization organization = new Organization();
            if (organization.readCursor(cursor))
                this.companies.add(organization);
        } else if ("vnd.android.cursor.item/name".equals(mimetype)) {
            // The first name row wins; a later one is skipped and reported through the false
            // return.
            if (name != null)
                return false;
            final ContactName name = new ContactName();
            if (name.loadFromCursor(cursor))
                this.name = name;
        } else if ("vnd.android.cursor.item/nickname".equals(mimetype)) {
            if (nickname != null)
                return false;
            final Nickname nickname = new Nickname();
            if (nickname.readCursor(cursor))
                this.nickname = nickname;
        } else if ("vnd.android.cursor.item/im".equals(mimetype)) {
            final ImInfo im = new ImInfo();
            if (im.readCursor(cursor))
                this.ims.add(im);
        } else if ("vnd.android.cursor.item/group_membership".equals(mimetype)) {
            final GroupMembership groupMembership = new GroupMembership();
            if (groupMembership.readCursor(cursor))
                this.groupMemberships.add(groupMembership);
        } else if ("vnd.android.cursor.item/note".equals(mimetype)) {
            if (note != null)
                return false;
            final Note note = new Note();
            if (note.readCursor(cursor))
                this.note = note;
        } else if ("vnd.android.cursor.item/photo".equals(mimetype)) {
            if (photo != null)
                return false;
            // The photo object is kept whatever loadFromCursor does, since its result is not
            // checked.
            photo = new ContactPhoto();
            photo.loadFromCursor(cursor);
            // The photo can be lazy load.
        } else if ("vnd.android.cursor.item/relation".equals(mimetype)) {
            final Relation relation = new Relation();
            if (relation.readCursor(cursor))
                this.relations.add(relation);
        } else if ("vnd.android.cursor.item/website".equals(mimetype)) {
            final Website website = new Website();
            if (website.readCursor(cursor))
                this.websites.add(website);
        } else if ("vnd.android.cursor.item/contact_event".equals(mimetype)) {
            // A row that readCursor rejects clears event, so after all rows only the last
            // contact_event row decides the value.
            final ContactEvent event = new ContactEvent();
            if (event.readCursor(cursor))
                this.event = event;
            else
                this.event = null;
        }

        return flag;
    }

    /**
     * Load photo for the raw contact if applicable.
     * 
     * @param context
     */
    public void loadPhoto(Context context) {
        if (photo != null && photo.getRowId() >= 1) {
            Cursor cursor = ContactsDataHandler.getInstance(context)
                    .queryDataOfContact(localId);
            if (cursor != null) {
                int columnMimeType = 0;
                while (cursor.moveToNext()) {
                    columnMimeType = cursor.getColumnIndex("mimetype");
                    String type = cursor.getString(columnMimeType);
                    if ("vnd.android.cursor.item/photo".equals(type)) {
                        if (photo == null)
                            photo = new ContactPhoto();
                        // Ignore if already loaded.
                        if (photo.photo == null)
                            photo.loadFromCursor(cursor);
                    }
                }
                cursor.close();
            }
        }
    }

    @SuppressWarnings("deprecation")
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(RawContacts.DELETED, deleted);
        if (android.os.Build.VERSION.SDK_INT > 7)
            values.put("display_name", displayName);
        if (accountName != null)
            values.put(RawContacts.ACCOUNT_NAME, accountName);
        if (accountType != null)
            values.put(RawContacts.ACCOUNT_TYPE, accountType);
        values.put(RawContacts.STARRED, starred);
        values.put(RawContacts.TIMES_CONTACTED, timesContacted);
        values.put(RawContacts.LAST_TIME_CONTACTED, lastTimeContacted);
        return values;
    }

    /**
     * Always resets first, so the result holds only what this JSON describes, apart from the
     * fields that reset keeps.
     */
    public void fromJson(JSONObject joID) throws JSONException {
        parseJson(joID, true);
    }

    /**
     * With resetBeforeParse false, list entries are appended to the existing ones, and scalar
     * fields keep their values when a key is absent.
     */
    public void parseJson(JSONObject jo, boolean resetBeforeParse) throws JSONException {
        if (resetBeforeParse)
            reset();
        if (jo.has("id")) {
            this.serverId = jo.getString("id");
        }
        if (jo.has("lid")) {
            this.localId = jo.getLong("lid");
        }
        if (jo.has("op")) {
            this.operation = jo.getInt("op");
        }
        // Order matters: the "deleted" key below is read later and overwrites this value.
        if (jo.has("isDeleted") && jo.getBoolean("isDeleted")) {
            this.deleted = 1;
        }

        if (jo.has("starred")) {
            this.starred = jo.getInt("starred");
        }

        if (jo.has("deleted")) {
            this.deleted = jo.getInt("deleted");
        }
        if (jo.has("display_name")) {
            this.displayName = jo.getString("display_name");
        }
        if (jo.has("times_contacted")) {
            this.timesContacted = jo.getInt("times_contacted");
        }
        if (jo.has("account_name")) {
            this.accountName = jo.getString("account_name");
        }
        if (jo.has("account_type")) {
            this.accountType = jo.getString("account_type");
        }
        if (jo.has("last_contact")) {
            this.lastTimeContacted = jo.getLong("last_contact");
        }

        /* parse StructuredName */
        name = new ContactName();
        // name is always replaced by a new ContactName filled from the top-level object, even when
        // jo carries no name keys.
        name.loadFromJson(jo);

        /* parse addresses */
        if (jo.has("addresses")) {
            JSONArray addresses = jo.getJSONArray("addresses");
            if (addresses != null && addresses.length() > 0) {
                for (int index = 0; index < addresses.length(); index++) {
                    JSONObject address = addresses.getJSONObject(index);
                    if (address != null) {
                        PostalAddress postalAddress = new PostalAddress();
                        postalAddress.fromJson(address);
                        this.addresses.add(postalAddress);
                    }
                }
            }
        }

        /* parse emails */
        if (jo.has("emails")) {
            JSONArray emails = jo.getJSONArray("emails");
            if (emails != null && emails.length() > 0) {
                for (int index = 0; index < emails.length(); index++) {
                    JSONObject email = emails.getJSONObject(index);
                    if (email != null) {
                        Email cemail = new Email();
                        cemail.fromJson(email);
                        this.emails.add(cemail);
                    }
                }
            }
        }

        /* parse birthday */
        if (jo.has("birthday")) {
            // Sets event from the birthday string; the later birthday block near the end of this
            // method replaces this object.
            event = new ContactEvent(jo.getString("birthday"));
        }

        /* parse group membership */

        if (jo.has("groupMember")) {
            JSONArray groups = jo.getJSONArray("groupMember");
            if (groups != null && groups.length() > 0) {
                for (int index = 0; index < groups.length(); index++) {
                    JSONObject group = groups.getJSONObject(index);
                    if (group != null) {
                        GroupMembership groupMember = new GroupMembership();
                        groupMember.fromJson(group);
                        this.groupMemberships.add(groupMember);
                    }
                }
            }
        }

        /* parse ims */

        if (jo.has("ims")) {
            JSONArray imaccounts = jo.getJSONArray("ims");
            if (imaccounts != null && imaccounts.length() > 0) {
                for (int index = 0; index < imaccounts.length(); index++) {
                    JSONObject imaccount = imaccounts.getJSONObject(index);
                    // Unlike the other arrays, entries here are not null-checked before parsing.
                    ImInfo imInfo = new ImInfo();
                    imInfo.fromJson(imaccount);
                    this.ims.add(imInfo);
                }
            }
        }

        /* parse nickname */
        if (jo.has("nickname")) {
            nickname = new Nickname();
            // Nickname and note read their values from the top-level object, matching
            // putDetailsJson, which writes them as plain "nickname" and "note" strings.
            nickname.fromJson(jo);
        }

        /* parse note */
        if (jo.has("note")) {
            note = new Note();
            note.fromJson(jo);
        }

        /* parse compaines/organization */
        if (jo.has("companies")) {
            JSONArray orgs = jo.getJSONArray("companies");
            if (orgs != null && orgs.length() > 0) {
                for (int index = 0; index < orgs.length(); index++) {
                    JSONObject org = orgs.getJSONObject(index);
                    if (org != null) {
                        Organization organization = new Organization();
                        organization.fromJson(org);
                        this.companies.add(organization);
                    }
                }
            }
        }
        /* parse phone numbers */
        if (jo.has("phones")) {
            JSONArray phones = jo.getJSONArray("phones");
            if (this.phones != null && phones.length() > 0) {
                for (int index = 0; index < phones.length(); index++) {
                    JSONObject phone = phones.getJSONObject(index);
                    if (phone != null) {
                        PhoneNumber phoneNumber = new PhoneNumber();
                        phoneNumber.loadFromJson(phone);
                        this.phones.add(phoneNumber);
                    }
                }
            }
        }
        /* parse photo */
        if (jo.has("photo")) {
            if (photo == null)
                photo = new ContactPhoto();
            // Only the label is taken from JSON; with no reset, an existing photo object keeps its
            // other data.
            photo.label = jo.getString("photo");
        }
        /* parse relations */
        if (jo.has("relations")) {
            JSONArray relations = jo.getJSONArray("relations");
            if (relations != null && relations.length() > 0) {
                for (int index = 0; index < relations.length(); index++) {
                    JSONObject relation = relations.getJSONObject(index);
                    if (relation != null) {
                        Relation iRelation = new Relation();
                        iRelation.fromJson(relation);
                        this.relations.add(iRelation);
                    }
                }
            }
        }
        /* Parse WebSites */
        if (jo.has("websites")) {
            JSONArray webs = jo.getJSONArray("websites");
            if (webs != null) {
                for (int index = 0; index < webs.length(); index++) {
                    JSONObject web = webs.getJSONObject(index);
                    if (web != null) {
                        Website website = new Website();
                        website.fromJson(web);
                        this.websites.add(website);
                    }
                }
            }

        }

        // Runs after every other block and replaces event with one that ContactEvent.fromJson
        // fills from the whole top-level object.
        if (jo.has("birthday")) {
            event = new ContactEvent();
            event.fromJson(jo);
        }
    }

    @Override
    public String toString() {
        return buildKey();
    }

    /**
     * Produces deleted, then the three name parts, then "|"-prefixed sections in a fixed order:
     * addresses, emails, groups, ims, note, companies, phones, relations, websites, event. The
     * note and event sections appear only when they are non-null. Example: deleted 0, name Ann/Lee
     * with middleName null and no other data gives "0AnnLeenull||||||||" (eight separators).
     */
    public String buildKey() {

        if (cachedKey != null)
            return cachedKey;

        StringBuilder sb = new StringBuilder("");
        sb.append(this.deleted);
        if (name != null) {
            sb.append(name.firstName);
            sb.append(name.lastName);
            sb.append(name.middleName);
        }

        sb.append("|");
        int size = addresses.size();
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                PostalAddress address = ((PostalAddress) addresses.get(index));
                address.appendTo(sb);
            }
        }

        sb.append("|");
        size = emails.size();
        if (size > 0) {
            for (int index = 0; index < size; index++)
                ((Email) emails.get(index)).appendTo(sb);
        }
        sb.append("|");
        size = groupMemberships.size();
        if (size > 0) {
            for (int index = 0; index < size; index++)
                ((GroupMembership) groupMemberships.get(index)).appendTo(sb);
        }
        sb.append("|");
        size = ims.size();
        if (size > 0) {
            for (int index = 0; index < size; index++)
                ((ImInfo) ims.get(index)).appendTo(sb);
        }
        // The separator is added only with a note, so a contact with an empty note and one with no
        // note give different keys.
        if (note != null) {
            sb.append("|");
            sb.append(note.text);
        }
        sb.append("|");
        size = companies.size();
        if (size > 0) {
            for (int index = 0; index < size; index++)
                ((Organization) companies.get(index)).appendTo(sb);
        }
        sb.append("|");
        size = phones.size();
        if (size > 0) {
            for (int index = 0; index < size; index++) {
                final PhoneNumber number = (PhoneNumber) phones.get(index);
                number.appendTo(sb);
            }
        }
        sb.append("|");
        size = relations.size();
        if (size > 0) {
            for (int index = 0; index < size; index++)
                sb
                        .append(((Relation) relations.get(index))
                                .toKeyString());
        }

        sb.append("|");
        size = websites.size();
        if (size > 0) {
            for (int index = 0; index < size; index++)
                ((Website) websites.get(index)).appendTo(sb);
        }
        if (event != null) {
            sb.append("|");
            sb.append(event.date);
        }
        this.cachedKey = sb.toString();
        return cachedKey;
    }

    /**
     * Uses the RawContacts column names (account_name, account_type, times_contacted, starred) as
     * keys, which are the names parseJson reads back; "last_contact" likewise matches. Null
     * account fields are left out because put removes keys for null.
     */
    public JSONObject toBasicJson() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("lid", localId); // local database record id

        jo.put(RawContacts.ACCOUNT_NAME, accountName);
        jo.put(RawContacts.ACCOUNT_TYPE, accountType);

        jo.put(RawContacts.TIMES_CONTACTED, timesContacted);
        jo.put("last_contact", lastTimeContacted);
        jo.put(RawContacts.STARRED, starred);

        putDetailsJson(jo);

        return jo;
    }

    /**
     * @param jo
     * @throws JSONException
     */
    private void putDetailsJson(JSONObject jo) throws JSONException {

        /* Structured Name */
        if (name != null) {
            jo.put("firstName", name.firstName);
            jo.put("lastName", name.lastName);
            jo.put("middleName", name.middleName);
            jo.put("displayName", name.displayName);
        }

        /* Addresses */
        if (addresses.size() > 0) {
            JSONArray ja = new JSONArray();
            for (int index = 0; index < addresses.size(); index++) {
                PostalAddress address = (PostalAddress) addresses.get(index);
                if (address != null)
                    ja.put(address.toJson());
            }
            jo.put("addresses", ja);
        }

        /* Emails */
        if (emails.size() > 0) {
            JSONArray ja = new JSONArray();
            for (int index = 0; index < emails.size(); index++) {
                Email email = (Email) emails.get(index);
                if (email != null)
                    ja.put(email.toJson());
            }
            jo.put("emails", ja);
        }

        if (groupMemberships.size() > 0) {
            JSONArray ja = new JSONArray();
            for (int index = 0; index < groupMemberships.size(); index++) {
                GroupMembership gm = (GroupMembership) groupMemberships
                        .get(index);
                if (gm != null) {
                    JSONObject gmo = gm.toJson();
                    gmo.put("personID", localId);
                    ja.put(gmo);
                }
            }
            jo.put("groupMember", ja);
        }

        if (ims.size() > 0) {
            JSONArray ja = new JSONArray();
            for (int index = 0; index < ims.size(); index++) {
                ImInfo imInfo = (ImInfo) ims.get(index);
                if (imInfo != null)
                    ja.put(imInfo.toJson());
            }
            jo.put("ims", ja);
        }

        if (event != null) {
            jo.put("birthday", event.date);
        }

        if (nickname != null) {
            jo.put("nickname", nickname.name);
        }

        if (note != null) {
            jo.put("note", note.text);
        }

        if (companies.size() > 0) {
            JSONArray ja = new JSONArray();
            for (int index = 0; index < companies.size(); index++) {
                Organization org = (Organization) companies.get(index);
                if (org != null)
                    ja.put(org.toJson());
            }
            jo.put("companies", ja);
        }

        if (phones.size() > 0) {
            JSONArray ja = new JSONArray();
            for (int index = 0; index < phones.size(); index++) {
                PhoneNumber phoneNumber = (PhoneNumber) phones.get(index);
                if (phoneNumber != null)
                    ja.put(phoneNumber.toJson());
            }
            jo.put("phones", ja);
        }

        if (relations.size() > 0) {
            JSONArray ja = new JSONArray();
            for (int index = 0; index < relations.size(); index++) {
                Relation iRelation = (Relation) relations.get(index);
                if (iRelation != null)
                    ja.put(iRelation.toJson());
            }
            jo.put("relations", ja);
        }

        if (websites.size() > 0) {
            JSONArray ja = new JSONArray();
            for (int index = 0; index < websites.size(); index++) {
                Website website = (Website) websites.get(index);
                if (website != null)
                    ja.put(website.toJson());
            }
            jo.put("websites", ja);
        }
    }

    /**
     * Clears lists in place and nulls the single-row objects. serverId, operation, deleted,
     * starred, account fields, counters, cachedKey and syncKey are not touched, so they survive a
     * parse that lacks their keys.
     */
    private void reset() {
        this.localId = -1;
        this.displayName = "";
        this.name = null;
        if (this.addresses == null)
            addresses = new ArrayList(1);
        else
            addresses.clear();
        if (emails == null)
            emails = new ArrayList(1);
        else
            emails.clear();
        if (groupMemberships == null)
            groupMemberships = new ArrayList(1);
        else
            groupMemberships.clear();
        if (ims == null)
            ims = new ArrayList(1);
        else
            ims.clear();
        this.nickname = null;
        this.note = null;
        this.event = null;
        if (companies == null)
            companies = new ArrayList(1);
        else
            companies.clear();
        if (phones == null)
            phones = new ArrayList(1);
        else
            phones.clear();
        this.photo = null;
        if (relations == null)
            relations = new ArrayList(1);
        else
            relations.clear();
        if (websites == null)
            websites = new ArrayList(1);
        else
            websites.clear();
    }

    /**
     * The first operation inserts the raw contact row. index is the pending batch size measured
     * before this contact's operations are queued, so it is the position at which the raw contact
     * insert is expected to land. Each data insert uses withValueBackReference to take
     * RAW_CONTACT_ID from the result at that position. Always returns null.
     */
    public ContentProviderResult[] insertContact(Context context) {
        ArrayList operations = new ArrayList();
        // Build
        ContentProviderOperation.Builder builder = ContentProviderOperation
                .newInsert(RawContacts.CONTENT_URI);
        builder.withValues(this.toContentValues());
        operations.add(builder.build());

        BackupManager3 backup = BackupManager3.getInstance(context);
        int index = backup.getPendingSize("com.android.contacts");
        // A negative pending size makes the method queue nothing.
        if (index < 0)
            return null;

        // Flush pending operations until there is room for this contact.
        while (index >= maxBatchSize) {
            backup.applyPending("com.android.contacts");
            index = backup.getPendingSize("com.android.contacts");
        }

        if (name != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValues(name.toContentValues());
            // The back-reference must be added for every data insert, or the row has no raw
            // contact id once the batch is applied.
            builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
            operations.add(builder.build());
        }

        /* Addresses */
        if (addresses != null && addresses.size() > 0) {
            for (PostalAddress address : (ArrayList<PostalAddress>) addresses) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
                builder.withValues(address.toContentValues());
                operations.add(builder.build());
            }
        }

        /* Emails */
        if (emails != null && emails.size() > 0) {
            for (Email email : (ArrayList<Email>) emails) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
                builder.withValues(email.toContentValues());
                operations.add(builder.build());
            }
        }

        /* GroupMemberships */
        if (groupMemberships != null && groupMemberships.size() > 0) {
            for (GroupMembership groupMembership : (ArrayList<GroupMembership>) groupMemberships) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
                builder.withValues(groupMembership.toContentValues());
                operations.add(builder.build());
            }
        }

        /* Instant Message */
        if (ims != null && ims.size() > 0) {
            for (ImInfo imInfo : (ArrayList<ImInfo>) ims) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
                builder.withValues(imInfo.toContentValues());
                operations.add(builder.build());
            }
        }

        /* Nickname */
        if (nickname != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
            builder.withValues(nickname.toContentValues());
            operations.add(builder.build());
        }

        /* Note */
        if (note != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
            builder.withValues(note.toContentValues());
            operations.add(builder.build());
        }

        /* Organization */
        if (companies != null && companies.size() > 0) {
            for (Organization company : (ArrayList<Organization>) companies) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
                builder.withValues(company.toContentValues());
                operations.add(builder.build());
            }
        }

        /* PhoneNumbers */
        if (phones != null && phones.size() > 0) {
            for (PhoneNumber phoneNumber : (ArrayList<PhoneNumber>) phones) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
                builder.withValues(phoneNumber.toContentValues());
                operations.add(builder.build());
            }
        }

        /* Relations */
        if (relations != null && relations.size() > 0) {
            for (Relation relation : (ArrayList<Relation>) relations) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
                builder.withValues(relation.toContentValues());
                operations.add(builder.build());
            }
        }

        /* For Websites */
        if (websites != null && websites.size() > 0) {
            for (Website website : (ArrayList<Website>) websites) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
                builder.withValues(website.toContentValues());
                operations.add(builder.build());
            }
        }

        /* For Events, Birthday is included. */
        if (event != null) {
            builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
            builder.withValueBackReference(Data.RAW_CONTACT_ID, index);
            builder.withValues(event.toContentValues());
            operations.add(builder.build());
        }

        // When addContactBatch returns -98, the whole insert is rebuilt and retried recursively.
        // Post-increment lets retryCount values 0, 1 and 2 through, so at most three retries
        // happen.
        if (BackupManager3.getInstance(context).addContactBatch(operations,
                syncKey, serverId) == -98) {
            if (retryCount++ < 3)
                insertContact(context);
        }

        return null;
    }

    @Override
    public String getRemoteId() {
        return this.serverId;
    }

    /**
     * Any JSONException is logged and the method returns null instead of throwing.
     */
    @Override
    public JSONObject toJson() {
        JSONObject jo = null;
        try {
            jo = toBasicJson();
            putDetailsJson(jo);

        } catch (JSONException ex) {
            Log.e("RawContactInfo", ex.toString());
            jo = null;
        }

        return jo;
    }

    /**
     * Prepares the object to be inserted again: it becomes not deleted, operation is set to 1, and
     * serverId is cleared so getRemoteId returns null.
     */
    public void resetForInsert() {
        this.deleted = 0;
        this.operation = 1;
        this.serverId = null;
    }

}
