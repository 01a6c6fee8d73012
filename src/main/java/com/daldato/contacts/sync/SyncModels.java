/*
 * Holds the data types passed around during sync: abstract bases for sync items and run history, a
 * snapshot of local ids with timestamps used to find changed ids, and concrete contact and SMS
 * items. Contacts arrive either as contacts-provider rows, grouped into one object per contact by
 * ContactDataBuilder, or as server JSON turned into a map. The static tables relate server JSON
 * field names to Data columns and MIME types. A contact object writes itself back to the provider
 * in one batch insert, while an SMS object is read through SyncStateManager and only serialized to
 * JSON.
 */
package com.daldato.contacts.sync;

import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Nickname;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.provider.ContactsContract;

import com.daldato.contacts.match.core.MatchCollection;

import java.util.ArrayList;
import java.util.HashMap;

// Work as a namespace
public class SyncModels {
    /**
     * Base for one item to sync: a subclass supplies its JSON form through convertToJson, its
     * effect on the device through doLocalAction, and a history record.
     */
    public static abstract class SyncObject extends MatchCollection.SerializableObject implements SyncItem {
        private static final long serialVersionUID = -2259722396238795866L;

        /**
         * Returns null when convertToJson yields null, otherwise that value's string form; being
         * final, every subclass serializes the same way.
         */
        public final String toJsonString() {
            Object jsonObject = convertToJson();
            return jsonObject == null ? null : jsonObject.toString();
        }

        /**
         * Returns whether the item was applied on the device; contact objects insert themselves,
         * while SMS objects return false without doing anything.
         */
        public abstract boolean doLocalAction(Context context);

        /**
         * May return null, as SyncContactsObject does, so callers must check the result.
         */
        public abstract SyncHistoryObject toSyncHistoryObject();
    }

    /**
     * Counters for one sync run in one direction; the timestamps move only when start and end are
     * called, so without those calls both stay at construction time.
     */
    public static abstract class SyncHistory extends MatchCollection.SerializableObject {
        private static final long serialVersionUID = 1290297369763197535L;
        protected long mSyncBeginTime;
        protected long mSyncEndTime;
        protected int mAddCount;
        protected int mUpdateCount;
        protected int mDeleteCount;
        /**
         * True for an upload run; SyncSmsHistory prints U or S from it.
         */
        protected boolean mSyncUpload;

        ArrayList mHistorys;

        /**
         * Both times start at construction time, so the span between them is about zero until
         * start and end are called.
         */
        public SyncHistory(boolean upFlag) {
            mSyncUpload = upFlag;
            mSyncBeginTime = System.currentTimeMillis();
            mSyncEndTime = System.currentTimeMillis();
            mAddCount = 0;
            mUpdateCount = 0;
            mDeleteCount = 0;
            mHistorys = new ArrayList();
        }

        public void start() {
            mSyncBeginTime = System.currentTimeMillis();
        }

        public void end() {
            mSyncEndTime = System.currentTimeMillis();
        }

        /**
         * Counts accumulate across calls, e.g. doAdd(3) then doAdd(2) leaves mAddCount at 5; the
         * value is added as given, with no check for negatives or int overflow.
         */
        public void doAdd(int count) {
            mAddCount += count;
        }

        public void doUpdate(int count) {
            mUpdateCount += count;
        }

        public void doDelete(int count) {
            mDeleteCount += count;
        }

        public abstract String toPrintableString();
    }

    public static abstract class SyncHistoryObject extends MatchCollection.SerializableObject {
        private static final long serialVersionUID = -9000959761687692790L;

        public abstract String toPrintableString();
    }

    /**
     * Snapshot of local ids with a timestamp each, kept as an insertion-ordered list and as an
     * id-to-time map; comparing two snapshots yields the ids that are new or whose time changed.
     */
    public static class SyncIdValues extends MatchCollection.SerializableObject {
        private static final long serialVersionUID = -5938254563446270689L;
        private HashMap mLocalIdMap;
        /**
         * Keeps insertion order for getChanges; adding the same id twice lists it twice while the
         * map keeps only the last time.
         */
        private ArrayList mLocalIds;

