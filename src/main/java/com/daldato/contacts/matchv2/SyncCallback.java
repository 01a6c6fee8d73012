package com.daldato.contacts.matchv2;

import java.util.HashMap;

class SyncCallback implements ArrayBuildListener {
    final DelayedLoader host;

    SyncCallback(DelayedLoader delayedLoader) {
        this.host = delayedLoader;
    }

    /**
     * When the array is built, this marks the queue owner inactive and then chains an input step
     * onto the task.
     */
    @Override
    public void onArrayBuild(Task task, Object obj, HashMap hashMap) {
        this.host.loader.taskQueue.owner.setActive(false);
        task.addListener(new InputStepFactory(this, obj));
    }
}
