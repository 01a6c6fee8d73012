/*
 * Provides the state machine for tasks. start checks isAvailable and the running flag, calls the
 * subclass onStart, and on success marks the task running and tells the listener. stop mirrors
 * this with onStop. notifyListener passes the public result field to the listener, and finish
 * notifies and then stops.
 */
package com.daldato.c.task;

/**
 * <p>
 * 定义了一个完整生命周期的任务，包括
 * <ul>
 * <li>初始化 通过{@link #setListener(TaskListener)}传入（可忽略）</li>
 * <li>启动 通过{@link #start()}完成</li>
 * <li>运行 {@link #isRunning()}返回true</li>
 * <li>通知 通过{@link #notifyListener()}把结果发给监听者</li>
 * <li>停止 通过{@link #stop()}完成</li>
 * </ul>
 */
public abstract class LifecycleTask implements Startable
{
    /**
     * When null, start, stop and result notifications are skipped.
     */
    private TaskListener listener;

    private boolean running;

    /**
     * 子类保存的任务结果
     */
    public Object result;

    /**
     * 判断任务是否在进行中
     * 
     * @return true if in running
     */
    public boolean isRunning()
    {
        return this.running;
    }

    /**
     * 设置任务结果监听者，运行中不可更改
     * 
     * @param l 指定任务结果监听者
     */
    public void setListener(TaskListener l)
    {
        if (!this.running)
        {
            this.listener = l;
        }
    }

    /**
     * 把任务结果交给监听者处理
     */
    protected final void notifyListener()
    {
        if (this.listener != null)
        {
            this.listener.onResult(this.result);
        }
    }

    /**
     * 通知结果并停止任务
     */
    public final void finish()
    {
        notifyListener();
        // stop returns false when the task was not running, so finish on an idle task only
        // notifies.
        stop();
    }

    /**
     * 启动任务
     */
    public boolean start()
    {
        if (!isAvailable())
        {
            return false;
        }
        // Repeated starts return false without calling onStart again.
        if (this.running)
        {
            return false;
        }
        // running is set only after onStart succeeds, so a failed onStart leaves the task stopped
        // and the listener not notified.
        if (onStart())
        {
            this.running = true;
            if (this.listener != null)
            {
                this.listener.onStart();
            }
            return true;
        }
        return false;
    }
    
    public boolean stop()
    {
        if (!this.running)
        {
            return false;
        }
        // If onStop returns false, the task stays marked running and can be stopped again later.
        if (onStop())
        {
            this.running = false;
            if (this.listener != null)
            {
                this.listener.onStop();
            }
            return true;
        }
        return false;
    }
    /**
     * 子类在此实现具体的启动逻辑
     * 
     * @return true if start done
     */
    protected abstract boolean onStart();

    protected abstract boolean onStop();

    /**
     * Returns whatever the result field holds, or null when a subclass never set it.
     */
    public Object getResult()
    {
        return this.result;
    }
}
