/*
 * Builds an ordered list of group operations in the engine, each an id paired with an op code;
 * MatchArray calls pass it along by its id.
 */
package com.daldato.contacts.matchv2.core;

public class MatchGroupBuilder extends NativeObject {
    protected MatchGroupBuilder(int objectId) {
        super(objectId);
    }

    @Override
    protected void onDealloc() {
        CoreJNI.matchGroupBuilderRelease(getObjectId());
    }

    public static MatchGroupBuilder create() {
        return new MatchGroupBuilder(CoreJNI.matchGroupBuilderMake());
    }

    /**
     * The op codes are 0 for include, 1 for exclude and 2 for intersect; ops are kept in the order
     * they are added.
     */
    public void addIncludeOp(int id) {
        CoreJNI.matchGroupAddOp(getObjectId(), id, 0);
    }

    public void addExcludeOp(int id) {
        CoreJNI.matchGroupAddOp(getObjectId(), id, 1);
    }

    public void addIntersectOp(int id) {
        CoreJNI.matchGroupAddOp(getObjectId(), id, 2);
    }
}
