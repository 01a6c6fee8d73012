/*
 * Ignores the finished task and its result, and builds a diff query that compares the manager's
 * contactIndex, reached through the owner's host chain, with the stored input.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

class InputStepFactory implements StepFunction {
    final SyncCallback owner;
    final Object input;
    InputStepFactory(SyncCallback o, Object i){
        owner = o;
        input = i;
    }

    @Override
    public Task apply(Task antecedent, Object result) {
        final Task diffTask = owner.host.loader.owner.owner.createDiffQuery(owner.host.loader.owner.owner.contactIndex, (MatchArray)input);
        return diffTask;
    }
}