        public SyncIdValues() {
            mLocalIdMap = new HashMap();
            mLocalIds = new ArrayList();
        }

        /**
         * Walks this snapshot's ids in order and keeps each one that other lacks or whose stored
         * time differs; with other null every id is kept. Example: this holds {5:100, 7:200} and
         * other holds {5:100, 7:150}, so only id 7 is returned. Ids present only in other are not
         * reported. Each entry gets index 1 and the id in its time field.
         */
        public SyncIdEntry[] getChanges(SyncIdValues other) {
            ArrayList localIds = new ArrayList();

            for (Object id : mLocalIds) {
                if (other == null || !other.mLocalIdMap.containsKey(id)) {
                    localIds.add(id);
                } else {
                    Object localValue = mLocalIdMap.get(id);
                    Object otherValue = other.mLocalIdMap.get(id);
                    // A null local time always counts as changed, even when the other side also
                    // holds null.
                    if (localValue == null || !localValue.equals(otherValue)) {
                        localIds.add(id);
                    }
                }
            }

            SyncIdEntry[] entries = new SyncIdEntry[localIds.size()];
            for (int i = 0; i < localIds.size(); i++) {
                SyncIdEntry entry = new SyncIdEntry();
                entry.index = 1;
                // The list holds Long values boxed by addId, so the cast succeeds for ids added
                // that way.
                entry.time = (Long) localIds.get(i);
                entries[i] = entry;
            }

            return entries;
        }

        public void addId(long localId, long time) {
            mLocalIds.add(localId);
            mLocalIdMap.put(localId, time);
        }

        /**
         * Unboxing throws NullPointerException when localId was never added.
         */
        public long getIdValue(long localId) {
            return (Long) mLocalIdMap.get(localId);
        }

        public String toLogString() {
            return mLocalIdMap.toString();
        }
    }

    /**
     * One contact held as a map of server-style JSON fields plus the local contact id, which is -1
     * when the object was built from JSON. The static tables below relate each server field to a
     * contacts Data column and the MIME type of the row that holds it.
     */
    public static class SyncContactsObject extends SyncObject {
        private long mLocalId;
        private HashMap mContactsValues;

        /**
         * All local-id constants share one JSON key, so convertToJson writes the local contact id
         * under that key whichever constant it uses.
         */
        private static final String LOCAL_ADDRESS_ID = "lid";
        private static final String LOCAL_COMPANY_ID = "lid";
        private static final String LOCAL_EMAIL_ID = "lid";
        private static final String LOCAL_IM_ID = "lid";
        private static final String LOCAL_PHONE_ID = "lid";
        private static final String LOCAL_WEBSITE_ID = "lid";

        private static final String SERVER_TYPE = "type";

        private static final String SERVER_ADDRESSES = "addresses";
        private static final String SERVER_ADDRESS_ID = "id";
        private static final String SERVER_ADDRESS_LABEL = "label";
        private static final String SERVER_ADDRESS_TYPE = "type";
        private static final String SERVER_ADDRESS_STREET = "street";
        private static final String SERVER_ADDRESS_CITY = "city";
        private static final String SERVER_ADDRESS_REGION = "region";
        private static final String SERVER_ADDRESS_POSTCODE = "postcode";
        private static final String SERVER_ADDRESS_COUNTRY = "country";
        private static final String SERVER_ADDRESS_NEIGHBORHOOD = "neighborhood";
        private static final String SERVER_ADDRESS_POSTBOX = "postbox";

        private static final String SERVER_EMAILS = "emails";
        private static final String SERVER_EMAIL_ID = "id";
        private static final String SERVER_EMAIL_ADDRESS = "address";
        private static final String SERVER_EMAIL_TYPE = "type";
        private static final String SERVER_EMAIL_LABEL = "label";

        private static final String SERVER_IMS = "ims";
        private static final String SERVER_IM_ID = "id";
        private static final String SERVER_IM_ACCOUNT = "imaccount";
        private static final String SERVER_IM_TYPE = "type";
        private static final String SERVER_IM_LABEL = "label";

