/*
 * Takes the built name array and asks the manager, reached through the listener's owner, for a
 * phone query that uses that owner's enabled flag.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchNameArray;

class ResolveStepFactory implements StepFunction {
    final NameArrayBuildListener parent;
    ResolveStepFactory(NameArrayBuildListener p){
        parent = p;
    }

    @Override
    public Task apply(Task antecedent, Object matches) {
        final MatchNameArray names = (MatchNameArray)matches;
        final Task task = parent.owner.owner.createPhoneQuery(names, parent.owner.enabled);

        return task;
    }
};
