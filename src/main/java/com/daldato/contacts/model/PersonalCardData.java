/*
 * Holds one personal business card as a key-to-value map and converts it between four forms: a
 * serialized file in the app data directory, a flat JSON string, a structured JSON object with
 * arrays such as phones and ims, and a batch of inserts into the system contacts provider. The
 * parallel static arrays, all indexed by a key's position in CARD_DATA_KEYS, drive the conversions
 * to structured JSON, contacts rows and display entries. The inner CardData owns the map and its
 * byte and JSON string encodings, and PersonalCardData wraps it with the file, contacts and
 * display operations.
 */
package com.daldato.contacts.model;

import android.content.ContentProviderOperation;
import android.content.ContentProviderOperation.Builder;
import android.content.ContentProviderResult;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Im;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.CommonDataKinds.Website;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.R;
import com.daldato.contacts.match.core.IoUtils;
import com.daldato.contacts.match.core.MatchCollection;

import org.apache.commons.codec.binary.Base64;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PersonalCardData支持单张名片存储。
 */
public class PersonalCardData {

    /**
     * Fixed path in the app's data directory; readFromFile, writeToFile and deleteFromFile all
     * share it, so only one card is ever kept.
     */
    private static String personalCardFileName() {
        return ContactsApp.getInstance().getApplicationInfo().dataDir + "/personal_card2.bin";
    }

    /**
     * The photo key's value is a byte array rather than a String; CardData switches to Base64 when
     * it sees this key.
     */
    public static final String INSERT_KEY_PHOTO = "photo";

    public static final String INSERT_KEY_WEBSITE = "website";

    public static final String INSERT_KEY_WEIBO = "weibo";

    public static final String CARD_ID = "_id";

    public static final String CARD_TEXT = "card_text";

    public static final String CARD_LABEL = "card_label";

    /**
     * Input kinds for CARD_INPUT_TYPE; getDisplayList turns TYPE_NUMBER and TYPE_EMAIL into its
     * checked and selected flags.
     */
    private static final int TYPE_OTHER = 0;

    private static final int TYPE_NUMBER = 1;

    private static final int TYPE_EMAIL = 2;

    static final int VERSION = 1;

    /**
     * Eleven keys; position i here is the row index for every CARD_* table below, so adding or
     * reordering a key means editing all of them in step. makeFromPIMResponseJson and
     * getDisplayName also address keys by literal index.
     */
    static final String[] CARD_DATA_KEYS = {
        "name", "phone", "secondary_phone",
        "email", "im_handle", "postal",
        "company", "website", "notes",
        "photo", "weibo"
    };

    /**
     * Both phone keys share the Phone mime type, and im_handle and weibo share the Im mime type;
     * only the type value, and weibo's label, tell them apart.
     */
    static final String[] CARD_DATA_MIME_TYPES = {
        StructuredName.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE, Phone.CONTENT_ITEM_TYPE,
        Email.CONTENT_ITEM_TYPE, Im.CONTENT_ITEM_TYPE, StructuredPostal.CONTENT_ITEM_TYPE,
        Organization.CONTENT_ITEM_TYPE, Website.CONTENT_ITEM_TYPE, Note.CONTENT_ITEM_TYPE,
        Photo.CONTENT_ITEM_TYPE, Im.CONTENT_ITEM_TYPE
    };

    static final String[] CARD_DATA_COLUMNS = {
        StructuredName.DISPLAY_NAME, Phone.NUMBER, Phone.NUMBER,
        Email.DATA, Im.DATA, StructuredPostal.FORMATTED_ADDRESS,
        Organization.COMPANY, Website.URL, Note.NOTE,
        Photo.PHOTO, Im.DATA
    };

    /**
     * A null entry means the row has no type column, so writeToContacts writes no type for name,
     * website, notes or photo.
     */
    static final String[] CARD_DATA_TYPE_COLUMNS = {
        null, Phone.TYPE, Phone.TYPE,
        Email.TYPE, Im.PROTOCOL, StructuredPostal.TYPE,
        Organization.TYPE, null, null,
        null, Im.PROTOCOL
    };

