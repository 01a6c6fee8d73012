/*
 * Serves call-log style rows over a match result. The number column reads the inherited "data1"
 * value. Date, type, duration and SIM id come from the manager's SIM data, looked up by the row's
 * phone identify value at mPos.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;

import com.daldato.contacts.matchv2.core.MatchResult;

public class CallLogCursor extends MatchCursor {

    private static final StringIntMap columnIndexes;
    static {
	columnIndexes = new StringIntMap();
	columnIndexes.putValue("number", 0);
	columnIndexes.putValue("date", 1);
	columnIndexes.putValue("type", 2);
	columnIndexes.putValue("duration", 3);
	columnIndexes.putValue("ahong_sim_id", 4);
    }
    private Context mContext;

    public CallLogCursor(Context context, MatchResult result,
	    String[] selectColumns) {
	super(result, selectColumns);
	mContext = context;
    }

    @Override
    protected Object getValue(String name) {
	int index = columnIndexes.getValue(name);
	// Columns this class does not map fall through to the parent cursor.
	if (-1 == index) {
	    return super.getValue(name);
	}

	// Fetched once per call, before the switch, so the four SIM-data columns share the same lookup
	// key.
	int identify = result.getPhoneIdentify(mPos);
	switch (index) {

	case 0:
	    return super.getValue("data1");

	case 1:
	    return ContactMatchManager.getInstance(mContext).getSimData(
		    identify).date;
	case 2:
	    return ContactMatchManager.getInstance(mContext).getSimData(
		    identify).type;
	case 3:
	    return ContactMatchManager.getInstance(mContext).getSimData(
		    identify).duration;
	case 4:
	    return ContactMatchManager.getInstance(mContext).getSimData(
		    identify).simId;
	}

	return null;
    }
}
