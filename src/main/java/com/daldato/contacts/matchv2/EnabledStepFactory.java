/*
 * Turns a finished task's cursor result into a name task over up to 1000000 rows, with a row
 * handler and a build listener that both hold this factory.
 */
package com.daldato.contacts.matchv2;

import android.database.Cursor;

import java.util.HashMap;

class EnabledStepFactory implements StepFunction {
    final ContactMatchManager owner;
    final boolean enabled;
    EnabledStepFactory(ContactMatchManager o, boolean enable){
        owner = o;
        enabled = enable;
    }
    @Override public Task apply(Task antecedent, Object result) {
        final Cursor c = (Cursor) result;
        final HashMap orders = null;
        final Task nameTask = CursorFactory.createNameTask(c, null, 1000000, 0, 0, orders, new SubscriptionRowHandler(this), new NameArrayBuildListener(this));
        return nameTask;
    }
}
