/*
 * Turns a cursor result into a sim task that reads column 1 into target, with no row handler. A
 * PublishResultListener refreshes favorites and chains a ChildLoader.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import com.daldato.contacts.matchv2.core.MatchArray;

class TargetStepFactory implements StepFunction {
    final ContactMatchManager owner;
    final MatchArray target;
    TargetStepFactory(ContactMatchManager o, MatchArray t){
        owner = o;
        target = t;
    }
    @Override public Task apply(Task antecedent, Object result) {
        final Cursor c = (Cursor) result;
        final PublishResultListener callback = new PublishResultListener(this);
        return CursorFactory.createSimTask(c, 1, target, null, callback);
    }
}
