/*
 * Turns a cursor result into a sim task that reads column 1 into index. Each call makes a fresh
 * name set shared by its NameCollector and NameListRefresher, so the names gathered per row reach
 * the refresher.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import com.daldato.contacts.matchv2.core.MatchArray;

import java.util.HashSet;

class MatchStepFactory implements StepFunction {
    final ContactMatchManager owner;
    final MatchArray index;
    MatchStepFactory(ContactMatchManager o, MatchArray i){
        owner = o;
        index = i;
    }

    @Override public Task apply(Task antecedent, Object result) {
        final Cursor c = (Cursor) result;

        final HashSet nameSet = new HashSet();
        final Task nameTask = CursorFactory.createSimTask(c, 1, index, new NameCollector(this, nameSet), new NameListRefresher(this, nameSet));

        return nameTask;
    }
};
