/*
 * Every call is served by MatchCore objects found by id: list, map, array, result, check and group
 * look one up, put registers a new one and returns its id, and remove drops it. Callers create
 * objects with the Make methods, fill and query them, and release them by id, usually through the
 * NativeObject wrappers. Strings are written into buffer by the private engine calls and copied
 * out by readBuffer inside the same class lock, so one thread's write and read cannot interleave
 * with another's.
 */
package com.daldato.contacts.matchv2.core;

import static com.daldato.contacts.matchv2.core.MatchCore.*;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Entry points of the match engine (MatchCore). Engine objects are passed around as int ids. Strings
 * cross the boundary through one shared char buffer ending in a 0 char, so every string call holds
 * the class lock while it uses that buffer.
 */
public final class CoreJNI {
    /**
     * Starts at 1024 chars and only ever grows: writeBuffer swaps in a larger array when a string
     * does not fit.
     */
    private static char[] buffer;

    /**
     * Engine entry points, one at a time. The private ones exchange strings through the char array
     * and are reached only through the locked wrappers further down.
     */
    public static final synchronized void capArrayCharsClearAndRelease(int i) {
        // Empties the list but keeps its id registered, so capArrayRelease must still follow;
        // CharArray.onDealloc calls the two in that order.
        list(i).clear();
    }

    private static final synchronized void capArrayCharsGetValueAtIndex(int i, int i2, char[] buf) {
        // The element is cast to String; a null element comes back as an empty string, because
        // writeBuffer stores null as a lone 0 char.
        writeBuffer((String) list(i).get(i2));
    }

    public static final synchronized int capArrayIntGetValueAtIndex(int i, int i2) {
        // Unboxes the stored Integer, so list i must hold Integers, as the lists made by
        // capMapConvertKeysToArray do.
        return (Integer) list(i).get(i2);
    }

    public static final synchronized void capArrayRelease(int i) {
        remove(i);
    }

    public static final synchronized int capBaseSize(int i) {
        return size(i);
    }

    public static final synchronized int capMapConvertKeysToArray(int i) {
        // Snapshot of the keys in the map's iteration order, under a new id that the caller must
        // release, as CapMap.getKeys does.
        return put(new ArrayList<Integer>(map(i).keySet()));
    }

    public static final synchronized int capMapIntGetValueWithkey(int i, int i2) {
        // A missing key yields -1, which a caller cannot tell apart from a stored value of -1.
        return map(i).containsKey(i2) ? map(i).get(i2) : -1;
    }

    public static final synchronized void capMapRelease(int i) {
        remove(i);
    }

    public static final synchronized boolean debugExist(int i) {
        // NativeObject uses this for its checks: it is true while id i is still registered.
        return exists(i);
    }

    public static final synchronized void matchArrayAppendToResult(int i, int i2, int i3, int i4) {
        // Hands array i, the op list of group builder i3 and flags i4 to Result.append on result
        // i2.
        result(i2).append(array(i), group(i3), i4);
    }

    public static final synchronized boolean matchArrayContainsGroupId(int i, int i2, int i3) {
        // The third argument of group picks the action for group id i3 on the name at index i2: 0
        // sets it, 1 removes it and 2 tests it, matching MatchArray's setGroupId, removeGroupId
        // and containsGroupId.
        return array(i).group(i2, i3, 2);
    }

    public static final synchronized int matchArrayCopy(int i) {
        // The copy gets a fresh id; the source stays registered and must be released separately.
        return put(array(i).copy());
    }

    public static final synchronized void matchArrayEnd(int i) {
    }

    private static final synchronized void matchArrayGetDisplayNameAtNameIndex(int i, int i2, char[] buf) {
        writeBuffer(array(i).names.list.get(i2).text);
    }

    public static final synchronized int matchArrayGetNameIdAtNameIndex(int i, int i2) {
        return array(i).names.list.get(i2).id;
    }

    public static final synchronized int matchArrayGetNameIdentifyAtNameIndex(int i, int i2) {
        // Identify is the array's table value plus the name id; for example, table 1000000 and id
        // 42 give 1000042.
        return array(i).table + array(i).names.list.get(i2).id;
    }

    private static final synchronized int matchArrayGetNameIndexByNumber(int i, char[] buf, int i2) {
        // The number reaches findByNumber through the shared buffer that the public
        // findNameIndexByNumber has just filled; group builder i2 is passed along.
        return array(i).findByNumber(readBuffer(), group(i2));
    }

