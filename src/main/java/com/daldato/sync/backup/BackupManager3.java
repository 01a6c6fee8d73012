/*
 * Buffers ContentProviderOperations per authority key (contacts, "call_log", "sms") and applies
 * them in batches through ContentResolver.applyBatch. Callers add either single operations or a
 * whole operation list; when a buffer would reach its authority's limit, the pending list is
 * flushed first. Next to each buffer, a list of BatchEntry records notes the index where a keyed
 * item starts. After a contacts batch, the result URI at that index gives the new row id, which is
 * stored under the key in contactIdMap. Remaining operations must be applied with applyPending or
 * applyPendingByType before the ids are read with getContactIdMap.
 */
package com.daldato.sync.backup;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.Context;
import android.content.OperationApplicationException;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;

import com.daldato.sync.model.BatchEntry;

import java.util.ArrayList;
import java.util.HashMap;

public class BackupManager3 {
    private Context context;

    /**
     * 1000: sms may hold all of it and call_log half of it.
     */
    private int maxBatchSize;

    /**
     * 499 is the pending limit for any authority other than sms and call_log, contacts included.
     */
    private int defaultLimit;

    /**
     * Created lazily by getInstance, and later calls ignore their context argument.
     */
    private static BackupManager3 instance = null;

    public static BackupManager3 getInstance(Context context) {
        if (instance == null) {
            instance = new BackupManager3(context);
        }
        return instance;
    }

    /**
     * 暂存每个表的批量操作
     */
    private HashMap pendingOperations;

    /**
     * Maps an authority to an ArrayList of BatchEntry, where each entry's index points into that
     * authority's pending operation list.
     */
    private HashMap pendingResults;

    /**
     * Maps a BatchEntry key to the id parsed from its result URI. It is filled only for the
     * contacts authority and kept across flushes until clearContactIdMap.
     */
    private HashMap contactIdMap;

    public BackupManager3(Context context) {
        this.context = context;
        defaultLimit = 499;
        maxBatchSize = 1000;
        pendingOperations = new HashMap();
        pendingResults = new HashMap();
        this.contactIdMap = new HashMap();
    }

    /**
     * Returns 0 when queued, -2 for a null or empty list, or -98 when the buffer was full and
     * flushed but these ops were not queued, so the caller must submit them again.
     */
    public int addContactBatch(ArrayList ops, String displayName, String key) {
        return this.enqueueBatch(ContactsContract.AUTHORITY, ops,
                1000, displayName, key);
    }

    /**
     * The authority is fixed and non-null, so the result is always 0.
     */
    public int addSmsOperation(ContentProviderOperation op, String displayName,
            String key, int type) {
        return this.enqueueOperation("sms", op, 1003,
                displayName, key, type);
    }

    public int addCallLogOperation(ContentProviderOperation op,
            String displayName, String key) {
        return this.enqueueOperation("call_log", op,
                1006, displayName, key, -1);
    }

    /**
     * A null authority gives -3; an unknown authority gets an empty list registered and reports 0.
     */
    public int getPendingSize(String authority) {
        int result = 0;
        ArrayList ops = null;
        if (authority == null) {
            return -3;
        }
        if (pendingOperations.containsKey(authority)) {
            ops = (ArrayList)pendingOperations.get(authority);
        }
        if (ops == null) {
            ops = new ArrayList();
            pendingOperations.put(authority, ops);
        }
        result = ops.size();
        return result;
    }

    /**
     * Types 0, 1 and 2 map to contacts, call_log and sms. Any other type maps to null, which is
     * never a key, so applyPending returns -1.
     */
    public int applyPendingByType(int type) {
        String authority = typeToAuthority(type);
        return applyPending(authority);
    }

    /**
     * Returns -1 for an authority never registered, 0 when nothing is pending, or else the number
     * of applyBatch results (-1 if the batch failed).
     */
    public int applyPending(String authority) {
        if (!pendingOperations.containsKey(authority)) {
            return -1;
        }
        ArrayList ops = (ArrayList)pendingOperations.get(authority);
        if (ops == null || ops.size() == 0) {
            return 0;
        } else {
            return applyBatchAndMapIds(authority, ops);
        }
    }

