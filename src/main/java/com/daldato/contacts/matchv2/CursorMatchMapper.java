/*
 * A step function that turns the previous task's cursor result into a contact task over the stored
 * name array, with row handling and a build listener both tied to this mapper.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import com.daldato.contacts.matchv2.core.MatchNameArray;

class CursorMatchMapper implements StepFunction {
    final ContactMatchManager owner;
    final MatchNameArray model;

    CursorMatchMapper(ContactMatchManager owner, MatchNameArray model) {
	this.owner = owner;
	this.model = model;
    }

    @Override
    public Task apply(Task caller, Object result) {
	return CursorFactory.createContactTask((Cursor) result, model,
		1000000, null,
		new SimRowHandler(this), new SimNameArrayBuildListener(this));
    }
}