    /**
     * Type values written into the matching type column; weibo uses -1, which toJsonObject and
     * makeFromPIMResponseJson treat as the marker for the weibo IM entry instead of QQ.
     */
    static final int[] CARD_DATA_TYPES = {
        TYPE_OTHER, Phone.TYPE_MOBILE, Phone.TYPE_HOME,
        Email.TYPE_HOME, Im.PROTOCOL_QQ, StructuredPostal.TYPE_HOME,
        Organization.TYPE_WORK, TYPE_OTHER, TYPE_OTHER,
        TYPE_OTHER, -1
    };

    /**
     * Name and photo are left out of the display list, leaving nine displayed keys.
     */
    static final boolean[] CARD_DISPLAY_LISTS = {
        false, true, true, true, true, true, true, true, true, false, true
    };

    /**
     * A 0 marks keys with no display label; getKeyLabelRes returns it for name and photo.
     */
    static final int[] CARD_DISPLAY_LABEL_RES = {
        0, R.string.card_label_mobile, R.string.card_label_phone, R.string.card_label_email,
        R.string.card_label_qq, R.string.card_label_postal, R.string.card_label_company,
        R.string.card_label_website, R.string.card_label_note, 0, R.string.card_label_weibo
    };

    static final int[] CARD_INPUT_TYPE = {
        TYPE_OTHER, TYPE_NUMBER, TYPE_NUMBER,
        TYPE_EMAIL, TYPE_NUMBER, TYPE_OTHER,
        TYPE_OTHER, TYPE_OTHER, TYPE_OTHER,
        TYPE_OTHER, TYPE_OTHER
    };

    /**
     * Only weibo has a label column (Data.DATA6) and label text, so only that row gets the "weibo"
     * label in toJsonObject and writeToContacts.
     */
    static final String[] CARD_DATA_LABEL_COLUMNS =
    {
        null, null, null,
        null, null, null,
        null, null, null,
        null, Data.DATA6
    };

    static final String[] CARD_DATA_LABELS =
    {
        null, null, null,
        null, null, null,
        null, null, null,
        null, "weibo"
    };

    /**
     * Set by both constructors and read by the instance methods without a further check, except in
     * toJsonObject.
     */
    private CardData mCardData;

    public PersonalCardData() {
        mCardData = new CardData();
    }

    private PersonalCardData(CardData cardData) {
        mCardData = cardData;
    }

    /**
     * Returns true only when the file existed and was deleted; a missing file yields false.
     */
    public static boolean deleteFromFile() {

        File file = new File(personalCardFileName());

        if (file.exists()) {
            return file.delete();
        } else {
            return false;
        }
    }

    /**
     * Returns null when IoUtils.readFile yields null or the bytes do not rebuild a CardData, so
     * callers must treat null as no saved card.
     */
    public static PersonalCardData readFromFile() {
        byte[] bytes = IoUtils.readFile(personalCardFileName());
        if (bytes == null) {
            return null;
        }

        CardData cardData = (CardData) CardData.fromBytes(bytes);
        if (cardData == null) {
            return null;
        }

        return new PersonalCardData(cardData);
    }

    /**
     * Overwrites the single card file with the serialized CardData, replacing any card saved
     * before.
     */
    public void writeToFile() {
        IoUtils.writeFile(personalCardFileName(), mCardData.toBytes());
    }

    /**
     * Inverse of convertToString; a null from the parser comes back as null here.
     */
    public static PersonalCardData makeFromString(String string) {

        CardData cardData = CardData.fromJsonString(string);
        if (cardData == null) {
            return null;
        }

        return new PersonalCardData(cardData);
    }

    public String convertToString() {
        return mCardData.toJsonString();
    }