    /**
     * The operation list and the BatchEntry records in pendingResults are both cleared.
     */
    public void clearPendingByType(int type) {
        // An unmapped type gives null, which matches no key, so nothing is cleared.
        String authority = typeToAuthority(type);
        if (pendingOperations.containsKey(authority)) {
            ArrayList ops = (ArrayList)pendingOperations.get(authority);
            ops.clear();
        }
        if (pendingResults.containsKey(authority)) {
            ((ArrayList)pendingResults.get(authority)).clear();
        }
    }

    /**
     * 按表缓存单个操作，达到上限时先提交已缓存的操作
     */
    private int enqueueOperation(String authority, ContentProviderOperation op,
            int type, String displayName, String key, int res) {
        int result = 0;
        if (authority == null) {
            result = -3;
        } else {
            int counter;
            int pendingSize;
            ArrayList ops = getOperationList(authority);
            ArrayList entries = getResultList(authority);
            // The limit is 1000 for sms, 500 for call_log and 499 otherwise.
            counter = authorityLimit(authority);
            pendingSize = ops.size();
            if (pendingSize < counter) {
                // The entry index is the op's position before it is appended, e.g. 0 for the first
                // op in an empty list; displayName may be null here.
                if ((type == 1000 || type == 1003 || type == 1006)
                        && key != null) {
                    BatchEntry entry = new BatchEntry(pendingSize, displayName,
                            key);
                    entries.add(entry);
                }
                ops.add(op);
                pendingOperations.put(authority, ops);
            } else {
                int extra = applyPending(authority); // flush the cache
                // A failed flush (-1) is retried once; after a success applyBatchAndMapIds has
                // already cleared the list.
                if (extra <= -1) {
                    extra = applyPending(authority);
                }
                // The list is emptied only when the flush succeeded, and the new op is appended
                // after whatever is still cached.
                if (extra > -1) {
                    ops.clear();
                }
                int index = ops.size();
                ops.add(op);
                // In this branch displayName must also be non-null before an entry is recorded.
                if ((type == 1000
                        || type == 1003 || type == 1006)
                        && displayName != null && key != null) {
                    BatchEntry newEntry = new BatchEntry(index, displayName, key);
                    entries.add(newEntry);
                }
                pendingOperations.put(authority, ops);
            }
        }

        return result;
    }

    /**
     * Appends a whole operation list, such as the inserts for one contact, and records one
     * BatchEntry at the list's start index so its first result maps to the key.
     */
    private int enqueueBatch(String authority, ArrayList ops, int type,
            String displayName, String key) {
        int result = 0;

        if (authority == null) {
            result = -3;
        } else {
            ArrayList cache = getOperationList(authority);
            ArrayList entryList = getResultList(authority);
            int limit = defaultLimit;

            if (ops == null || ops.size() < 1) {
                result = -2;
            } else {
                int cacheSize = cache.size();
                int opsSize = ops.size();
                // Ops are merged only when the total stays strictly below the limit, e.g. cache
                // 400 plus ops 98 gives 498 < 499, and the entry index is 400.
                int totalSize = cacheSize + opsSize;
                limit = authorityLimit(authority);
                // 合并ArrayList
                if (totalSize < limit) {
                    if ((type == 1000
                            || type == 1003 || type == 1006)
                            && key != null) {
                        // 需要记录下一步处理的index
                        BatchEntry nextEntry = new BatchEntry(cacheSize,
                                displayName, key);
                        entryList.add(nextEntry);
                    }
                    cache.addAll(ops);
                    pendingOperations.put(authority, cache);
                } else {
                    // 缓存满
                    int extra = applyPending(authority); // flush the cache
                    // Any non-zero result triggers a second apply, a count as well as -1; after a
                    // successful flush the list is already empty, so that second call returns 0.
                    if (extra != 0) {
                        extra = applyPending(authority);
                    }
                    if (extra > -1) {
                        cache.clear();
                    }
                    // Only a list longer than the limit is cut, keeping its first limit
                    // operations; e.g. 600 ops with limit 499 lose the last 101.
                    if (opsSize > limit) {
                        extra = trimList(ops, limit);
                    }
                    // 仅当操作为联系人且缓存因该操作达到上限，需要返回更多处理提示
                    // 此时新处理的开始为现有缓存size
                    if ((type == 1000) && cacheSize != 0) {
                        // Nothing from ops is queued here.
                        result = -98;
                    } else {
                        // start is 0 after a successful flush, or the old cache size if both flush
                        // attempts failed.
                        int start = cache.size();
                        cache.addAll(ops);
                        if ((type == 1000
                                || type == 1003 || type == 1006)
                                && displayName != null && key != null) {
                            // The index is where ops begin in the cache.
                            BatchEntry origin = new BatchEntry(start, displayName,
                                    key);
                            entryList.add(origin);
                        }
                        pendingOperations.put(authority, cache);
                    }
                }
            }
        }

        return result;
    }

