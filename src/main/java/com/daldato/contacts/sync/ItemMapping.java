package com.daldato.contacts.sync;

import java.util.HashMap;

/**
 * The fields of one mimetype: server field -> DataColumnMapping, and, for a mimetype that a contact
 * may have several rows of, the server list that holds them.
 */
class ItemMapping {
    private final HashMap columnMap;
    private final String listKey;
    private final boolean list;

    ItemMapping(HashMap columnMap, String listKey) {
        this(columnMap, listKey, false);
    }

    ItemMapping(HashMap columnMap, String listKey, boolean isList) {
        this.columnMap = columnMap;
        this.listKey = listKey;
        this.list = isList;
    }

    public HashMap getColumnMap() {
        return columnMap;
    }

    public String getListKey() {
        return listKey;
    }

    public boolean isList() {
        return list;
    }
}