        private static final String SERVER_PHONES = "phones";
        private static final String SERVER_PHONE_ID = "id";
        private static final String SERVER_PHONE_NUMBER = "number";
        private static final String SERVER_PHONE_TYPE = "type";
        private static final String SERVER_PHONE_LABEL = "label";

        private static final String SERVER_WEBSITES = "websites";
        private static final String SERVER_WEBSITE_ID = "id";
        private static final String SERVER_WEBSITE_URL = "url";
        private static final String SERVER_WEBSITE_TYPE = "type";
        private static final String SERVER_WEBSITE_LABEL = "label";

        private static final String SERVER_COMPANIES = "companies";
        private static final String SERVER_COMPANY_ID = "id";
        private static final String SERVER_COMPANY_TYPE = "type";
        private static final String SERVER_COMPANY_LABEL = "label";
        private static final String SERVER_COMPANY_DEPARTMENT = "department";
        private static final String SERVER_COMPANY_NAME = "name";
        private static final String SERVER_COMPANY_ADDRESS = "address";
        private static final String SERVER_COMPANY_TITLE = "title";

        private static final String SERVER_FIRST_NAME = "firstName";
        private static final String SERVER_MIDDLE_NAME = "middleName";
        private static final String SERVER_LAST_NAME = "lastName";
        private static final String SERVER_NOTE = "note";
        private static final String SERVER_NICKNAME = "nickname";
        private static final String SERVER_BIRTHDAY = "birthday";
        private static final String SERVER_LABEL = "label";

        /**
         * Server name fields to StructuredName columns: DATA2 holds the given name, DATA5 the
         * middle name and DATA3 the family name.
         */
        private static final HashMap sServerLocalNameMap = new HashMap();

        static {
            sServerLocalNameMap.put(SERVER_FIRST_NAME, new DataColumnMapping(Data.DATA2));
            sServerLocalNameMap.put(SERVER_MIDDLE_NAME, new DataColumnMapping(Data.DATA5));
            sServerLocalNameMap.put(SERVER_LAST_NAME, new DataColumnMapping(Data.DATA3));
        }

        /**
         * Flat lookup from a top-level server field to its Data column and MIME type, covering
         * name parts, birthday, note and nickname; package-visible, unlike the per-kind tables.
         */
        static final HashMap sServerLocalTypeMap = new HashMap();
        static {
            sServerLocalTypeMap.put(SERVER_FIRST_NAME,
                    new StringPair(Data.DATA2, StructuredName.CONTENT_ITEM_TYPE));
            sServerLocalTypeMap.put(SERVER_MIDDLE_NAME,
                    new StringPair(Data.DATA5, StructuredName.CONTENT_ITEM_TYPE));
            sServerLocalTypeMap.put(SERVER_LAST_NAME,
                    new StringPair(Data.DATA3, StructuredName.CONTENT_ITEM_TYPE));
            sServerLocalTypeMap.put(SERVER_BIRTHDAY,
                    new StringPair(Data.DATA1, Event.CONTENT_ITEM_TYPE));
            sServerLocalTypeMap.put(SERVER_NOTE,
                    new StringPair(Data.DATA1, Note.CONTENT_ITEM_TYPE));
            sServerLocalTypeMap.put(SERVER_NICKNAME,
                    new StringPair(Data.DATA1, Nickname.CONTENT_ITEM_TYPE));
        }

        private static final HashMap sServerLocalBirthdayMap = new HashMap();

        static {
            sServerLocalBirthdayMap.put(SERVER_BIRTHDAY, new DataColumnMapping(Data.DATA1));
        }

        private static final HashMap sServerLocalNoteMap = new HashMap();

        static {
            sServerLocalNoteMap.put(SERVER_NOTE, new DataColumnMapping(Data.DATA1));
        }

        private static final HashMap sServerLocalNicknameMap = new HashMap();

