/*
 * Presents a MatchResult as a cursor. Each supported column name maps through a static table to an
 * index, and getValue reads the matching MatchResult field at the current position mPos, with the
 * row count taken from the result size. The cursor owns one release of the result, done in close,
 * after which an optional observer is run. Extras come straight from the result's index bundle.
 */
package com.daldato.contacts.matchv2;

import android.os.Bundle;

import com.daldato.contacts.matchv2.core.MatchResult;

public class MatchCursor extends MappedCursor {
    /**
     * Maps each column name to a switch case. Names absent from the table get -1 and read as null.
     */
    private static final StringIntMap COLUMNS = new StringIntMap();

    static {
        COLUMNS.putValue("_id", 0);
        COLUMNS.putValue("_identify", 1);
        COLUMNS.putValue("contact_id", 2);
        COLUMNS.putValue("display_name", 3);
        COLUMNS.putValue("data1", 4);
        COLUMNS.putValue("display_addition_string", 5);
        COLUMNS.putValue("display_name_match_detail", 6);
        COLUMNS.putValue("phone_match_detail", 7);
        COLUMNS.putValue("display_addition_match_detail", 8);
        COLUMNS.putValue("table_identify", 9);
        COLUMNS.putValue("result_id", 10);
        COLUMNS.putValue("has_phone_number", 11);
        COLUMNS.putValue("group_times", 12);
    }

    protected MatchResult result;

    private Executable observer = null;

    public MatchCursor(MatchResult result, String[] columnNames) {
        super(columnNames);
        this.result = result;
    }

    @Override
    protected Object getValue(String column) {
        Object value = null;
        int index = COLUMNS.getValue(column);
        if (index != -1) {
            switch (index) {
                case 0:
                    value = result.getId(mPos);
                    break;
                case 1:
                    value = result.getIdentify(mPos);
                    break;
                case 2:
                    value = result.getNameId(mPos);
                    break;
                case 3:
                    value = result.getDisplayName(mPos);
                    break;
                case 4:
                    value = result.getPhone(mPos);
                    break;
                case 5:
                    value = result.getDisplayAddition(mPos);
                    break;
                case 6:
                    value = result.getDisplayNameDetail(mPos);
                    break;
                case 7:
                    value = result.getPhoneDetail(mPos);
                    break;
                case 8:
                    value = result.getDisplayAdditionDetail(mPos);
                    break;
                case 9:
                    value = result.getTableIdentify(mPos);
                    break;
                case 10:
                    // result_id is the same for every row, taken from the result as a whole.
                    value = result.getObjectId();
                    break;
                case 11:
                    // Derived flag: a positive phone id gives 1, while 0 or a negative id gives 0.
                    value = result.getPhoneId(mPos) > 0 ? 1 : 0;
                    break;
                case 12:
                    // group_times reports how many entries the row merges.
                    value = result.getMergeCount(mPos);
            }
        }
        return value;
    }

    @Override
    public int getCount() {
        return result.getSize();
    }

    /**
     * Release follows super.close, and the observer runs last, after the result is released.
     */
    public void close() {
        super.close();
        result.release();
        if (this.observer != null)
            observer.execute();
    }

    @Override
    public Bundle getExtras() {
        return result.getIndexBundle();
    }

    /**
     * Set before close to be notified; null means no notification.
     */
    public void setObserver(Executable observer) {
        this.observer = observer;
    }
}
