/*
 * Tracks which items of match results are checked, group by group. The int map keyed by group id
 * holds one retained reference to each group's result. A group result is retained when it is
 * registered and released when it is replaced or when this set is deallocated. Every add or remove
 * of checked items goes through the overridden hooks, which notify the registered listeners after
 * the base class has updated. Group id 0 serves as the all group for the size and id queries, and
 * query returns a cursor that keeps this set retained.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;
import android.database.Cursor;

import com.daldato.contacts.matchv2.core.MatchCheckArray;
import com.daldato.contacts.matchv2.core.MatchResult;

import java.util.ArrayList;
import java.util.Iterator;

public class CheckedGroupSet extends MatchCheckArray {
    private ArrayList listeners = new ArrayList();


    public static void reset() {

    }


    /**
     * Releases the one reference held for each registered group result before the base class tears
     * down.
     */
    @Override
    protected void onDealloc() {
        for (Iterator i = getAppendIntMap().values().iterator(); i.hasNext(); ) {
            int resultId = ((Integer) i.next()).intValue();

            MatchResult.wrap(resultId).release();
        }

        super.onDealloc();
    }


    protected CheckedGroupSet() {
        super();
    }


    protected CheckedGroupSet(int val) {
        super(val);
    }


    /**
     * Registering the same id again returns early, so the reference count is not raised twice. A
     * different id releases the old result before the new one is stored and retained. Example:
     * registering 7 for group 3 twice retains result 7 once.
     */
    public void addGroupResult(int groupId, int groupResultId) {
        System.out.println("~~~~~~~~~~add group result id:" + groupId + ":" + groupResultId);
        if (hasAppendIntMapKey(groupId)) {
            int oldGroupResultId = getAppendIntMapValue(groupId);

            if (oldGroupResultId == groupResultId) {
                return;
                // Dup, the same id;
            } else {
                // Release old result
                MatchResult result = MatchResult.wrap(oldGroupResultId);

                result.release();
            }
        }
        // A first registration and a replacement both store and then retain the new id.
        putAppendIntMapValue(groupId, groupResultId);

        // Retain new result
        MatchResult.wrap(groupResultId).retain();
    }


    public static CheckedGroupSet create() {
        return new CheckedGroupSet();
    }


    public static CheckedGroupSet createWithId(int objectId) {
        return new CheckedGroupSet(objectId);
    }

    /**
     * Each add and remove hook calls the base class first, so listeners observe the updated state.
     */
    @Override
    protected void addResult(MatchResult result, int index) {
        super.addResult(result, index);
        notifyListeners();
    }

    @Override
    protected void addResults(MatchResult result) {
        super.addResults(result);
        notifyListeners();
    }


    public void addCheckedItem(int groupId, int itemIdx) {
        MatchResult result = MatchResult.wrap(groupId);

        addResult(result, itemIdx);
    }


    /**
     * Does nothing when no result is registered for the group.
     */
    public void addCheckedGroup(int groupId) {
        if (hasAppendIntMapKey(groupId)) {
            MatchResult result = MatchResult.wrap(getAppendIntMapValue(groupId));

            addResults(result);
        }
    }

    @Override
    protected void removeResult(MatchResult result, int index) {
        super.removeResult(result, index);
        notifyListeners();
    }

    @Override
    protected void removeResults(MatchResult result) {
        super.removeResults(result);
        notifyListeners();
    }

    public void removeCheckedItem(int groupId, int itemIdx) {
        MatchResult result = MatchResult.wrap(groupId);

        removeResult(result, itemIdx);
    }

    public void removeCheckedGroup(int groupId) {
        if (hasAppendIntMapKey(groupId)) {
            MatchResult result = MatchResult.wrap(getAppendIntMapValue(groupId));

            removeResults(result);
        }
    }

    /**
     * A group is full only when it has a registered result with at least one item and its checked
     * count reaches that size. Unknown groups and empty groups are never full. Example: size 5
     * with 5 checked gives true; size 0 gives false.
     */
    public boolean isGroupFull(int groupId) {
        if (!hasAppendIntMapKey(groupId)) {
            return false;
        }
        MatchResult groupResult = MatchResult.wrap(getAppendIntMapValue(groupId));
        int total = groupResult.getSize();

        if (total <= 0) {
            return false;
        }
        return getCheckedSize(groupResult) >= total;
    }


    public boolean isChecked(int groupId, int itemIdx) {
        MatchResult result = MatchResult.wrap(groupId);

        return isChecked(result, itemIdx);
    }


    /**
     * Counts checked items in the group registered under id 0; without that group the count is 0.
     */
    public int getCheckedSize() {
        if (!hasAppendIntMapKey(0)) {
            System.out.println("get checked size no all group---------------");
            return 0;
        }
        return getCheckedSize(MatchResult.wrap(getAppendIntMapValue(0)));
    }

    public void addListener(ResultListener listener) {
        listeners.add(listener);
    }

    /**
     * Calls the listeners in registration order and passes this set to each one.
     */
    private void notifyListeners() {
        for (Iterator i = listeners.iterator(); i.hasNext(); ) {
            ResultListener listener = (ResultListener) i.next();

            listener.onResult(this);
        }
    }


    /**
     * Reads the result registered under group 0, and returns -1 only when wrap yields null.
     */
    public int getGroupResultId() {
        MatchResult result = MatchResult.wrap(getAppendIntMapValue(0));
        int id =
                result == null ? -1 : result.getObjectId();

        return id;
    }

    /**
     * Each call retains this set once. The GroupRefreshListener installed as the cursor's observer
     * releases that reference when it is executed.
     */
    public Cursor query(Context context, int groupId, String[] projection) {
        MatchResult result = getResult(groupId);

        retain();

        ContactCursor cur = new ContactCursor(context, result, projection);

        cur.setObserver(new GroupRefreshListener(this));

        return cur;
    }
}
