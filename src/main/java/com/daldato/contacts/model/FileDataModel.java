package com.daldato.contacts.model;

import com.daldato.contacts.match.core.IoUtils;
import com.daldato.contacts.match.core.MatchCollection;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Named values kept in one file. The file is read when the model is made, values change in memory
 * and save() writes them all back.
 */
public class FileDataModel {
    private final String path;

    private Values values;

    public FileDataModel(String path) {
        this.path = path;
        values = (Values) Values.fromBytes(IoUtils.readFile(path));
        if (values == null) {
            values = new Values();
        }
    }

    public Object getValue(String key) {
        return values.map.get(key);
    }

    public void putValue(String key, Object value) {
        values.map.put(key, value);
    }

    public boolean save() {
        return IoUtils.writeFile(path, values.toBytes());
    }

    /**
     * The list, or a new one when it is null, filled up to size with fill.
     */
    protected ArrayList padColumn(ArrayList list, int size, Object fill) {
        ArrayList column = list == null ? new ArrayList() : list;
        while (column.size() < size) {
            column.add(fill);
        }
        return column;
    }

    static class Values extends MatchCollection.SerializableObject {
        private static final long serialVersionUID = 1L;

        final HashMap map = new HashMap();
    }
}
