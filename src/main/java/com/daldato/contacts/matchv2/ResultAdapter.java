package com.daldato.contacts.matchv2;

class ResultAdapter implements StepFunction {
    final SimNameBuildListener owner;

    ResultAdapter(SimNameBuildListener listener) {
        super();
        owner = listener;
    }
    
    /**
     * obj must be a MatchNameArray; any other type throws ClassCastException.
     */
    public Task apply(Task task, Object obj) {
        com.daldato.contacts.matchv2.core.MatchNameArray matchnamearray = 
            (com.daldato.contacts.matchv2.core.MatchNameArray) obj;
        return owner.owner.host.createNumberQuery(matchnamearray);
    }
}
