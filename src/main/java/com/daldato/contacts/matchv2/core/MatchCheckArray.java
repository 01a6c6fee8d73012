/*
 * Keeps a native set of check marks over MatchResult rows, keyed by contact and name ids, together
 * with a native int-to-int append map. Each method passes the held object id to a CoreJNI call.
 * The bulk add, remove and size calls choose the checked or real native variant from the given
 * result's isChecked flag, so a result should keep the same flag between adding and removing its
 * rows. Native arrays returned for name ids and numbers are copied into Java arrays and released
 * straight away.
 */
package com.daldato.contacts.matchv2.core;

import java.util.HashMap;

public class MatchCheckArray extends NativeObject {
    /**
     * Allocates a new native check array and adopts its id.
     */
    protected MatchCheckArray() {
        super(CoreJNI.matchCheckArrayMake());
    }

    /**
     * Adopts an existing native id, passing true to NativeObject as MatchResult.wrap does.
     */
    protected MatchCheckArray(int objectId) {
        super(objectId, true);
    }

    @Override
    protected void onDealloc() {
        // Frees the native array behind this object's id.
        CoreJNI.matchCheckArrayReleae(getObjectId());
    }

    public void addNameId(int contactId, int nameId) {
        CoreJNI.matchCheckArrayAddNameId(getObjectId(), contactId, nameId);
    }

    /**
     * Marks a single row, idIndex, of the given result.
     */
    protected void addResult(MatchResult matchResult, int idIndex) {
        CoreJNI.matchCheckArrayAdd(getObjectId(), matchResult.getObjectId(), idIndex);
    }

    protected void addResults(MatchResult matchResult) {
        // A checked result uses the plain AddAll call and an unchecked one uses AddRealAll,
        // matching the view MatchResult's own getters read.
        if (matchResult.isChecked()) {
            CoreJNI.matchCheckArrayAddAll(getObjectId(), matchResult.getObjectId());
        } else {
            CoreJNI.matchCheckArrayAddRealAll(getObjectId(), matchResult.getObjectId());
        }
    }

    protected void removeResult(MatchResult matchResult, int idIndex) {
        CoreJNI.matchCheckArrayRemove(getObjectId(), matchResult.getObjectId(), idIndex);
    }

    protected void removeResults(MatchResult matchResult) {
        // Must see the same isChecked value as the matching addResults call, or the removal acts
        // on the other view.
        if (matchResult.isChecked()) {
            CoreJNI.matchCheckArrayRemoveAll(getObjectId(), matchResult.getObjectId());
        } else {
            CoreJNI.matchCheckArrayRemoveRealAll(getObjectId(), matchResult.getObjectId());
        }
    }

    /**
     * Reports whether row app_index of the given result is marked in this array.
     */
    protected boolean isChecked(MatchResult matchResult, int app_index) {
        return CoreJNI.matchCheckArrayGetChecked(getObjectId(), matchResult.getObjectId(), app_index);
    }

    protected int getCheckedSize(MatchResult matchResult) {
        if (matchResult.isChecked()) {
            return CoreJNI.matchCheckArrayGetCheckedSizeAll(getObjectId(), matchResult.getObjectId());
        } else {
            return CoreJNI.matchCheckArrayGetRealCheckedSizeAll(getObjectId(), matchResult.getObjectId());
        }
    }

    public int[] getCheckedNameIds(int contactId) {
        // The native IntArray handle is turned into an int[] and freed, so the caller holds only
        // the Java array.
        IntArray nameIds = IntArray.create(CoreJNI.matchCheckArrayGetCheckedNameIds(getObjectId(),
                contactId));
        return nameIds.toArrayAndRelease();
    }

    public String[] getCheckedNumbers(int contactId) {
        CharArray numbers = CharArray.wrap(CoreJNI.matchCheckArrayGetCheckedNumbers(getObjectId(),
                contactId));
        return numbers.getStringsAndRelease();
    }

    protected HashMap getAppendIntMap() {
        // Builds a raw-typed java.util.HashMap from the native map handle, then frees that handle.
        int ref = CoreJNI.matchCheckArrayCopyAppendIntMap(getObjectId());
        IntMap appendIntMap = IntMap.create(ref);
        return appendIntMap.toHashMapAndRelease();
    }

    protected int getAppendIntMapValue(int key) {
        return CoreJNI.matchCheckArrayAppendIntMapGet(getObjectId(), key);
    }

    protected void putAppendIntMapValue(int key, int value) {
        CoreJNI.matchCheckArrayAppendIntMapPut(getObjectId(), key, value);
    }

    protected boolean hasAppendIntMapKey(int key) {
        return CoreJNI.matchCheckArrayAppendIntMapContains(getObjectId(), key);
    }

    protected MatchResult getResult(int index) {
        // Reentrant, so a thread still holding the lock from MatchResult.create can call this
        // without blocking; the result is built with the one-argument constructor, which passes
        // wrapped false.
        MatchLock.lock.lock();
        try {
            int matchResultId = CoreJNI.matchCheckArrayGetResult(getObjectId(), index);
            return new MatchResult(matchResultId);
        } finally {
            MatchLock.lock.unlock();
        }
    }
}
