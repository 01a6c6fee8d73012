/*
 * Recreates the nested ValuesDelta type from a parcel: a fresh instance reads its own fields from
 * the source, and newArray allocates a typed array of the requested size.
 */
package com.daldato.contacts.model;

import android.os.Parcel;
import android.os.Parcelable;

final class ValuesDeltaCreator implements Parcelable.Creator {
    @Override
    public EntityDelta.ValuesDelta createFromParcel(Parcel source) {
        EntityDelta.ValuesDelta values = new EntityDelta.ValuesDelta();
        values.readFromParcel(source);
        return values;
    }

    @Override
    public EntityDelta.ValuesDelta[] newArray(int size) {
        return new EntityDelta.ValuesDelta[size];
    }
}
