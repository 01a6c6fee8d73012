/*
 * Exposes the columns of a ColumnSet as a cursor with fixed named columns, one row per group. Most
 * columns are read directly from the ContactGroup at the current position, and the title prefers a
 * string resource over the stored name. The result_id column runs a contacts query lazily for each
 * row and caches the MatchResult, and close releases it.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;

import com.daldato.contacts.matchv2.core.MatchResult;

import java.util.ArrayList;

public class GroupListCursor extends MappedCursor {
    /**
     * Maps column names to switch cases; a name missing from the map gives -1, which getValue
     * turns into null.
     */
    private static final StringIntMap columnMap = new StringIntMap();


    static {
        columnMap.putValue("_id", 0);
        columnMap.putValue("title", 1);
        columnMap.putValue("icon_res", 2);
        columnMap.putValue("can_select", 3);
        columnMap.putValue("can_edit_name", 4);
        columnMap.putValue("can_delete", 5);
        columnMap.putValue("can_edit_member", 6);
        columnMap.putValue("can_long_press", 7);
        columnMap.putValue("result_id", 8);
    }


    private ArrayList items;

    /**
     * Holds one slot per row, filled the first time result_id is read for that row and released in
     * close.
     */
    private MatchResult[] groups;
    private Context context;

    /**
     * The selection id passed to every lazy query.
     */
    private int groupId;

    public GroupListCursor(Context context, ColumnSet _items, String[] columSelectKeys, int selectId) {
        super(columSelectKeys);
        this.context = context;
        items = _items.columns;
        groups = new MatchResult[items.size()];
        groupId = selectId;
    }

    @Override
    protected Object getValue(String columnName) {
        int id = columnMap.getValue(columnName);

        switch (id) {
            case -1:
                return null;
            case 0:
                return ((ContactGroup) items.get(mPos)).id;

            // A nonzero resource id wins over the name; with 0 the group's stored name is
            // returned.
            case 1: {
                int nameId = ((ContactGroup) items.get(mPos)).nameResId;

                if (nameId != 0) {
                    return context.getString(nameId);
                } else {
                    return ((ContactGroup) items.get(mPos)).name;
                }
            }

            case 2:
                return ((ContactGroup) items.get(mPos)).iconResId;

            case 3:
                return ((ContactGroup) items.get(mPos)).canSelect;

            case 4:
                return ((ContactGroup) items.get(mPos)).canRename;

            case 5:
                return ((ContactGroup) items.get(mPos)).canDelete;

            case 6:
                return ((ContactGroup) items.get(mPos)).canAddMembers;

            case 7:
                return ((ContactGroup) items.get(mPos)).canHide;

            case 8: {
                // Query lazily and keep the result until the cursor is closed
                if (groups[mPos] == null) {
                    int contactGroupId = ((ContactGroup) items.get(mPos)).id;
                    // The category starts at bit 1; group id 0 adds 2 and any other id adds 0x10.
                    // Example: id 0 gives 3, and id 5 gives 0x11.
                    int category = 1;

                    if (contactGroupId != 0) {
                        category |= 0x10;
                    } else {
                        category |= 2;
                    }

                    MatchResult result =
                            ContactMatchManager.getInstance(context).queryContacts(null,
                                    0, 1, 1,
                                    groupId, category, contactGroupId, false);
                    groups[mPos] = result;
                }
                // Later reads of this row reuse the cached result, so the query runs at most once
                // per row until close.
                return groups[mPos].getObjectId();
            }
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }


    /**
     * Releases each cached result and clears its slot before closing the base cursor, so a
     * repeated close releases nothing twice.
     */
    @Override
    public void close() {
        for (int i = 0; i < groups.length; i++) {
            if (groups[i] != null) {
                groups[i].release();
                groups[i] = null;
            }
        }
        super.close();
    }
}
