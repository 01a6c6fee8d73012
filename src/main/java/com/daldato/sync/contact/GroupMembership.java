package com.daldato.sync.contact;

/**
 * A group membership, by group row id, of a RawContact (mimetype group_membership).
 */
public class GroupMembership extends DataRow {
    public GroupMembership() {
        super("vnd.android.cursor.item/group_membership", "groupId");
    }
}
