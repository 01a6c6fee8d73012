/*
 * A step that ignores the task and input it is given and builds an account group query from the
 * array captured at construction, reached through its listener's owner chain.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

class ChildLoader implements StepFunction {
    final PublishResultListener owner;
    final Object argument;


    ChildLoader(PublishResultListener owner, Object argument) {
        this.owner = owner;
        this.argument = argument;
    }

    @Override
    public Task apply(Task curTask, Object input) {
        return owner.parent.owner.createAccountGroupQuery((MatchArray) argument);
    }
}
