package com.daldato.c.task;

/**
 * <p>A callback interface for a task execution.<br>
 */
public interface TaskListener
{
    
    /** notify once the task has started */
    public void onStart();

    /**
     * notify with the task result.
     * 
     * @param result the task result.
     */
    public void onResult(Object result);
    
    /**
     * notify once the task has stopped
     */
    public void onStop();
}
