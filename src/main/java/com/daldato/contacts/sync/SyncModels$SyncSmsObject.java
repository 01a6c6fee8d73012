package com.daldato.contacts.sync;

import android.content.Context;

import java.util.HashMap;

public class SyncModels$SyncSmsObject extends SyncModels$SyncObject {
    private static final long serialVersionUID = -3718289984840257285L;
    private long mLocalId;
    private HashMap mSmsValues;

    private static final String SMS_STORE = "store";
    private static final int SMS_STORE_NORMAL = 0;
    private static final int SMS_STORE_FOREVER_DELETED = 4;
    private static final int SMS_STORE_IN_TRASH = 2;

    static final String[] SMS_COLUMNS = {
            "address", "body", "date", "read", "type", "status"
    };
    static final int[] COLUMN_VALUE_TYPES = {
            1, 1, 4,
            2, 3, 3
    };

    private SyncModels$SyncSmsObject() {
        mSmsValues = new HashMap();
    }

    public static SyncModels$SyncSmsObject fromSyncSmsId(Context context, long localId) {
        String[] values = SyncStateManager.getInstance(context).queryFields(localId,
                SMS_COLUMNS);

        if (values == null) {
            return null;
        }

        SyncModels$SyncSmsObject smsObject = new SyncModels$SyncSmsObject();
        smsObject.mLocalId = localId;
        for (int i = 0; i < SMS_COLUMNS.length; i++) {
            Object value = SyncUtils.parseValue(values[i], COLUMN_VALUE_TYPES[i]);
            if (value != null) {
                if ("type".equals(SMS_COLUMNS[i])) {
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
    public SyncModels$SyncHistoryObject toSyncHistoryObject() {
        SyncModels$SyncSmsHistoryObject historyObject = new SyncModels$SyncSmsHistoryObject(toJsonString());
        return historyObject;
    }

    @Override
    public Object convertToJson() {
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
