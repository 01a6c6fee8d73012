/*
 * Callback for shake notifications; it receives the task that detected the shake.
 */
package com.daldato.c.motion;

public interface ShakeListener
{
    /**
     * 通知摇动事件
     */
    public void onShake(ShakeEvent e);
}