        static {
            sServerLocalNicknameMap.put(SERVER_NICKNAME, new DataColumnMapping(Data.DATA1));
        }

        private static final HashMap sServerLocalPhoneMap = new HashMap();

        static {
            sServerLocalPhoneMap.put(SERVER_PHONE_NUMBER, new DataColumnMapping(Phone.NUMBER));
            // The second argument goes to DataColumnMapping as given; every type column in these
            // tables uses the same value.
            sServerLocalPhoneMap.put(SERVER_PHONE_TYPE, new DataColumnMapping(Phone.TYPE,
                    3));
            sServerLocalPhoneMap.put(SERVER_PHONE_LABEL, new DataColumnMapping(Phone.LABEL));
        }

        private static final HashMap sServerLocalEmailMap = new HashMap();

        static {
            sServerLocalEmailMap.put(SERVER_EMAIL_ADDRESS, new DataColumnMapping(Email.DATA));
            sServerLocalEmailMap.put(SERVER_EMAIL_TYPE, new DataColumnMapping(Email.TYPE,
                    3));
            sServerLocalEmailMap.put(SERVER_EMAIL_LABEL, new DataColumnMapping(Email.LABEL));
        }

        private static final HashMap sServerLocalAddressMap = new HashMap();

        static {
            sServerLocalAddressMap.put(SERVER_ADDRESS_COUNTRY,
                    new DataColumnMapping(StructuredPostal.COUNTRY));
            sServerLocalAddressMap.put(SERVER_ADDRESS_REGION,
                    new DataColumnMapping(StructuredPostal.REGION));
            sServerLocalAddressMap.put(SERVER_ADDRESS_CITY,
                    new DataColumnMapping(StructuredPostal.CITY));
            sServerLocalAddressMap.put(SERVER_ADDRESS_STREET,
                    new DataColumnMapping(StructuredPostal.STREET));
            sServerLocalAddressMap.put(SERVER_ADDRESS_POSTBOX,
                    new DataColumnMapping(StructuredPostal.POBOX));
            sServerLocalAddressMap.put(SERVER_ADDRESS_NEIGHBORHOOD,
                    new DataColumnMapping(StructuredPostal.NEIGHBORHOOD));
            sServerLocalAddressMap.put(SERVER_ADDRESS_POSTCODE,
                    new DataColumnMapping(StructuredPostal.POSTCODE));
            sServerLocalAddressMap.put(SERVER_ADDRESS_TYPE, new DataColumnMapping(
                    StructuredPostal.TYPE, 3));
            sServerLocalAddressMap.put(SERVER_ADDRESS_LABEL,
                    new DataColumnMapping(StructuredPostal.LABEL));
        }

        private static final HashMap sServerLocalCompanyMap = new HashMap();

        static {
            sServerLocalCompanyMap.put(SERVER_COMPANY_NAME,
                    new DataColumnMapping(Organization.COMPANY));
            sServerLocalCompanyMap.put(SERVER_COMPANY_TITLE,
                    new DataColumnMapping(Organization.TITLE));
            sServerLocalCompanyMap.put(SERVER_COMPANY_DEPARTMENT,
                    new DataColumnMapping(Organization.DEPARTMENT));
            sServerLocalCompanyMap.put(SERVER_COMPANY_ADDRESS,
                    new DataColumnMapping(Organization.OFFICE_LOCATION));
            sServerLocalCompanyMap.put(SERVER_COMPANY_TYPE, new DataColumnMapping(
                    Organization.TYPE, 3));
            sServerLocalCompanyMap.put(SERVER_COMPANY_LABEL,
                    new DataColumnMapping(Organization.LABEL));
        }

        private static final HashMap sServerLocalWebsiteMap = new HashMap();

        static {
            sServerLocalWebsiteMap.put(SERVER_WEBSITE_URL, new DataColumnMapping(Website.URL));
            sServerLocalWebsiteMap.put(SERVER_WEBSITE_TYPE, new DataColumnMapping(Website.TYPE,
                    3));
            sServerLocalWebsiteMap.put(SERVER_WEBSITE_LABEL, new DataColumnMapping(Website.LABEL));
        }

