package com.daldato.contacts.sync;

import com.daldato.contacts.match.core.MatchCollection$SerializableObject;

public abstract class SyncModels$SyncHistoryObject extends MatchCollection$SerializableObject {
    private static final long serialVersionUID = -9000959761687692790L;

    public abstract String toPrintableString();
}
