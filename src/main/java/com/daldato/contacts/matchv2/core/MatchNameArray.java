/*
 * Builds native name arrays: make allocates one from args and flag, copy duplicates an existing
 * one into a new handle, and addName appends a name with its identify value and id.
 */
package com.daldato.contacts.matchv2.core;

public class MatchNameArray extends MatchArray {

    protected MatchNameArray(int objectId) {
        super(objectId);
    }

    public static MatchNameArray make(int args, int flag) {
        int nameArrayId = CoreJNI.matchArrayNameMake(args, flag);
        return new MatchNameArray(nameArrayId);
    }

    public static MatchNameArray copy(MatchNameArray nameArray) {
        int ref = CoreJNI.matchArrayCopy(nameArray.getObjectId());
        return new MatchNameArray(ref);
    }

    public void addName(String name, int identify, int id) {
        CoreJNI.addMatchArrayName(getObjectId(), name, identify, id);
    }
}
