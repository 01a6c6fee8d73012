/*
 * Extends MatchCursor with four extra columns computed for the current row. getValue looks the
 * column up in COLUMN_MAP, and unmapped names fall through to MatchCursor. Mapped columns read the
 * row's name identifier from the match result and answer either from ContactMatchManager or with a
 * constant.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;

/**
 * A cursor that works with the contact matches.
 */
public class ContactCursor extends MatchCursor {
    /**
     * Maps each extra column name to a case in getValue's switch; getValue treats a return of -1
     * as "not an extra column".
     */
    private static final StringIntMap COLUMN_MAP = new StringIntMap();

    static {
        COLUMN_MAP.putValue("photo_id", 0);
        COLUMN_MAP.putValue("starred", 1);
        COLUMN_MAP.putValue("favorites", 2);
        COLUMN_MAP.putValue("card_Id", 3);
    }

    private Context context;

    public ContactCursor(Context context, com.daldato.contacts.matchv2.core.MatchResult matchResult, String[] strings) {
        super(matchResult, strings);
        this.context = context;
    }

    protected Object getValue(String column) {
        Object value = null;
        int mappedColumn = COLUMN_MAP.getValue(column);
        if (mappedColumn == -1) {
            value = super.getValue(column);
        } else {
            com.daldato.contacts.matchv2.core.MatchResult matchResult = this.result;
            int pos = mPos;
            // mPos and result are inherited from MatchCursor. The identifier keys both the
            // getGroup and getPhoneData lookups.
            int identifier = matchResult.getNameIdentify(pos);
            switch (mappedColumn) {
                case 0: { // PHOTO_ID
                    value = ContactMatchManager.getInstance(context).getGroup(identifier).subId;
                    break;
                }
                case 1: { // STARRED
                    // starred and favorites are always 0 for these rows.
                    value = 0;
                    break;
                }
                case 2: { // FAVORITES
                    value = 0;
                    break;
                }
                case 3: { // CARD_ID
                    value = ContactMatchManager.getInstance(context).getPhoneData(identifier).value;
                    break;
                }
                default: {
                    value = null;
                    break;
                }
            }
        }
        return value;
    }
}
