/*
 * Turns a cursor result into a name array holding the int in column 0 of each row, with no name.
 * It then returns a contact task over the same cursor and that array.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import com.daldato.contacts.matchv2.core.MatchNameArray;

class MatchListMapper implements StepFunction {
    final ContactMatchManager owner;

    MatchListMapper(ContactMatchManager owner) {
	this.owner = owner;
    }

    @Override
    public Task apply(Task caller, Object result) {
	Cursor cursor = (Cursor) result;
	MatchNameArray array = MatchNameArray.make(0, 200000000);
	if (cursor != null && cursor.moveToFirst()) {
	    while (!cursor.isAfterLast()) {
		int id = cursor.getInt(0);
		array.addName(null, id, 0);
		cursor.moveToNext();
	    }
	}
	array.end();
	return CursorFactory.createContactTask(cursor, array,
		1000000, null,
		new CallsRowReader(this), new CallsArrayCallback(this, cursor,
			array));
    }
}