    /**
     * 提交缓存的批量操作，并记录新插入联系人的id
     */
    private int applyBatchAndMapIds(String authority,
            ArrayList<ContentProviderOperation> ops) {
        try {
            ArrayList entries = getResultList(authority);
            ContentProviderResult[] results = context.getContentResolver()
                    .applyBatch(authority, ops);
            // One result per applied operation.
            int ret = results.length;
            int entrySize = entries.size();
            ContactsDataHandler.getInstance(context);
            if (authority.equals(ContactsContract.AUTHORITY)) {
                for (int i = 0; i < entrySize; i++) {
                    BatchEntry entry = (BatchEntry)entries.get(i);
                    int index = entry.getIndex();
                    entry.getName();
                    String key = entry.getKey();
                    // An entry whose index lies past the results gets no id.
                    if (index < results.length) {
                        Uri uri = results[index].uri;
                        // The id is the last path segment of the result URI at the entry's index,
                        // e.g. a URI ending in /42 gives 42.
                        long contactId = parseIdFromUri(uri);
                        this.contactIdMap.put(key, contactId);
                    }
                }
            }
            // Both lists are cleared only after applyBatch returns; on a caught exception they
            // stay intact and -1 is returned, so a later apply sends them again.
            ops.clear();
            entries.clear();
            pendingResults.put(authority, entries);
            return ret;
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (OperationApplicationException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * A last path segment that is not a decimal number makes Long.parseLong throw
     * NumberFormatException.
     */
    public static long parseIdFromUri(Uri uri) {
        String idstr = uri.getLastPathSegment();
        long ret = Long.parseLong(idstr);
        return ret;
    }

    /**
     * Deleting at index size again and again leaves the first size elements; a list no longer than
     * size is untouched, and 0 is always returned.
     */
    private int trimList(ArrayList list, int size) {
        int result = 0;
        int first = list.size() - size;
        for (int i = 0; i < first; i++) {
            list.remove(size);
        }
        return result;
    }

    private String typeToAuthority(int type) {
        switch (type) {
        case 0: {
            return ContactsContract.AUTHORITY;
        }
        case 1: {
            return "call_log";
        }
        case 2: {
            return "sms";
        }
        }

        return null;
    }

    /**
     * sms gets maxBatchSize, call_log half of it, and every other authority defaultLimit.
     */
    private int authorityLimit(String authority) {
        int result = defaultLimit;
        if ("sms".equals(authority)) {
            result = maxBatchSize;
        }
        if ("call_log".equals(authority)) {
            result = maxBatchSize / 2;
        }
        return result;
    }

    /**
     * The list is created and registered on first use, so callers can change the returned list in
     * place and the map sees the change.
     */
    private ArrayList getOperationList(String authority) {
        ArrayList cache = null;
        if (pendingOperations.containsKey(authority)) {
            cache = (ArrayList)pendingOperations.get(authority);
        }
        if (cache == null) {
            cache = new ArrayList();
            pendingOperations.put(authority, cache);
        }
        return cache;
    }

    private ArrayList getResultList(String authority) {
        ArrayList entryList = null;
        if (pendingResults.containsKey(authority)) {
            entryList = (ArrayList)pendingResults.get(authority);
        }
        if (entryList == null) {
            entryList = new ArrayList();
            pendingResults.put(authority, entryList);
        }
        return entryList;
    }

    /**
     * Returns the live map rather than a copy, so ids added by later flushes are visible to
     * holders.
     */
    public HashMap getContactIdMap() {
        return this.contactIdMap;
    }

    public void clearContactIdMap() {
        this.contactIdMap.clear();
    }

}