        private static final HashMap sServerLocalImMap = new HashMap();

        static {
            sServerLocalImMap.put(SERVER_IM_ACCOUNT, new DataColumnMapping(Im.DATA));
            // For IMs the server type maps to the protocol column and the server label to the
            // custom protocol column, not to TYPE and LABEL.
            sServerLocalImMap.put(SERVER_IM_TYPE, new DataColumnMapping(Im.PROTOCOL,
                    3));
            sServerLocalImMap.put(SERVER_IM_LABEL, new DataColumnMapping(Im.CUSTOM_PROTOCOL));
        }

        /**
         * Keyed by Data MIME type. Single-valued kinds (name, birthday, note, nickname) carry no
         * server key, while multi-valued kinds name the server array they live in, such as phones,
         * and pass true.
         */
        static final HashMap sServerLocalMap = new HashMap();

        static {
            sServerLocalMap.put(StructuredName.CONTENT_ITEM_TYPE, new ItemMapping(sServerLocalNameMap, null));
            sServerLocalMap.put(Event.CONTENT_ITEM_TYPE, new ItemMapping(sServerLocalBirthdayMap, null));
            sServerLocalMap.put(Note.CONTENT_ITEM_TYPE, new ItemMapping(sServerLocalNoteMap, null));
            sServerLocalMap.put(Nickname.CONTENT_ITEM_TYPE, new ItemMapping(sServerLocalNicknameMap, null));
            sServerLocalMap.put(Phone.CONTENT_ITEM_TYPE, new ItemMapping(sServerLocalPhoneMap, SERVER_PHONES, true));
            sServerLocalMap.put(Email.CONTENT_ITEM_TYPE, new ItemMapping(sServerLocalEmailMap, SERVER_EMAILS, true));
            sServerLocalMap.put(StructuredPostal.CONTENT_ITEM_TYPE, new ItemMapping(sServerLocalAddressMap, SERVER_ADDRESSES, true));
            sServerLocalMap.put(Organization.CONTENT_ITEM_TYPE, new ItemMapping(sServerLocalCompanyMap, SERVER_COMPANIES, true));
            sServerLocalMap.put(Website.CONTENT_ITEM_TYPE, new ItemMapping(sServerLocalWebsiteMap, SERVER_WEBSITES, true));
            sServerLocalMap.put(Im.CONTENT_ITEM_TYPE, new ItemMapping(sServerLocalImMap, SERVER_IMS, true));
        }

        // map : server.type ==> contacts.content.item_type
        static final HashMap sServerItemType = new HashMap();

        static {
            sServerItemType.put(SERVER_PHONES, Phone.CONTENT_ITEM_TYPE);
            sServerItemType.put(SERVER_EMAILS, Email.CONTENT_ITEM_TYPE);
            sServerItemType.put(SERVER_ADDRESSES, StructuredPostal.CONTENT_ITEM_TYPE);
            sServerItemType.put(SERVER_COMPANIES, Organization.CONTENT_ITEM_TYPE);
            sServerItemType.put(SERVER_WEBSITES, Website.CONTENT_ITEM_TYPE);
            sServerItemType.put(SERVER_IMS, Im.CONTENT_ITEM_TYPE);
        }

        /**
         * Used for server JSON, which carries no local contact id, hence -1.
         */
        private SyncContactsObject(HashMap hashMap) {
            this(-1, hashMap);
        }

        /**
         * Keeps the given map itself, so later changes to it show up in this object.
         */
        private SyncContactsObject(long localId, HashMap hashMap) {
            mLocalId = localId;
            mContactsValues = hashMap;
        }

        /**
         * Writes the id as a string under Data.CONTACT_ID into every row map, replacing any value
         * already there; each element must be a HashMap or the cast fails.
         */
        public static void setDataItemsContactId(ArrayList dataItems, long localId) {
            for (HashMap map : (ArrayList<HashMap>) dataItems) {
                map.put(Data.CONTACT_ID, String.valueOf(localId));
            }
        }