    public static final synchronized int matchArrayGetTag(int i) {
        return array(i).tag;
    }

    private static final synchronized void matchArrayNameAddWord(int i, char[] buf, int i2, int i3) {
        // The new name takes its table value from array i and its text from the shared buffer,
        // filled by addMatchArrayName.
        array(i).addName(new MatchCore.Name(array(i).table, readBuffer(), i2, i3));
    }

    public static final synchronized int matchArrayNameMake(int i, int i2) {
        // i2 becomes the new array's table value, and no parent array is set, unlike
        // matchArrayPhoneMake.
        return put(new MatchCore.Array(i2, null));
    }

    private static final synchronized void matchArrayPhoneAddWord(int i, char[] buf, int i2, int i3) {
        // Links the phone to the entry stored under name id i2 in the array's names.byId, so the
        // name should already be present when its phones are added.
        array(i).phones.add(new MatchCore.Phone(array(i).names.byId.get(i2), readBuffer(), i3));
    }

    public static final synchronized int matchArrayPhoneMake(int i) {
        // A phone array takes the table value of name array i and keeps that array as its parent.
        return put(new MatchCore.Array(array(i).table, array(i)));
    }

    public static final synchronized void matchArrayRelease(int i) {
        remove(i);
    }

    public static final synchronized boolean matchArrayRemoveGroupId(int i, int i2, int i3) {
        return array(i).group(i2, i3, 1);
    }

    public static final synchronized void matchArrayResetSortRank(int i, int i2) {
        // Both ids must be live: ranks of array i are reset against array i2.
        array(i).resetSortRank(array(i2));
    }

    public static final synchronized boolean matchArraySetGroupId(int i, int i2, int i3) {
        return array(i).group(i2, i3, 0);
    }

    public static final synchronized void matchArraySetTag(int i, int i2) {
        // Sets the whole int; MatchArray keeps its flag in the sign bit of this value and keeps
        // the other bits when setting it.
        array(i).tag = i2;
    }

    public static final synchronized int matchArraySize(int i) {
        return array(i).size();
    }

    public static final synchronized void matchCheckArrayAdd(int i, int i2, int i3) {
        // Marks one entry of result i2 as checked in check set i, where the entry is chosen by
        // index i3 into view().
        check(i).set(result(i2).view().get(i3), true);
    }

    public static final synchronized void matchCheckArrayAddAll(int i, int i2) {
        check(i).setAll(result(i2).view(), true);
    }

    public static final synchronized void matchCheckArrayAddNameId(int i, int i2, int i3) {
        // The pair is stored as one string key with a null value; for example, 7 and 3 give the
        // key "7:3".
        check(i).rows.put(i2 + ":" + i3, null);
    }

    public static final synchronized void matchCheckArrayAddRealAll(int i, int i2) {
        // The Real variants act on the result's rows and the others on view(); the same index can
        // name different entries in the two.
        check(i).setAll(result(i2).rows, true);
    }

    public static final synchronized boolean matchCheckArrayAppendIntMapContains(int i, int i2) {
        return check(i).map.containsKey(i2);
    }

    public static final synchronized int matchCheckArrayAppendIntMapGet(int i, int i2) {
        // A missing key yields -1, the same rule as capMapIntGetValueWithkey.
        return check(i).map.containsKey(i2) ? check(i).map.get(i2) : -1;
    }

    public static final synchronized void matchCheckArrayAppendIntMapPut(int i, int i2, int i3) {
        check(i).map.put(i2, i3);
    }

    public static final synchronized int matchCheckArrayCopyAppendIntMap(int i) {
        // The copy gets its own id and can be read as an IntMap; it must be released separately
        // from the check set.
        return put(new HashMap<Integer, Integer>(check(i).map));
    }

    public static final synchronized boolean matchCheckArrayGetChecked(int i, int i2, int i3) {
        return check(i).has(result(i2).view().get(i3));
    }

    public static final synchronized int matchCheckArrayGetCheckedNameIds(int i, int i2) {
        return check(i).identifies(i2);
    }

    public static final synchronized int matchCheckArrayGetCheckedNumbers(int i, int i2) {
        return check(i).numbers(i2);
    }

    public static final synchronized int matchCheckArrayGetCheckedSizeAll(int i, int i2) {
        return check(i).count(result(i2).view());
    }

    public static final synchronized int matchCheckArrayGetRealCheckedSizeAll(int i, int i2) {
        return check(i).count(result(i2).rows);
    }

