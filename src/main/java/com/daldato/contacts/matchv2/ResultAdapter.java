/*
 * Step that turns a finished name-array task into the next task: a number query built by the host
 * reached through the listener's owner chain.
 */
package com.daldato.contacts.matchv2;

class ResultAdapter implements StepFunction {
    final SimNameBuildListener owner;

    ResultAdapter(SimNameBuildListener listener) {
        super();
        owner = listener;
    }
    
    /**
     * result must be a MatchNameArray; any other type throws ClassCastException.
     */
    public Task apply(Task task, Object result) {
        com.daldato.contacts.matchv2.core.MatchNameArray names = 
            (com.daldato.contacts.matchv2.core.MatchNameArray) result;
        return owner.owner.host.createNumberQuery(names);
    }
}