        /**
         * Splits a flat list of provider rows into contacts: each pass starts a fresh builder and
         * feeds rows while addRecord accepts them, so all rows of one contact must be adjacent in
         * the list. A builder that stays unset is dropped. A null list yields an empty result.
         */
        public static ArrayList fromContactsData(ArrayList values) {
            ArrayList results = new ArrayList();
            if (values != null) {
                int index = 0;
                while (index < values.size()) {
                    ContactDataBuilder dataBuilder = new ContactDataBuilder();
                    // Feed rows until one is rejected; that row starts the next contact
                    while (index < values.size() && dataBuilder.addRecord((HashMap) values.get(index))) {
                        index++;
                    }
                    SyncContactsObject syncObject = fromEntityMaker(dataBuilder);
                    if (syncObject != null) {
                        results.add(syncObject);
                    }
                }
            }
            return results;
        }

        /**
         * Returns null for a null or unset builder; otherwise builds the object from the builder's
         * contact id and collected data map.
         */
        public static SyncContactsObject fromEntityMaker(ContactDataBuilder entityMaker) {
            if (entityMaker == null || entityMaker.isUnset()) {
                return null;
            }
            return new SyncContactsObject(entityMaker.getContactId(), entityMaker.getData());
        }

        /**
         * Returns null when the string does not parse or the wrapper yields no map.
         */
        public static SyncContactsObject fromJsonString(String jsonString) {
            JsonObjectWrapper wrapper = JsonObjectWrapper.parse(jsonString);
            if (wrapper == null) return null;
            HashMap hashMap = wrapper.toMap();
            return (hashMap == null) ? null : new SyncContactsObject(hashMap);
        }

        /**
         * Same as fromJsonString, but starts from an already parsed JSON value.
         */
        public static SyncContactsObject fromObject(Object jsonObject) {
            JsonObjectWrapper wrapper = JsonObjectWrapper.fromAny(jsonObject);
            if (wrapper == null) return null;
            HashMap hashMap = wrapper.toMap();
            return (hashMap == null) ? null : new SyncContactsObject(hashMap);
        }

        @Override
        public boolean doLocalAction(Context context) {
            ContactDataBuilder dataBuilder = new ContactDataBuilder(mContactsValues);
            ArrayList dataItems = dataBuilder.buildItems();
            if (dataItems == null) return false;

            ArrayList operationList = new ArrayList();
            Builder builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
            // Suspended aggregation keeps the provider from joining the new raw contact to other
            // contacts automatically.
            builder.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_SUSPENDED);
            operationList.add(builder.build());
            for (HashMap map : (ArrayList<HashMap>) dataItems) {
                builder = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                int index = 0;
                // Back reference 0 is the raw contact insert added above, so that insert must stay
                // first in the list.
                builder.withValueBackReference(RawContacts.Data.RAW_CONTACT_ID, index);
                for (Object key : map.keySet()) {
                    // Every key of the row map becomes a column value, so row maps must hold only
                    // Data column names.
                    builder.withValue((String) key, map.get(key));
                }
                operationList.add(builder.build());
            }

            // Any exception from the batch, including a provider failure, is printed and reported
            // as false.
            try {
                context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operationList);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        @Override
        public SyncHistoryObject toSyncHistoryObject() {
            return null;
        }

        @Override
        public Object convertToJson() {
            // Serializes the server map and adds the local contact id under the local-id key;
            // returns null if the map cannot be wrapped.
            JsonObjectWrapper wrapper = JsonObjectWrapper.fromMap(mContactsValues);
            if (wrapper != null) {
                wrapper.put(LOCAL_ADDRESS_ID, Long.valueOf(mLocalId));
                return wrapper.convertToJson();
            }
            return null;
        }

        public String getServerId() {
            // String.valueOf turns a missing id into the text null rather than returning null.
            return String.valueOf(mContactsValues.get("id"));
        }
    }

