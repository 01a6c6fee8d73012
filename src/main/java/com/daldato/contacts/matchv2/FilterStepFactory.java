/*
 * Turns a finished task's cursor result into a contact task that uses filter as its matcher and
 * reads up to 1000000 rows. It passes no extras or row handler and reports through a
 * PhoneArrayCallback holding this factory.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import com.daldato.contacts.matchv2.core.MatchNameArray;

class FilterStepFactory implements StepFunction {
    final ContactMatchManager owner;
    final MatchNameArray filter;
    final boolean releaseFilter;
    FilterStepFactory(ContactMatchManager owner, MatchNameArray filter, boolean releaseFilter){
        this.owner = owner;
        this.filter = filter;
        this.releaseFilter = releaseFilter;
    }

    @Override public Task apply(Task antecedent, Object result) {
        final Cursor c = (Cursor) result;
        final Task nameTask = CursorFactory.createContactTask(c, filter, 1000000, null, null, new PhoneArrayCallback(FilterStepFactory.this));
        return nameTask;
    }
};
