/*
 * Base class for shake detection tasks. Subclasses call checkShake on a candidate shake, and it
 * throttles by the set interval. Accepted shakes go through notifyListener to ShakeCallback, which
 * calls the ShakeListener.
 */
package com.daldato.c.motion;

import com.daldato.c.task.LifecycleTask;
import com.daldato.c.task.TaskListener;

/**
 * <p>
 * 摇动检测任务的基类，按检测间隔节流后通知{@link ShakeListener ShakeListener}
 */
public abstract class ShakeTask extends LifecycleTask implements ShakeEvent
{
    private final TaskListener callback;

    ShakeListener shakeListener;

    private long intervalMs;
    private long lastTriggerTime;

    public ShakeTask()
    {
        // callback is assigned before setListener runs, because the override below reads it.
        this.callback = new ShakeCallback(this);
        setListener(this.callback);
    }

    /**
     * 设置摇动事件处理的监听者
     * 
     * @param l 指定的监听者
     */
    public void setShakeListener(ShakeListener l)
    {
        this.shakeListener = l;
    }

    /**
     * 始终注册内部回调，传入的监听者被忽略
     * 
     * @param l 被忽略的监听者
     */
    @Override
    public void setListener(TaskListener l)
    {
        super.setListener(this.callback);
    }

    /**
     * 设置检测摇动的间隔，单位毫秒
     * 
     * @param unit 摇动间隔
     */
    public void setInterval(long unit)
    {
        this.intervalMs = unit;
    }

    // call by subclass
    protected final void checkShake()
    {
        if (isRunning())
        {
            long current = System.currentTimeMillis();
            // lastTriggerTime starts at 0, so the first shake passes. With a 1000 ms interval,
            // triggers at 5000 and 5600 notify once, and a later one at 6000 notifies again.
            if ((current - lastTriggerTime) >= intervalMs)
            {
                lastTriggerTime = current;
                notifyListener();
            }
        }
    }
}