    public static final synchronized int matchCheckArrayGetResult(int i, int i2) {
        return check(i).newResult(i2);
    }

    public static final synchronized int matchCheckArrayMake() {
        // Starts an empty check set, released later by id through matchCheckArrayReleae.
        return put(new MatchCore.Check());
    }

    public static final synchronized void matchCheckArrayReleae(int i) {
        remove(i);
    }

    public static final synchronized void matchCheckArrayRemove(int i, int i2, int i3) {
        check(i).set(result(i2).view().get(i3), false);
    }

    public static final synchronized void matchCheckArrayRemoveAll(int i, int i2) {
        check(i).setAll(result(i2).view(), false);
    }

    public static final synchronized void matchCheckArrayRemoveRealAll(int i, int i2) {
        check(i).setAll(result(i2).rows, false);
    }

    public static final synchronized void matchGroupAddOp(int i, int i2, int i3) {
        // Each op is stored as the pair {id, op} in the order added; MatchGroupBuilder passes 0
        // for include, 1 for exclude and 2 for intersect.
        group(i).add(new int[] {i2, i3});
    }

    public static final synchronized int matchGroupBuilderMake() {
        // An empty op list; the builder's id is what MatchArray calls pass on as the group
        // argument.
        return put(new ArrayList<int[]>());
    }

    public static final synchronized void matchGroupBuilderRelease(int i) {
        remove(i);
    }

    public static final synchronized void matchResultAppendInt(int i, int i2) {
        result(i).appended.add(i2);
    }

    public static final synchronized int matchResultCopyAppendIntArray(int i) {
        // Snapshot of the appended ints under a new id, independent of later appends.
        return put(new ArrayList<Integer>(result(i).appended));
    }

    public static final synchronized void matchResultEnd(int i) {
        result(i).end();
    }

    private static final synchronized void matchResultGetDisplayAdditionAtIndex(int i, int i2, char[] buf) {
        // Each getter in these AtIndex and AtRealIndex pairs reads the same field, through at() in
        // the first form and through real() in the second, and leaves the text in the shared
        // buffer for its public wrapper.
        writeBuffer(result(i).at(i2).addition);
    }

