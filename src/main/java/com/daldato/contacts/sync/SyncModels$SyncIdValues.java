package com.daldato.contacts.sync;

import com.daldato.contacts.match.core.MatchCollection$SerializableObject;

import java.util.ArrayList;
import java.util.HashMap;

public class SyncModels$SyncIdValues extends MatchCollection$SerializableObject {
    private static final long serialVersionUID = -5938254563446270689L;
    private HashMap mLocalIdMap;
    private ArrayList mLocalIds;

    public SyncModels$SyncIdValues() {
        mLocalIdMap = new HashMap();
        mLocalIds = new ArrayList();
    }

    public SyncIdEntry[] getChanges(SyncModels$SyncIdValues other) {
        ArrayList localIds = new ArrayList();

        for (Object id : mLocalIds) {
            if (other == null || !other.mLocalIdMap.containsKey(id)) {
                localIds.add(id);
            } else {
                Object localValue = mLocalIdMap.get(id);
                Object otherValue = other.mLocalIdMap.get(id);
                if (localValue == null || !localValue.equals(otherValue)) {
                    localIds.add(id);
                }
            }
        }

        SyncIdEntry[] entries = new SyncIdEntry[localIds.size()];
        for (int i = 0; i < localIds.size(); i++) {
            SyncIdEntry entry = new SyncIdEntry();
            entry.index = 1;
            entry.time = (Long) localIds.get(i);
            entries[i] = entry;
        }

        return entries;
    }

    public void addId(long localId, long time) {
        mLocalIds.add(localId);
        mLocalIdMap.put(localId, time);
    }

    public long getIdValue(long localId) {
        return (Long) mLocalIdMap.get(localId);
    }

    public String toLogString() {
        return mLocalIdMap.toString();
    }
}
