/*
 * Next mapper after account names refresh: it ignores its inputs and requests a diff task between
 * the stored array and the manager's current simIndex.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

class DiffQueryBuilder implements StepFunction {
    final NameListRefresher owner;

    final Object arg;

    DiffQueryBuilder(NameListRefresher owner, Object arg) {
        this.owner = owner;
        this.arg = arg;
    }

    public Task apply(Task task, Object result) {
        return owner.owner.owner.createDiffQuery((MatchArray) arg,
                owner.owner.owner.simIndex);
    }
}
