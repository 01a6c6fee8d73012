/*
 * A singleton that passes progress holders to a one-slot BoundedTaskQueue and reports the progress
 * of the holder now running. save stores the progress in the holder before queueing it. getValues
 * returns null when no holder is running.
 */
package com.daldato.contacts.sync;

import com.daldato.contacts.model.ProgressBase;

/**
 * 同步任务管理器，负责跟踪当前的同步进度信息。
 *
 */
public class SyncTaskManager {
    private static SyncTaskManager instance = null;
    private BoundedTaskQueue queue = new BoundedTaskQueue(1);

    /**
     * 获取唯一实例。
     * @return SyncTaskManager
     */
    public synchronized static SyncTaskManager getInstance() {
        if (null == instance) {
            instance = new SyncTaskManager();
        }
        return instance;
    }

    public ProgressBase getValues() {
        ValueHolder holder = queue.getCurrent();
        if (null != holder) {
            return (ProgressBase) holder.getValue();
        }
        return null;
    }

    /**
     * Because the queue holds one item, a newer save replaces a holder that is still waiting.
     */
    public void save(ValueHolder holder, ProgressBase progress) {
        holder.setValue(progress);
        queue.add(holder);
    }


}
