/*
 * Step that, when applied, ignores its task and result and starts a sim task over the loader's
 * cursor, filling target as a MatchArray.
 */
package com.daldato.contacts.matchv2;

import com.daldato.contacts.matchv2.core.MatchArray;

class DelayedLoader implements StepFunction{

    final Object target;
    final CallsArrayCallback loader;
    DelayedLoader(CallsArrayCallback loader,Object target){
        this.loader = loader;
        this.target = target;
    }
    @Override
    public Task apply(Task task, Object result) {
        return CursorFactory.createSimTask(loader.cursor, 3, (MatchArray)target, null, new SyncCallback(this));
    }
    
}
