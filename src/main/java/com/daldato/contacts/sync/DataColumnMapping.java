package com.daldato.contacts.sync;

/**
 * The data column that holds a server field, and the SyncUtils type (1 string, 3 int) its value
 * parses to.
 */
class DataColumnMapping {
    private final String localColumn;
    private final int type;

    DataColumnMapping(String localColumn) {
        this(localColumn, 1);
    }

    DataColumnMapping(String localColumn, int type) {
        this.localColumn = localColumn;
        this.type = type;
    }

    /** The local column's name. */
    public String getServerKey() {
        return localColumn;
    }

    public int getType() {
        return type;
    }
}
