package com.daldato.contacts.sync;

import android.content.Context;

import com.daldato.contacts.match.core.MatchCollection$SerializableObject;

public abstract class SyncModels$SyncObject extends MatchCollection$SerializableObject implements SyncItem {
    private static final long serialVersionUID = -2259722396238795866L;

    public final String toJsonString() {
        Object jsonObject = convertToJson();
        return jsonObject == null ? null : jsonObject.toString();
    }

    public abstract boolean doLocalAction(Context context);

    public abstract SyncModels$SyncHistoryObject toSyncHistoryObject();
}
