/*
 * Holds the raw contacts of one edit as a list of EntityDelta, built either from a Data query or
 * from one delta, and turns their pending changes into a single batch of
 * ContentProviderOperations. The list order is the order in which each raw contact's operations
 * are appended. This matters because the data rows of a new raw contact refer back to its insert
 * by position in the batch. The set goes through a Parcel as a count followed by its deltas.
 */
package com.daldato.contacts.model;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.BaseColumns;
import android.provider.ContactsContract.Data;

import com.daldato.contacts.model.EntityDelta.ValuesDelta;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The raw contacts of one contact being edited, and the operations that save their changes.
 */
public class EntitySet extends ArrayList<EntityDelta> implements Parcelable {
    public static final Parcelable.Creator CREATOR = new EntitySetCreator();

    public EntitySet() {
    }

    public static EntitySet fromSingle(EntityDelta delta) {
        EntitySet set = new EntitySet();
        set.add(delta);
        return set;
    }

    /**
     * Reads the data rows that match the selection and groups them by raw contact, in the order
     * the provider returns them.
     */
    public static EntitySet loadEntities(ContentResolver resolver, String selection,
            String[] selectionArgs, String sortOrder) {
        EntitySet set = new EntitySet();
        Cursor cursor = resolver.query(Data.CONTENT_URI, null, selection, selectionArgs, sortOrder);
        // A null cursor yields an empty set, not null.
        if (cursor == null) {
            return set;
        }
        try {
            // Maps each raw contact id to its delta, so rows of one raw contact join the same
            // delta wherever they fall in the cursor; the set keeps the order in which ids are
            // first seen.
            HashMap<Long, EntityDelta> rawContacts = new HashMap<Long, EntityDelta>();
            while (cursor.moveToNext()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(cursor, row);
                Long rawContactId = row.getAsLong(Data.RAW_CONTACT_ID);
                EntityDelta entity = rawContacts.get(rawContactId);
                if (entity == null) {
                    ContentValues raw = new ContentValues();
                    // The raw contact row holds only its _id and counts as stored. With no
                    // changes, its buildOperation gives null, so the save writes nothing for it.
                    raw.put(BaseColumns._ID, rawContactId);
                    entity = new EntityDelta(ValuesDelta.fromStored(raw));
                    rawContacts.put(rawContactId, entity);
                    set.add(entity);
                }
                // Each data row is stored as well, so a later put produces an update of only the
                // changed columns, and markDeleted produces a delete by _id.
                entity.addEntry(ValuesDelta.fromStored(row));
            }
        } finally {
            cursor.close();
        }
        return set;
    }

    /**
     * Appends each delta's operations in list order; an empty set gives an empty list.
     */
    public ArrayList<ContentProviderOperation> buildOperations() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
        for (EntityDelta entity : this) {
            entity.buildOperations(ops);
        }
        return ops;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the count first, then each delta; readFromParcel depends on this layout.
        dest.writeInt(size());
        for (EntityDelta entity : this) {
            dest.writeParcelable(entity, flags);
        }
    }

    public void readFromParcel(Parcel source) {
        // Reads exactly as many deltas as the count says and appends them to whatever the set
        // already holds.
        for (int i = source.readInt(); i > 0; i--) {
            add((EntityDelta) source.readParcelable(getClass().getClassLoader()));
        }
    }
}
