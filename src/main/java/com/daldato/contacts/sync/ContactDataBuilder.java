/*
 * Converts one contact's data between a flat field map and a list of per-mimetype row maps, using
 * the static tables in SyncContactsObject. buildItems goes from the map to rows: single-valued
 * fields that share a mimetype merge into one row, while list fields become one row per entry.
 * addRecord goes the other way, folding rows keyed by "contact_id" into the map, and it binds the
 * builder to the first contact id it accepts. A map passed to the constructor is held by reference
 * and is changed by addRecord.
 */
package com.daldato.contacts.sync;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.daldato.contacts.sync.SyncModels.SyncContactsObject;

class ContactDataBuilder {

    /**
     * -1 marks an unset builder; addRecord sets it from the first non-null row it accepts.
     */
    private long contactId = -1;

    /**
     * Maps field keys to values: scalar fields hold parsed values, and list fields hold ArrayLists
     * of per-entry maps.
     */
    private HashMap data;

    public ContactDataBuilder() {
        this(new HashMap());
    }

    public ContactDataBuilder(HashMap data) {
        this.data = data;
    }

    /**
     * Keys found in sServerLocalTypeMap are scalar fields grouped by mimetype; any other key
     * counts as a list field only if its value is an ArrayList and sServerItemType gives a
     * mimetype for it. Grouped rows are appended after all list rows, in HashMap order.
     */
    public ArrayList buildItems() {
        final HashMap dataGroupMap = new HashMap();
        final ArrayList dataMaps = new ArrayList();

        // Iterates over a snapshot array of the keys.
        for (Object k : data.keySet().toArray()) {
            if (SyncContactsObject.sServerLocalTypeMap.containsKey(k)) {
                Object v = data.get(k);
                // Values are turned into strings; a null value adds nothing, so a mimetype whose
                // fields are all null gets no row.
                String sv = v == null ? null : String.valueOf(v);
                if (sv != null) {
                    // build item
                    StringPair pair =
                            (StringPair) SyncContactsObject.sServerLocalTypeMap.get(k);

                    // The pair's second element is used as the mimetype and its first as the
                    // column name.
                    String mimetype = pair.getSecond();
                    String columnName = pair.getFirst();
                    // Example: two keys mapped to the same mimetype m with columns c1 and c2
                    // produce one row {"mimetype": m, c1: v1, c2: v2}.
                    if (!dataGroupMap.containsKey(mimetype)) {
                        HashMap contentMap = new HashMap();
                        contentMap.put("mimetype", mimetype);
                        dataGroupMap.put(mimetype, contentMap);
                    }

                    HashMap contentMap = (HashMap) dataGroupMap.get(mimetype);
                    if (contentMap != null) {
                        contentMap.put(columnName, sv);
                    }
                }
            } else {
                Object v = data.get(k);
                if (v != null && v instanceof ArrayList) {
                    String mimetype = (String) SyncContactsObject.sServerItemType.get(k);
                    if (mimetype != null) {
                        ItemMapping item = (ItemMapping) SyncContactsObject.sServerLocalMap
                                .get(mimetype);

                        if (item != null) {
                            HashMap columnMap = item.getColumnMap();
                            Iterator it = ((ArrayList) v).iterator();
                            while (it.hasNext()) {
                                Object e = it.next();
                                // Entries that are not HashMaps are skipped; inside an entry, null
                                // values and keys missing from the column map are dropped, and
                                // each kept value is stored as a string under the mapping's server
                                // key.
                                if (e != null && e instanceof HashMap) {
                                    HashMap valueMap = new HashMap();
                                    for (Object key : ((HashMap) e).keySet().toArray()) {
                                        Object value = ((HashMap) e).get(key);
                                        if (value == null)
                                            continue;

                                        DataColumnMapping mapped = (DataColumnMapping) columnMap
                                                .get(key);
                                        if (mapped != null) {
                                            valueMap.put(mapped.getServerKey(),
                                                    String.valueOf(value));
                                        }
                                    }

                                    // An entry with no mapped values adds no row, so a row is
                                    // never made of the mimetype tag alone.
                                    if (!valueMap.isEmpty()) {
                                        valueMap.put("mimetype", mimetype);
                                        dataMaps.add(valueMap);
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }

        {
            // Scalar rows grouped by mimetype are added after every list row.
            Iterator<HashMap> it = dataGroupMap.values().iterator();
            while (it.hasNext()) {
                dataMaps.add(it.next());
            }
        }

        return dataMaps;
    }

    /**
     * Add a data record in to this contact. Return false if fail. E.g. contact id is not
     * match.
     */
    public boolean addRecord(HashMap contentMap) {
        // A null row counts as accepted and changes nothing.
        if (contentMap == null) {
            return true;
        }

        // contact_id must be decimal text: a missing value makes Long.valueOf throw
        // NumberFormatException, and a non-String value throws ClassCastException.
        long id = Long.valueOf((String) contentMap.get("contact_id"));

        // The first row fixes contactId, and later rows must match it or the method returns false
        // without touching data. Example: rows with ids "7", "7", "9" return true, true, false.
        if (contactId == -1 || id == contactId) {
            contactId = id;
            String mimetype = (String) contentMap.get("mimetype");
            ItemMapping item = (ItemMapping) SyncContactsObject.sServerLocalMap.get(mimetype);
            // An unknown mimetype is accepted but ignored, even though contactId has already been
            // set from it.
            if (item == null) {
                return true;
            }

            HashMap columnMap = item.getColumnMap();

            // For single-valued mimetypes each parsed column goes straight into data and
            // overwrites any earlier value; columns that are missing or fail to parse leave the
            // old value in place.
            if (!item.isList()) {
                // set data if not list
                for (Object k : columnMap.keySet().toArray()) {
                    DataColumnMapping m = (DataColumnMapping) columnMap.get(k);
                    String serverKey = m.getServerKey();
                    Object value = contentMap.get(serverKey);
                    Object v = SyncUtils.parseValue((String) value, m.getType());
                    if (v != null) {
                        data.put(k, v);
                    }
                }
            } else {
                // add to list if it is a list
                HashMap valueMap = new HashMap();
                for (Object k : columnMap.keySet().toArray()) {
                    DataColumnMapping m = (DataColumnMapping) columnMap.get(k);
                    String serverKey = m.getServerKey();
                    Object value = contentMap.get(serverKey);
                    Object v = SyncUtils.parseValue((String) value, m.getType());
                    if (v != null) {
                        valueMap.put(k, v);
                    }
                }

                String listKey = item.getListKey();
                if (!data.containsKey(listKey)) {
                    data.put(listKey, new ArrayList());
                }

                ((ArrayList) data.get(listKey)).add(valueMap);
            }

            return true;
        }

        return false;
    }

    /**
     * True until addRecord has accepted its first non-null row, including a row with an unknown
     * mimetype.
     */
    public boolean isUnset() {
        return contactId == -1;
    }

    public long getContactId() {
        return contactId;
    }

    /**
     * Returns the live map, which later addRecord calls keep changing.
     */
    public HashMap getData() {
        return data;
    }
}
