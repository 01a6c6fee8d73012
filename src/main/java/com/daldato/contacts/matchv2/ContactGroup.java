/*
 * Describes one contact group entry: display resources, permission flags (1 allowed, 0 not) and a
 * sort key, all derived from the group id and MIME type. Ordering uses only the sort key.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.R;

public class ContactGroup implements Comparable {
    public int id;

    public String name;

    public int nameResId;

    public int iconResId;

    public int canSelect;

    public int canRename;

    public int canDelete;

    public int canAddMembers;

    public int canHide;

    public int sortOrder;

    /**
     * Casts the argument to ContactGroup, so comparing with any other type throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        return compareOrder((ContactGroup) o);
    }

    /**
     * Every permission flag starts at 1 and is then cleared case by case. The checks for group id
     * 0, -1 and 1000000 run after the resource-based branch, so they override its icon, name and
     * sort key.
     */
    public ContactGroup(int groupId, String groupName, String mimeType) {
        id = groupId;
        name = groupName;
        nameResId = GroupUtils.getGroupNameResId(mimeType);
        iconResId = GroupUtils.getGroupIconResId(mimeType);
        canSelect = 1;
        canRename = 1;
        canDelete = 1;
        canAddMembers = 1;
        canHide = 1;
        // A group with no name resource gets the default icon and sorts after every resource-named
        // group. For example, a group with id 7 and no resource gets 10000007, while a
        // resource-named group with id 7 gets 107.
        if (nameResId == 0) {
            iconResId = R.drawable.group_item_default_icon;
            sortOrder = 10000000 + groupId;
        } else {
            canDelete = 0;
            sortOrder = groupId + 100;
        }
        if (groupId == 0) {
            nameResId = R.string.group_name_all;
            sortOrder = 0;
            iconResId = R.drawable.group_all;
            canRename = 0;
            canDelete = 0;
            canAddMembers = 0;
            canHide = 0;
        } else if (groupId == -1) {
            nameResId = R.string.contact_group_new;
            sortOrder = 100000000;
            iconResId = R.drawable.group_add;
            canSelect = 0;
            canRename = 0;
            canDelete = 0;
            canAddMembers = 0;
            canHide = 0;
        } else if (groupId == 1000000) {
            nameResId = R.string.group_name_favourite;
            sortOrder = 1;
            iconResId = R.drawable.group_favourite;
            canRename = 0;
            canDelete = 0;
        }
    }

    public int compareOrder(ContactGroup other) {
        return sortOrder - other.sortOrder;
    }
}
