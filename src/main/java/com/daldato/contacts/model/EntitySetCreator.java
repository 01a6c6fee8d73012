/*
 * Restores EntitySet objects from a parcel by creating an empty instance that reads its own state;
 * newArray allocates a typed array.
 */
package com.daldato.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

final class EntitySetCreator implements Parcelable.Creator {
    @Override
    public EntitySet createFromParcel(Parcel source) {
        EntitySet values = new EntitySet();
        values.readFromParcel(source);
        return values;
    }

    @Override
    public EntitySet[] newArray(int size) {
        return new EntitySet[size];
    }
}
