package com.daldato.contacts.model;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;

/**
 * One raw contact being edited: its own row and its data rows, grouped by mimetype in the order
 * they were added.
 */
public class EntityDelta implements Parcelable {
    public static final Parcelable.Creator CREATOR = new EntityDeltaCreator();

    private ValuesDelta values;

    private final LinkedHashMap<String, ArrayList<ValuesDelta>> entries =
            new LinkedHashMap<String, ArrayList<ValuesDelta>>();

    public EntityDelta() {
    }

    public EntityDelta(ValuesDelta values) {
        this.values = values;
    }

    /**
     * Files the row under the mimetype it holds now, so the mimetype must be put first.
     */
    public void addEntry(ValuesDelta entry) {
        ArrayList<ValuesDelta> list = entries.get(entry.getMimetype());
        if (list == null) {
            list = new ArrayList<ValuesDelta>();
            entries.put(entry.getMimetype(), list);
        }
        list.add(entry);
    }

    public Collection<ArrayList<ValuesDelta>> getEntries() {
        return entries.values();
    }

    /**
     * Null when no row of this mimetype was added.
     */
    public ArrayList<ValuesDelta> getMimeEntries(String mimetype) {
        return entries.get(mimetype);
    }

    /**
     * Appends the operations that save this raw contact. A new raw contact is inserted first and
     * its new rows refer back to that insert; rows of a stored one name its id.
     */
    void buildOperations(ArrayList<ContentProviderOperation> ops) {
        int rawIndex = ops.size();
        ContentProviderOperation.Builder raw = values.buildOperation(RawContacts.CONTENT_URI);
        if (raw != null) {
            ops.add(raw.build());
        } else if (values.isInsert()) {
            return;
        }
        for (ArrayList<ValuesDelta> list : entries.values()) {
            for (ValuesDelta entry : list) {
                ContentProviderOperation.Builder builder = entry.buildOperation(Data.CONTENT_URI);
                if (builder == null) {
                    continue;
                }
                if (entry.isInsert() && values.isInsert()) {
                    builder.withValueBackReference(Data.RAW_CONTACT_ID, rawIndex);
                } else if (entry.isInsert()) {
                    builder.withValue(Data.RAW_CONTACT_ID, values.getAsLong(BaseColumns._ID));
                }
                ops.add(builder.build());
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(values, flags);
        ArrayList<ValuesDelta> rows = new ArrayList<ValuesDelta>();
        for (ArrayList<ValuesDelta> list : entries.values()) {
            rows.addAll(list);
        }
        dest.writeInt(rows.size());
        for (ValuesDelta row : rows) {
            dest.writeParcelable(row, flags);
        }
    }

    public void readFromParcel(Parcel source) {
        ClassLoader loader = getClass().getClassLoader();
        values = source.readParcelable(loader);
        for (int i = source.readInt(); i > 0; i--) {
            addEntry((ValuesDelta) source.readParcelable(loader));
        }
    }

    /**
     * One row: the values read from the provider (none for a new row) and those put since.
     */
    public static class ValuesDelta implements Parcelable {
        public static final Parcelable.Creator CREATOR = new ValuesDeltaCreator();

        private ContentValues before;

        private ContentValues after = new ContentValues();

        private boolean deleted;

        public ValuesDelta() {
        }

        /**
         * A new row, inserted with these values when saved.
         */
        public static ValuesDelta forData(ContentValues values) {
            ValuesDelta delta = new ValuesDelta();
            delta.after = values;
            return delta;
        }

        /**
         * A stored row; values must hold its _id.
         */
        static ValuesDelta fromStored(ContentValues values) {
            ValuesDelta delta = new ValuesDelta();
            delta.before = values;
            return delta;
        }

        public void put(String key, String value) {
            after.put(key, value);
        }

        public void put(String key, int value) {
            after.put(key, value);
        }

        public void put(String key, byte[] value) {
            after.put(key, value);
        }

        private ContentValues valuesFor(String key) {
            return before == null || after.containsKey(key) ? after : before;
        }

        public String getAsString(String key) {
            return valuesFor(key).getAsString(key);
        }

        public Integer getAsInteger(String key) {
            return valuesFor(key).getAsInteger(key);
        }

        Long getAsLong(String key) {
            return valuesFor(key).getAsLong(key);
        }

        public byte[] getAsByteArray(String key) {
            return valuesFor(key).getAsByteArray(key);
        }

        public String getMimetype() {
            return getAsString(Data.MIMETYPE);
        }

        public void markDeleted() {
            deleted = true;
        }

        public boolean isDeleted() {
            return deleted;
        }

        public boolean isVisible() {
            return !deleted;
        }

        boolean isInsert() {
            return before == null;
        }

        /**
         * Insert for a new row, delete for a deleted stored one, update of the changed values
         * for a changed one; null when nothing is to be written.
         */
        ContentProviderOperation.Builder buildOperation(Uri uri) {
            if (isInsert()) {
                return deleted ? null : ContentProviderOperation.newInsert(uri).withValues(after);
            }
            String[] id = new String[] { before.getAsString(BaseColumns._ID) };
            if (deleted) {
                return ContentProviderOperation.newDelete(uri).withSelection(BaseColumns._ID + "=?", id);
            }
            ContentValues changed = new ContentValues(after);
            for (String key : after.keySet()) {
                if (TextUtils.equals(after.getAsString(key), before.getAsString(key))) {
                    changed.remove(key);
                }
            }
            if (changed.size() == 0) {
                return null;
            }
            return ContentProviderOperation.newUpdate(uri).withSelection(BaseColumns._ID + "=?", id)
                    .withValues(changed);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(before, flags);
            dest.writeParcelable(after, flags);
            dest.writeInt(deleted ? 1 : 0);
        }

        public void readFromParcel(Parcel source) {
            ClassLoader loader = getClass().getClassLoader();
            before = source.readParcelable(loader);
            after = source.readParcelable(loader);
            deleted = source.readInt() != 0;
        }
    }
}