    private static final synchronized void matchResultGetDisplayAdditionAtRealIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).real(i2).addition);
    }

    private static final synchronized void matchResultGetDisplayAdditionDetailAtIndex(int i, int i2, char[] buf) {
        // Mask fields go through writeBuffer like the text fields, so a null mask reads back as an
        // empty string.
        writeBuffer(result(i).at(i2).additionMask);
    }

    private static final synchronized void matchResultGetDisplayAdditionDetailAtRealIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).real(i2).additionMask);
    }

    private static final synchronized void matchResultGetDisplayNameAtIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).at(i2).name.text);
    }

    private static final synchronized void matchResultGetDisplayNameAtRealIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).real(i2).name.text);
    }

    private static final synchronized void matchResultGetDisplayNameDetailAtIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).at(i2).nameMask);
    }

    private static final synchronized void matchResultGetDisplayNameDetailAtRealIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).real(i2).nameMask);
    }

    public static final synchronized int matchResultGetIdAtIndex(int i, int i2) {
        return result(i).at(i2).id();
    }

    public static final synchronized int matchResultGetIdAtRealIndex(int i, int i2) {
        return result(i).real(i2).id();
    }

    public static final synchronized int matchResultGetIdentifyAtIndex(int i, int i2) {
        return result(i).at(i2).identify();
    }

    public static final synchronized int matchResultGetIdentifyAtRealIndex(int i, int i2) {
        return result(i).real(i2).identify();
    }

    public static final synchronized int matchResultGetIndexByIdentify(int i, int i2) {
        return result(i).indexByIdentify(i2, false);
    }

    public static final synchronized int matchResultGetMergeCountAtIndex(int i, int i2) {
        // Each merged entry is an int pair: index 0 is returned as its real index and index 1 as
        // its merge count; for example, an entry {4, 2} gives real index 4 and merge count 2.
        return result(i).merged.get(i2)[1];
    }

    private static final synchronized void matchResultGetNameAtIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).at(i2).name.text);
    }

    private static final synchronized void matchResultGetNameAtRealIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).real(i2).name.text);
    }

    public static final synchronized int matchResultGetNameIdAtIndex(int i, int i2) {
        return result(i).at(i2).name.id;
    }

    public static final synchronized int matchResultGetNameIdAtRealIndex(int i, int i2) {
        return result(i).real(i2).name.id;
    }

    public static final synchronized int matchResultGetNameIdentifyAtIndex(int i, int i2) {
        // Same table-plus-id sum as matchArrayGetNameIdentifyAtNameIndex, taken from the name of
        // the entry.
        return result(i).at(i2).name.table + result(i).at(i2).name.id;
    }

    public static final synchronized int matchResultGetNameIdentifyAtRealIndex(int i, int i2) {
        return result(i).real(i2).name.table + result(i).real(i2).name.id;
    }

    private static final synchronized void matchResultGetPhoneAtIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).at(i2).number());
    }

    private static final synchronized void matchResultGetPhoneAtRealIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).real(i2).number());
    }

    private static final synchronized void matchResultGetPhoneDetailAtIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).at(i2).phoneMask);
    }

    private static final synchronized void matchResultGetPhoneDetailAtRealIndex(int i, int i2, char[] buf) {
        writeBuffer(result(i).real(i2).phoneMask);
    }

    public static final synchronized int matchResultGetPhoneIdAtIndex(int i, int i2) {
        return result(i).at(i2).phoneId();
    }

    public static final synchronized int matchResultGetPhoneIdAtRealIndex(int i, int i2) {
        return result(i).real(i2).phoneId();
    }

    public static final synchronized int matchResultGetPhoneIdentifyAtIndex(int i, int i2) {
        return result(i).at(i2).phoneIdentify();
    }

    public static final synchronized int matchResultGetPhoneIdentifyAtRealIndex(int i, int i2) {
        return result(i).real(i2).phoneIdentify();
    }

    public static final synchronized int matchResultGetPhonesAtIndex(int i, int i2) {
        // Copies the entry's numbers into a new string list with its own id; CharArray can read it
        // and must release it.
        return put(new ArrayList<String>(result(i).at(i2).numbers));
    }

    public static final synchronized int matchResultGetPhonesAtRealIndex(int i, int i2) {
        return put(new ArrayList<String>(result(i).real(i2).numbers));
    }

    public static final synchronized int matchResultGetRealIndexAtIndex(int i, int i2) {
        return result(i).merged.get(i2)[0];
    }

    public static final synchronized int matchResultGetRealIndexByIdentify(int i, int i2) {
        // The boolean selects which lookup indexByIdentify runs: false for the index form above,
        // true for the real index here.
        return result(i).indexByIdentify(i2, true);
    }

    private static final synchronized boolean matchResultGetRealSeparatorCount(int i, int[] counts) {
        // Fills counts in place; the returned boolean tells the public wrapper whether to hand the
        // array back or return null.
        return result(i).separatorCounts(counts, true);
    }

    private static final synchronized boolean matchResultGetSeparatorCount(int i, int[] counts) {
        return result(i).separatorCounts(counts, false);
    }

    public static final synchronized int matchResultGetTableIdentifyAtIndex(int i, int i2) {
        return result(i).at(i2).name.table;
    }

    public static final synchronized int matchResultGetTableIdentifyAtRealIndex(int i, int i2) {
        return result(i).real(i2).name.table;
    }

    public static final synchronized int matchResultGetTag(int i) {
        return result(i).tag;
    }

    private static final synchronized int matchResultMake(char[] buf, int i, int i2, int i3, int i4, int i5) {
        // Flags i and i4 become true only when they equal 1, so a value of 2 counts as false; the
        // name text comes from the buffer filled by matchResultMakeFromName.
        return put(new MatchCore.Result(readBuffer(), i == 1, i3, i4 == 1));
    }

    public static final synchronized int matchResultRealSize(int i) {
        // Counts rows, while matchResultSize counts merged entries; each size goes with its own
        // kind of index.
        return result(i).rows.size();
    }

    public static final synchronized void matchResultRelease(int i) {
        remove(i);
    }

    public static final synchronized void matchResultSetTag(int i, int i2) {
        result(i).tag = i2;
    }

    public static final synchronized int matchResultSize(int i) {
        return result(i).merged.size();
    }

    static {
        // Initial capacity only; writeBuffer may replace this array later.
        buffer = new char[1024];
    }

    public static final boolean isEnabled() {
        // Always returns true, so every NativeObject check guarded by this call runs.
        return true;
    }

    /**
     * Writes str followed by a 0 char; null is stored as a lone 0 char, so it reads back as an
     * empty string. Growth example: a 1500-char string needs 1501 slots, more than the initial
     * 1024, so a new 1600-char array replaces the old one. The old contents are dropped, because
     * every call writes again from index 0.
     */
    private static final void writeBuffer(String str) {
        if (str == null) {
            buffer[0] = 0;
            return;
        }
        if (buffer.length < str.length() + 1) {
            buffer = new char[(str.length() + 100)];
        }
        int i = 0;
        while (i < str.length()) {
            buffer[i] = str.charAt(i);
            i++;
        }
        buffer[i] = 0;
    }

    /**
     * Reads up to the first 0 char or the end of the array, so a string that itself holds a 0 char
     * comes back cut short at that char.
     */
    private static final String readBuffer() {
        int i = 0;
        while (i < buffer.length && buffer[i] != 0) {
            i++;
        }
        return String.valueOf(buffer, 0, i);
    }

    public static final int matchResultMakeFromName(String str, int i, int i2, int i3, int i4, int i5) {
        int matchResultMake;
        // The write and the engine call sit in one block locked on CoreJNI.class, the same monitor
        // the static synchronized methods use, so no other thread can replace the buffer contents
        // in between.
        synchronized (CoreJNI.class) {
            writeBuffer(str);
            matchResultMake = matchResultMake(buffer, i, i2, i3, i4, i5);
        }
        return matchResultMake;
    }

    public static final String getMatchName(int i, int i2) {
        String readBuffer;
        // Every string getter from here on follows one pattern: the private call fills buffer and
        // readBuffer copies it out before the lock is released.
        synchronized (CoreJNI.class) {
            matchResultGetNameAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchDisplayName(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetDisplayNameAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchPhone(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetPhoneAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchDisplayAddition(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetDisplayAdditionAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchDisplayNameDetail(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetDisplayNameDetailAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchPhoneDetail(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetPhoneDetailAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getMatchDisplayAdditionDetail(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetDisplayAdditionDetailAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final int[] getSeparatorCounts(int i) {
        // Passes 28 slots for the engine to fill and returns null when the call reports false. No
        // class lock is taken here, because the counts travel in their own array and not in the
        // char buffer.
        int[] counts = new int[28];
        if (matchResultGetSeparatorCount(i, counts)) {
            return counts;
        }
        return null;
    }

    public static final String getRealMatchName(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetNameAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchDisplayName(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetDisplayNameAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchPhone(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetPhoneAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchDisplayAddition(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetDisplayAdditionAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchDisplayNameDetail(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetDisplayNameDetailAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchPhoneDetail(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetPhoneDetailAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final String getRealMatchDisplayAdditionDetail(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchResultGetDisplayAdditionDetailAtRealIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    public static final int[] getRealSeparatorCounts(int i) {
        // Same as getSeparatorCounts, but taken over the result's rows.
        int[] counts = new int[28];
        if (matchResultGetRealSeparatorCount(i, counts)) {
            return counts;
        }
        return null;
    }

    public static final String getMatchArrayDisplayName(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            matchArrayGetDisplayNameAtNameIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }

    /**
     * Returns the index into array i of the name that findByNumber picks for str, with group
     * builder i2 passed on.
     */
    public static final int findNameIndexByNumber(int i, String str, int i2) {
        int matchArrayGetNameIndexByNumber;
        synchronized (CoreJNI.class) {
            writeBuffer(str);
            matchArrayGetNameIndexByNumber = matchArrayGetNameIndexByNumber(i, buffer, i2);
        }
        return matchArrayGetNameIndexByNumber;
    }

    public static final void addMatchArrayName(int i, String str, int i2, int i3) {
        synchronized (CoreJNI.class) {
            writeBuffer(str);
            matchArrayNameAddWord(i, buffer, i2, i3);
        }
    }

    public static final void addMatchArrayPhone(int i, String str, int i2, int i3) {
        synchronized (CoreJNI.class) {
            writeBuffer(str);
            matchArrayPhoneAddWord(i, buffer, i2, i3);
        }
    }

    /**
     * Returns entry i2 of string list i; CharArray.getString is built on this call.
     */
    public static final String getCapArrayValue(int i, int i2) {
        String readBuffer;
        synchronized (CoreJNI.class) {
            capArrayCharsGetValueAtIndex(i, i2, buffer);
            readBuffer = readBuffer();
        }
        return readBuffer;
    }
}
