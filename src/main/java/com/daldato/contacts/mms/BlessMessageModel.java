/*
 * Keeps the greeting-message data in a file-backed key-value store under the app's data directory.
 * saveMessagesByType writes the type keys and their sort orders as two parallel lists, plus each
 * type's message list stored under its own key. getMessageTypes reads those lists back, drops
 * types whose messages are gone and rebuilds SortableEntry objects, and getMessagesByType pairs
 * each of those types with its messages. Two timestamps, the last fetch and the last check, are
 * stored in the same file. Each setter saves the file at once.
 */
package com.daldato.contacts.mms;

import com.daldato.contacts.ContactsApp;
import com.daldato.contacts.model.FileDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BlessMessageModel extends FileDataModel {
    /**
     * Returned by getHttpGetTime when no fetch time has been stored yet.
     */
    private static long defaultHttpGetTime = 1328605002436L;
    /**
     * Returned by getLastCheckUpTime when no check time has been stored yet.
     */
    private static long defaultLastCheckUpTime = 1328605002436L;

    protected BlessMessageModel(String filePath) {
        super(filePath);
    }

    public static BlessMessageModel create() {
        return new BlessMessageModel(ContactsApp.getInstance().getApplicationInfo().dataDir + "/extend/contacts_bless_msg_data");
    }

    /**
     * Returns false for a null map; otherwise returns the result of save(). The map keys must be
     * SortableEntry instances.
     */
    public boolean saveMessagesByType(HashMap messageTypeMap) {
        boolean result;
        if (messageTypeMap == null) {
            result = false;
        } else {
            HashMap internalMap = new HashMap();
            ArrayList key = new ArrayList();
            ArrayList key_sort_position = new ArrayList();
            ArrayList key_position = new ArrayList();
            if (messageTypeMap == null) {
                result = false;
            } else {
                // The key list and the order list are filled in the same loop, so index i in each
                // refers to the same type, even though HashMap iteration order is arbitrary.
                Iterator iterator = messageTypeMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    SortableEntry type = (SortableEntry)entry.getKey();
                    key.add(type);
                    key_position.add(type.getKey());
                    key_sort_position.add(type.getOrder());
                }

                putValue("key_bless_message_types", key_position);
                putValue("key_bless_message_types_sort_key", key_sort_position);

                for (int i = 0; i < key.size(); i++) {
                    SortableEntry type = (SortableEntry)key.get(i);
                    // Each type's messages are stored under the type's own key, which is where
                    // getMessageTypes and getMessagesByType look them up.
                    putValue(type.getKey(), messageTypeMap.get(type));
                }

                result = save();
            }
        }

        return result;
    }

    /**
     * Returns null if the type list was never stored. Otherwise returns one SortableEntry per type
     * that still has messages.
     */
    public ArrayList getMessageTypes() {
        ArrayList typesList = new ArrayList();
        ArrayList key = (ArrayList)getValue("key_bless_message_types");
        ArrayList key_sort_postions = (ArrayList)getValue("key_bless_message_types_sort_key");
        if (key == null) {
            typesList = null;
        } else {
            boolean result = false;
            // Walks backwards so that removing index i does not shift entries not yet visited. For
            // example, keys [a,b,c] with b's messages missing become [a,c], and b's order is
            // removed from the same position.
            for (int i = key.size() - 1; i >= 0; i--) {
                String key_position = (String)key.get(i);
                ArrayList messages = (ArrayList)getValue(key_position);
                if (messages == null) {
                    result = true;
                    key.remove(i);
                    key_sort_postions.remove(i);
                }
            }

            // Writes back and saves only when something was pruned, so the file keeps matching
            // what is returned.
            if (result) {
                putValue("key_bless_message_types", key);
                putValue("key_bless_message_types_sort_key", key_sort_postions);
                save();
            }

            for (int i = 0; i < key.size(); i++) {
                SortableEntry type = new SortableEntry((String)key.get(i), (String)key_sort_postions.get(i));
                typesList.add(type);
            }
        }

        return typesList;
    }

    /**
     * Maps each type to the message list stored under its key. Returns null when getMessageTypes
     * returns null.
     */
    public HashMap getMessagesByType() {
        HashMap messagesMap = new HashMap();
        ArrayList messageTypes = getMessageTypes();
        if (messageTypes == null) {
            messagesMap = null;
        } else {
            for (int i = messageTypes.size() - 1; i >= 0; i--) {
                SortableEntry type = (SortableEntry)messageTypes.get(i);
                messagesMap.put(type, (ArrayList)getValue(type.getKey()));
            }
        }

        return messagesMap;
    }

    /**
     * Persists immediately, so the stored time survives even if no other save follows.
     */
    public void setHttpGetTime(long time) {
        putValue("key_http_get_bless_message_time", Long.valueOf(time));
        save();
    }

    public long getHttpGetTime() {
        Long getTime = (Long)getValue("key_http_get_bless_message_time");
        return getTime == null ? defaultHttpGetTime : getTime.longValue();
    }

    /**
     * Also saves immediately, like setHttpGetTime.
     */
    public void setLastCheckUpTime(long time) {
        putValue("key_http_last_check_up_bless_message_time", Long.valueOf(time));
        save();
    }

    public long getLastCheckUpTime() {
        Long lastCheckUpTime = (Long)getValue("key_http_last_check_up_bless_message_time");
        return lastCheckUpTime == null ? defaultLastCheckUpTime : lastCheckUpTime.longValue();
    }
}
