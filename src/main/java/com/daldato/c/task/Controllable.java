package com.daldato.c.task;

/**
 * 可控制对象的标记接口.
 */
public interface Controllable  extends Startable
{
    
    
}
