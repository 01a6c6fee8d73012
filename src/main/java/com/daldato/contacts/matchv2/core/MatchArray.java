/*
 * Wrapper for an engine match array of names or phones, addressed by name index. Group ids are
 * set, removed and tested per name. The array can be appended to a MatchResult using a
 * MatchGroupBuilder's op list and flags. The sign bit of the engine tag acts as a single flag and
 * leaves the other 31 bits alone.
 */
package com.daldato.contacts.matchv2.core;

public class MatchArray extends NativeObject {
    protected MatchArray(int id) {
        this(id, false);
    }

    /**
     * ref true wraps an id that NativeObject already tracks, without adding to its count, as wrap
     * does; ref false registers a new id.
     */
    protected MatchArray(int id, boolean ref) {
        super(id, ref);
    }

    static MatchArray wrap(int objectId) {
        return new MatchArray(objectId, true);
    }

    @Override
    protected void onDealloc() {
        CoreJNI.matchArrayRelease(getObjectId());
    }

    public void appendToResult(MatchResult result, MatchGroupBuilder mgb, int flags) {
        // The array is attached to the result through MatchResult.attachArray before the engine
        // append runs.
        MatchResult.attachArray(result, this);
        CoreJNI.matchArrayAppendToResult(getObjectId(), result.getObjectId(), mgb.getObjectId(), flags);
    }

    public int findNameIndexByNumber(String numberStr, MatchGroupBuilder mgb) {
        return CoreJNI.findNameIndexByNumber(getObjectId(), numberStr, mgb.getObjectId());
    }

    public int getNameId(int nameIndex) {
        return CoreJNI.matchArrayGetNameIdAtNameIndex(getObjectId(), nameIndex);
    }

    public int getNameIdentify(int nameIndex) {
        return CoreJNI.matchArrayGetNameIdentifyAtNameIndex(getObjectId(), nameIndex);
    }

    public String getDisplayName(int nameIndex) {
        return CoreJNI.getMatchArrayDisplayName(getObjectId(), nameIndex);
    }

    public boolean setGroupId(int nameIndex, int groupId) {
        return CoreJNI.matchArraySetGroupId(getObjectId(), nameIndex, groupId);
    }

    public boolean removeGroupId(int nameIndex, int groupId) {
        return CoreJNI.matchArrayRemoveGroupId(getObjectId(), nameIndex, groupId);
    }

    public boolean containsGroupId(int nameIndex, int groupId) {
        return CoreJNI.matchArrayContainsGroupId(getObjectId(), nameIndex, groupId);
    }

    public int size() {
        return CoreJNI.matchArraySize(getObjectId());
    }

    public void resetSortRank(MatchArray rankBase) {
        CoreJNI.matchArrayResetSortRank(getObjectId(), rankBase.getObjectId());
    }

    public void end() {
        CoreJNI.matchArrayEnd(getObjectId());
    }

    private void setTag(int tag) {
        CoreJNI.matchArraySetTag(getObjectId(), tag);
    }

    private int getTag() {
        return CoreJNI.matchArrayGetTag(getObjectId());
    }

    /**
     * Sets the sign bit, so a tag of 5 becomes 5 | Integer.MIN_VALUE, which is -2147483643;
     * calling it again leaves the tag unchanged.
     */
    public void setFlag() {
        setTag(getTag() | Integer.MIN_VALUE);
    }

    public boolean isFlagged() {
        // Tests only the sign bit, so any negative tag counts as flagged.
        if ((getTag() & Integer.MIN_VALUE) != 0) {
            return true;
        }
        return false;
    }
}
