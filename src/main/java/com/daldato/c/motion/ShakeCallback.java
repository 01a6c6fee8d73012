/*
 * Turns ShakeTask results into shake notifications. Every onResult calls the owner's
 * ShakeListener, if one is set, passing the owner itself as the ShakeEvent. Start and stop notices
 * are ignored.
 */
package com.daldato.c.motion;

import com.daldato.c.task.TaskListener;

class ShakeCallback implements TaskListener
{
    /**
     * 该任务的所有者
     */
    final ShakeTask owner;

    /**
     * 用于连接拥有该类的对象和持有该类接口的对象.
     * 
     * @param owner 持有该类接口的对象
     */
    ShakeCallback(ShakeTask owner)
    {
        this.owner = owner;
    }

    @Override
    public void onStart()
    {
    }

    public void handleResult(Void result)
    {
        // notify its listeners
        if (this.owner.shakeListener != null)
        {
            this.owner.shakeListener.onShake(this.owner);
        }
    }

    @Override
    public void onResult(Object result)
    {
        // The cast to Void only succeeds for null, and the value is never used.
        handleResult((Void)result);
    }
    
    @Override
    public void onStop()
    {
        
    }
}
