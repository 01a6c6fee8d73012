package com.daldato.contacts.matchv2;

import java.util.HashMap;

class SyncCallback implements ArrayBuildListener {
    final DelayedLoader host;

    SyncCallback(DelayedLoader delayedLoader) {
        this.host = delayedLoader;
    }

    /**
     * When the call types are set, the call log URI is notified again, and then an input step is
     * chained onto the task.
     */
    @Override
    public void onArrayBuild(Task task, Object result, HashMap hashMap) {
        this.host.loader.owner.owner.refreshSims(false);
        task.setMapper(new InputStepFactory(this, result));
    }
}
