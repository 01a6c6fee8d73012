/*
 * Report callback that maps the user's input string to an Integer user id through the stored map,
 * then inserts the stored columns for the named group under that id.
 */
package com.daldato.contacts.matchv2;

import android.content.Context;

import com.daldato.contacts.util.ReportListener;

import java.util.HashMap;

final class GroupDeleteCallback implements ReportListener {
    final HashMap map;
    final Context context;
    final String groupName;
    final String[] columns;

    GroupDeleteCallback(HashMap map, Context context, String groupName,
	    String[] columns) {
	this.map = map;
	this.context = context;
	this.groupName = groupName;
	this.columns = columns;
    }

    @Override
    public void report(String userInput) {
	int userId = ((Integer) map.get(userInput)).intValue();
	ContactActions.insertSubNumbers(context, groupName, columns, userId);
    }
}