    /**
     * Builds a structured object: firstName and note as plain strings; addresses, emails,
     * companies and websites each as a one-item array; phones and ims gathered across keys into
     * shared arrays that are always written, even if empty. Photo matches no branch and is left
     * out. E.g. with phone and secondary_phone set, phones holds two items typed Phone.TYPE_MOBILE
     * and Phone.TYPE_HOME. Any exception drops the partial result and returns null.
     */
    public JSONObject toJsonObject() {
        if (mCardData == null) {
            return null;
        }

        JSONObject out = new JSONObject();

        try {
            JSONArray phones = new JSONArray();
            JSONArray ims = new JSONArray();
            for (int i = 0; i < CARD_DATA_KEYS.length; i++) {
                String key = CARD_DATA_KEYS[i];
                Object object = mCardData.mData.get(key);
                if (object != null) {
                    JSONArray jArray = new JSONArray();
                    JSONObject item = new JSONObject();
                    // Adds type only for keys with a type column; for the two IM keys this is the
                    // QQ protocol or -1, which makeFromPIMResponseJson reads back from "type".
                    if (CARD_DATA_TYPE_COLUMNS[i] != null) {
                        item.put("type", CARD_DATA_TYPES[i]);
                    }
                    if (CARD_DATA_LABEL_COLUMNS[i] != null) {
                        item.put("label", CARD_DATA_LABELS[i]);
                    }

                    String mimeType = CARD_DATA_MIME_TYPES[i];
                    if (StructuredPostal.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        item.put("addr", object.toString());
                        jArray.put(item);
                        out.put("addresses", jArray);
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        item.put("type", CARD_DATA_TYPES[i]);
                        item.put("number", object.toString());
                        phones.put(item);
                    } else if (Im.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        if (CARD_DATA_TYPES[i] == Im.PROTOCOL_QQ) {
                            item.put("pro", Im.PROTOCOL_QQ);
                        } else if (CARD_DATA_TYPES[i] == -1) {
                            item.put("pro", -1);
                            item.put("label", CARD_DATA_LABELS[i]);
                        }
                        item.put("imaccount", object.toString());
                        ims.put(item);
                    } else if (Email.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        item.put("address", object.toString());
                        jArray.put(item);
                        out.put("emails", jArray);
                    } else if (StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        out.put("firstName", object.toString());
                    } else if (Note.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        out.put("note", object.toString());
                    } else if (Organization.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        item.put("name", object.toString());
                        jArray.put(item);
                        out.put("companies", jArray);
                    } else if (Website.CONTENT_ITEM_TYPE.equals(mimeType)) {
                        item.put("url", object.toString());
                        jArray.put(item);
                        out.put("websites", jArray);
                    }
                }
            }

            // Written after the loop so phone and IM items from several keys end up in one array
            // each.
            out.put("phones", phones);
            out.put("ims", ims);

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return out;
    }

    /**
     * Reverses toJsonObject. Returns null only for null input; an exception part-way is caught and
     * the card filled so far is returned. Every item of one array maps to the same key, so a later
     * item overwrites an earlier one: two emails leave only the second.
     */
    public static PersonalCardData makeFromPIMResponseJson(
        JSONObject cardObject) {

        if (cardObject == null) {
            return null;
        }

        final PersonalCardData personalCard = new PersonalCardData();

        try {
            if (cardObject.has("ims")) {
                JSONArray jArray = cardObject.getJSONArray("ims");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    // The key follows "type": -1 selects weibo, while any other value, including
                    // QQ or a missing type (default -2), selects im_handle.
                    int protocol = item.optInt("type", -2);
                    String key = CARD_DATA_KEYS[4];
                    if (protocol == Im.PROTOCOL_QQ) {
                        key = CARD_DATA_KEYS[4];
                    } else if (protocol == -1) {
                        key = CARD_DATA_KEYS[10];
                    }

                    // item.get stores whatever JSON value is there, not necessarily a String; a
                    // missing imaccount throws and ends parsing.
                    personalCard.mCardData.mData.put(key, item.get("imaccount"));
                }
            }

            if (cardObject.has("addresses")) {
                String key = CARD_DATA_KEYS[5];
                JSONArray jArray = cardObject.getJSONArray("addresses");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    personalCard.mCardData.mData.put(key, item.get("addr"));
                }
            }

            if (cardObject.has("phones")) {
                JSONArray jArray = cardObject.getJSONArray("phones");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);

                    // Phone.TYPE_HOME goes to secondary_phone; mobile, a missing type (-2) and
                    // every other type go to phone.
                    int protocol = item.optInt("type", -2);
                    String key = CARD_DATA_KEYS[1];
                    if (protocol == Phone.TYPE_MOBILE) {
                        key = CARD_DATA_KEYS[1];
                    } else if (protocol == Phone.TYPE_HOME) {
                        key = CARD_DATA_KEYS[2];
                    }
                    personalCard.mCardData.mData.put(key, item.get("number"));
                }
            }

            if (cardObject.has("emails")) {
                String key = CARD_DATA_KEYS[3];
                JSONArray jArray = cardObject.getJSONArray("emails");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    personalCard.mCardData.mData.put(key, item.get("address"));
                }
            }

            if (cardObject.has("firstName")) {
                String key = CARD_DATA_KEYS[0];
                personalCard.mCardData.mData.put(key, cardObject.getString("firstName"));
            }

            if (cardObject.has("note")) {
                String key = CARD_DATA_KEYS[8];
                personalCard.mCardData.mData.put(key, cardObject.getString("note"));
            }

            if (cardObject.has("companies")) {
                String key = CARD_DATA_KEYS[6];
                JSONArray jArray = cardObject.getJSONArray("companies");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    personalCard.mCardData.mData.put(key, item.get("name"));
                }
            }

            if (cardObject.has("websites")) {
                String key = CARD_DATA_KEYS[7];
                JSONArray jArray = cardObject.getJSONArray("websites");
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject item = jArray.getJSONObject(i);
                    personalCard.mCardData.mData.put(key, item.get("url"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return personalCard;
    }

    /**
     * Inserts the card as a new raw contact in one batch and returns that raw contact's URI, or
     * null if the batch throws or returns no results.
     */
    public Uri writeToContacts(Context context) {
        ArrayList<ContentProviderOperation> insert = new ArrayList<ContentProviderOperation>();

        // Operation 0 creates the raw contact, and every data row below refers back to its result.
        Builder builder = ContentProviderOperation.newInsert(RawContacts.CONTENT_URI);
        // RawContacts.AGGREGATION_MODE_DISABLED, so the provider does not join this raw
        // contact with others.
        builder.withValue(RawContacts.AGGREGATION_MODE, RawContacts.AGGREGATION_MODE_DISABLED);
        insert.add(builder.build());

        for (int i = 0; i < CARD_DATA_KEYS.length; i++) {
            String name = CARD_DATA_KEYS[i];
            Object object = mCardData.mData.get(name);
            if (object != null) {
                Builder b = ContentProviderOperation.newInsert(Data.CONTENT_URI);
                // The back-reference to operation 0 fills raw_contact_id with the id the provider
                // assigns to the new raw contact, so the raw-contact insert must stay first in the
                // list.
                b.withValueBackReference(CommonDataKinds.StructuredName.RAW_CONTACT_ID, 0);
                b.withValue(Data.MIMETYPE, CARD_DATA_MIME_TYPES[i]);
                // Written as stored; for photo this is the byte array going into Photo.PHOTO.
                b.withValue(CARD_DATA_COLUMNS[i], object);

                if (CARD_DATA_TYPE_COLUMNS[i] != null) {
                    b.withValue(CARD_DATA_TYPE_COLUMNS[i], CARD_DATA_TYPES[i]);
                }

                if (CARD_DATA_LABEL_COLUMNS[i] != null) {
                    b.withValue(CARD_DATA_LABEL_COLUMNS[i], CARD_DATA_LABELS[i]);
                }
                insert.add(b.build());
            }
        }

        try {
            ContentProviderResult[] result = context.getContentResolver().applyBatch(
                ContactsContract.AUTHORITY, insert);
            // result[0] belongs to the raw-contact insert, so its uri names the new raw contact,
            // not a data row.
            if (result != null && result.length > 0) {
                return result[0].uri;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Linear lookup by key; an unknown key or a key with no label resource gives 0.
     */
    public static int getKeyLabelRes(String key) {
        int ret = 0;

        for (int i = 0; i < CARD_DATA_KEYS.length; i++) {
            if (CARD_DATA_KEYS[i].equals(key)) {
                ret = CARD_DISPLAY_LABEL_RES[i];
                break;
            }
        }

        return ret;
    }

    public Object getKeyValues(String key) {
        return mCardData.mData.get(key);
    }

    public void addKeyValue(String key, Object value) {
        mCardData.mData.put(key, value);
    }

    public void removeKeyValue(String key) {
        mCardData.mData.remove(key);
    }

    /**
     * Builds one ContactEntry per displayed key, including keys with no value, whose label is then
     * null. The ContactEntry fields hold other things here: label holds the value, count the label
     * resource id, checked marks numeric input and selected marks email input. The list is then
     * ordered by ContactEntry's natural ordering, not by key position.
     */
    public ArrayList getDisplayList() {

        ArrayList<ContactEntry> list = new ArrayList<ContactEntry>();
        for (int i = 0; i < CARD_DISPLAY_LISTS.length; i++) {
            if (CARD_DISPLAY_LISTS[i]) {
                ContactEntry entry = new ContactEntry();
                entry.name = CARD_DATA_KEYS[i];
                entry.label = (String) getKeyValues(CARD_DATA_KEYS[i]);
                entry.count = CARD_DISPLAY_LABEL_RES[i];
                entry.checked = (CARD_INPUT_TYPE[i] == TYPE_NUMBER);
                entry.selected = (CARD_INPUT_TYPE[i] == TYPE_EMAIL);

                list.add(entry);
            }
        }

        Collections.sort(list);
        return list;
    }

    /**
     * Tries, in order, name, phone, secondary_phone, email and im_handle; e.g. a card with only an
     * email returns that email. Returns "" if all five are empty.
     */
    public String getDisplayName() {
        String name;

        for (int i = 0; i < 5; i++) {
            name = (String) getKeyValues(CARD_DATA_KEYS[i]);
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }

        return "";
    }

    /**
     * Wraps the sorted display list in a ContactCursor whose columns follow the given projection.
     */
    public Cursor getDisplayCursor(final String[] projection) {

        ArrayList<ContactEntry> list = getDisplayList();
        ContactCursor cursor = new ContactCursor(list, projection);
        return cursor;
    }

    /**
     * Serializable holder whose map is keyed by CARD_DATA_KEYS entries; values are Strings, except
     * the photo, which is a byte array.
     */
    static class CardData extends MatchCollection.SerializableObject {
        private static final long serialVersionUID = -8976849167321474940L;

        HashMap mData = new HashMap();

        CardData() {
            // No-op
        }

        /**
         * Returns null for null or malformed JSON. Keys not in CARD_DATA_KEYS are ignored, and the
         * photo text is decoded back to bytes from Base64.
         */
        public static CardData fromJsonString(String jsonString) {

            if (jsonString == null) {
                return null;
            }

            try {
                JSONObject in = new JSONObject(jsonString);
                CardData cardData = new CardData();
                for (int i = 0; i < PersonalCardData.CARD_DATA_KEYS.length; i++) {
                    String key = PersonalCardData.CARD_DATA_KEYS[i];
                    if (in.has(key)) {
                        // getString turns non-string JSON values into text, so a number comes back
                        // as a String.
                        String english = in.getString(key);
                        if (english != null) {
                            if (INSERT_KEY_PHOTO.equals(key)) {
                                cardData.mData.put(key, Base64.decodeBase64(english.getBytes()));
                            } else {
                                cardData.mData.put(key, english);
                            }
                        }
                    }
                }

                return cardData;
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }

        }

        /**
         * Writes every non-null entry, including keys outside CARD_DATA_KEYS; the photo bytes go
         * out as Base64 text so fromJsonString can decode them. Returns null if JSONObject rejects
         * a value.
         */
        public String toJsonString() {

            try {
                JSONObject object = new JSONObject();
                Set keys = mData.keySet();
                for (Object key : keys) {
                    Object value = mData.get(key);
                    if (value != null) {
                        if (INSERT_KEY_PHOTO.equals(key)) {
                            byte[] bytes = (byte[]) value;
                            object.put((String) key, new String(Base64.encodeBase64(bytes)));
                        } else {
                            object.put((String) key, (String) value);
                        }
                    }
                }

                return object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * Reports version 1, the same number as VERSION.
         */
        @Override
        public int getVersion() {
            return 1;
        }
    }
}
