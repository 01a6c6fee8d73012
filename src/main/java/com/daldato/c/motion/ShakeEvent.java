package com.daldato.c.motion;

/**
 * <p>
 * Event notification when user shakes device.
 */
public interface ShakeEvent
{

}
