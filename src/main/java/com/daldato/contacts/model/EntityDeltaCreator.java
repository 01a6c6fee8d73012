/*
 * Restores EntityDelta objects from a parcel by creating an empty instance that reads its own
 * state; newArray allocates a typed array.
 */
package com.daldato.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

final class EntityDeltaCreator implements Parcelable.Creator {
    @Override
    public EntityDelta createFromParcel(Parcel source) {
        EntityDelta values = new EntityDelta();
        values.readFromParcel(source);
        return values;
    }

    @Override
    public EntityDelta[] newArray(int size) {
        return new EntityDelta[size];
    }
}
