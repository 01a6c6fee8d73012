package com.daldato.c.task;

/**
 * 可启动对象的接口.
 */
public interface Startable
{
    /**
     * 是否可以启动.
     */
    boolean isAvailable();
}