    /**
     * One local SMS read by id through SyncStateManager and serialized for upload; its
     * doLocalAction changes nothing on the device.
     */
    public static class SyncSmsObject extends SyncObject {
        private static final long serialVersionUID = -3718289984840257285L;
        private long mLocalId;
        private HashMap mSmsValues;

        /**
         * Only SMS_STORE_NORMAL is written, by convertToJson.
         */
        private static final String SMS_STORE = "store";
        private static final int SMS_STORE_NORMAL = 0;
        private static final int SMS_STORE_FOREVER_DELETED = 4;
        private static final int SMS_STORE_IN_TRASH = 2;

        /**
         * Column names and their parse types for SyncUtils.parseValue are matched by index, so
         * both arrays must keep the same length and order.
         */
        static final String[] SMS_COLUMNS = {
                "address", "body", "date", "read", "type", "status"
        };
        static final int[] COLUMN_VALUE_TYPES = {
                1, 1, 4,
                2, 3, 3
        };

        private SyncSmsObject() {
            mSmsValues = new HashMap();
        }

        /**
         * Queries the listed columns for localId and returns null if nothing comes back. Each
         * value is parsed with its column's type, and values that parse to null are left out of
         * the map. In the type column, 4 and 6 are stored as 2.
         */
        public static SyncSmsObject fromSyncSmsId(Context context, long localId) {
            String[] values = SyncStateManager.getInstance(context).queryFields(localId,
                    SMS_COLUMNS);

            if (values == null) {
                return null;
            }

            SyncSmsObject smsObject = new SyncSmsObject();
            smsObject.mLocalId = localId;
            // values is indexed by position in SMS_COLUMNS, so it must hold at least that many
            // entries.
            for (int i = 0; i < SMS_COLUMNS.length; i++) {
                Object value = SyncUtils.parseValue(values[i], COLUMN_VALUE_TYPES[i]);
                if (value != null) {
                    if ("type".equals(SMS_COLUMNS[i])) {
                        // Example: a row with type 6 is stored as 2; any other type value passes
                        // through unchanged.
                        if ((Integer.valueOf(4).equals(value)) ||
                                Integer.valueOf(6).equals(value)) {
                            value = Integer.valueOf(2);
                        }
                    }
                    smsObject.mSmsValues.put(SMS_COLUMNS[i], value);
                }
            }

            return smsObject;
        }

        @Override
        public boolean doLocalAction(Context context) {
            // Do nothing by now.
            return false;
        }

        @Override
        public SyncHistoryObject toSyncHistoryObject() {
            // Uses the item's JSON text as the history text; that text is null when conversion
            // fails.
            return new SyncSmsHistoryObject(toJsonString());
        }

        @Override
        public Object convertToJson() {
            // Adds the local id, an op of 1 and the normal store value on top of the parsed
            // columns, replacing any column of the same name.
            JsonObjectWrapper wrapper = JsonObjectWrapper.fromMap(mSmsValues);
            if (wrapper != null) {
                wrapper.put("lid", Long.valueOf(mLocalId));
                wrapper.put("op", Integer.valueOf(1));
                wrapper.put(SMS_STORE, Integer.valueOf(SMS_STORE_NORMAL));
                return wrapper.getJson();
            }
            return null;
        }
    }

    /**
     * Prints only a kind prefix and the direction; the counts and times kept by the base class are
     * not included.
     */
    public static class SyncSmsHistory extends SyncHistory {
        private static final long serialVersionUID = 8900167295708506481L;

        public SyncSmsHistory(boolean upFlag) {
            super(upFlag);
        }

        @Override
        public String toPrintableString() {
            StringBuilder sb = new StringBuilder();
            sb.append("sms:");
            sb.append(mSyncUpload ? "U:" : "S:");

            return sb.toString();
        }
    }

    /**
     * History entry holding one SMS item's JSON text, returned unchanged.
     */
    public static class SyncSmsHistoryObject extends SyncHistoryObject {
        private String mLogs;

        public SyncSmsHistoryObject(String logs) {
            mLogs = logs;
        }

        @Override
        public String toPrintableString() {
            return mLogs;
        }
    }
}
