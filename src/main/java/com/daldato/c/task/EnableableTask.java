/*
 * Gates start and stop on an enabled flag that starts false, so setEnabled(true) must be called
 * before start. The flag can only change while the task is not running.
 */
package com.daldato.c.task;

/**
 * <p>
 * 可以启用或禁用的任务，未启用时不能启动或停止
 */
public abstract class EnableableTask extends LifecycleTask implements Controllable
{
    public boolean isEnabled()
    {
        return this.enabled;
    }

    private boolean enabled;
    
    @Override
    public boolean start()
    {
        if (!this.enabled){
            return false;
        }
        return super.start();
    }
    
    @Override
    public boolean stop()
    {
        // Disabling is refused while running, so a running task is enabled here and stop proceeds.
        if (!this.enabled){
            return false;
        }
        return super.stop();
    }
    /**
     * 设置任务是否启用，运行中不可更改
     * 
     * @param en <tt>true</tt> to enable in effect
     */
  public void setEnabled(boolean en)
    {
        if (!isRunning())
        {
            this.enabled = en;
        }
    }
}
